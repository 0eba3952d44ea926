/*
 * Builds the job tab's screen. initViews looks up the shortcut rows, search bar, top bar and list,
 * and every later method reads those fields, so initViews has to run before bindListeners,
 * initData and setJobAdapter. Taps on the shortcut rows and the search bar go to the inherited
 * click handler. Touch events on the three shortcut rows only dim and restore them as press
 * feedback. The list's contents come from whoever calls setJobAdapter.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.FunctionAdapter;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;

public class JobPage extends BasePage implements View.OnTouchListener{

	private RelativeLayout topLayout, searchLayout;
	private LinearLayout clockLayout, applyLayout, leaveLayout;
	private RecyclerView recyclerView;

	public JobPage(Activity activity) {
		super(activity, true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_job;
	}

	/**
	 * Attaching a new adapter replaces the previous one, and recyclerView must already have been
	 * set by initViews.
	 */
	public void setJobAdapter(FunctionAdapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void initViews() {
		topLayout = rootView.findViewById(R.id.rl_top);
		clockLayout = rootView.findViewById(R.id.ll_clock);
		applyLayout = rootView.findViewById(R.id.ll_apply);
		leaveLayout = rootView.findViewById(R.id.ll_leave);
		searchLayout = rootView.findViewById(R.id.rl_search);
		recyclerView = rootView.findViewById(R.id.recyclerView);
	}

	@Override
	public void bindListeners() {
		clockLayout.setOnClickListener(this);
		applyLayout.setOnClickListener(this);
		leaveLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		// The search bar gets no touch listener, so only the three shortcut rows dim when pressed.
		clockLayout.setOnTouchListener(this);
		applyLayout.setOnTouchListener(this);
		leaveLayout.setOnTouchListener(this);
	}

	@Override
	public void initData() {
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

		// Making the top bar focusable in touch mode and focusing it puts the initial focus there
		// instead of on another focusable child.
		topLayout.setFocusableInTouchMode(true);
		topLayout.requestFocus();
	}

	@Override
	public View getRootView() {
		return super.getRootView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: pressing a row sets it to 0.6 alpha, and lifting or cancelling restores 1.0.
        // Moves and other actions change nothing.
        switch (v.getId()){
            case R.id.ll_clock:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
					clockLayout.setAlpha(0.6f);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
					clockLayout.setAlpha(1.0f);
				}
                break;
            case R.id.ll_apply:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
					applyLayout.setAlpha(0.6f);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
					applyLayout.setAlpha(1.0f);
				}
                break;
            case R.id.ll_leave:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
					leaveLayout.setAlpha(0.6f);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
					leaveLayout.setAlpha(1.0f);
				}
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles it and its click
        // listener still fires.
        return false;
    }

}
