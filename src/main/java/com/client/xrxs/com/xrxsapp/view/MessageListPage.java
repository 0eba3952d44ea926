/*
 * Shows a list of new messages. The list is configured in initViews, and the host supplies the
 * adapter and item-click listener through setMessageAdapter.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.NewMessageAdapter;

public class MessageListPage extends BasePage{
	private RecyclerView recyclerView;

	public MessageListPage(Activity activity){
		super(activity, true);
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_new_message_list;
	}

	public void setMessageAdapter(NewMessageAdapter messageAdapter, NewMessageAdapter.NewMessageItemClickListener clickListener){
		// Both arguments are used as given, and a null adapter fails here, before anything is
		// attached to the list.
		messageAdapter.setOnItemClickListener(clickListener);
		recyclerView.setAdapter(messageAdapter);
	}

	@Override
	public void initViews() {
		recyclerView = rootView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
	}

	@Override
	public void bindListeners() {

	}

	@Override
	public void initData() {

	}
}
