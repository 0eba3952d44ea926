/*
 * Shows a team's per-dimension scores in a list and their total in a text view. The list is set up
 * in initViews, and showDimensions fills both.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.DimensionAdapter;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;

import java.util.ArrayList;

public class TeamDataPage extends BasePage{
	private TextView scoreText;
	private RecyclerView dimensionListView;
	public TeamDataPage(Activity activity){
		super(activity, true);
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_my_team_data;
	}

	public void showDimensions(ArrayList<DimensionModel> dimensionList){
		// Each call attaches a new adapter, replacing the one from any earlier call.
		DimensionAdapter dimensionAdapter = new DimensionAdapter(dimensionList);
		dimensionListView.setAdapter(dimensionAdapter);

		double sum = 0;
		// The scores are added whole and the total is cut to an int: 2.7 and 3.9 sum to 6. An
		// empty list shows 0; a score that isn't a number throws.
		for (int i = 0; i < dimensionList.size(); i++) {
			sum += Double.parseDouble(dimensionList.get(i).getScore());
		}
		// Concatenating with an empty string turns the int total into the displayed text, so a
		// total of 6 is shown as "6".
		scoreText.setText((int) sum + "");
	}

	@Override
	public void initViews() {
		scoreText = rootView.findViewById(R.id.tv_score);
		dimensionListView = rootView.findViewById(R.id.rv_dimension);
		// Items reach this list only through the adapter that showDimensions attaches.
		dimensionListView.setLayoutManager(new FullyLinearLayoutManager(activity));
		dimensionListView.setItemAnimator(new DefaultItemAnimator());
		dimensionListView.setHasFixedSize(true);
	}

	@Override
	public void bindListeners() {

	}

	@Override
	public void initData() {

	}
}
