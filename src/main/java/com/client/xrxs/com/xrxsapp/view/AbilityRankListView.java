/*
 * Shows a ranking list in a LoadMoreRecyclerView that takes this page's share of a vertical
 * LinearLayout. The owner supplies the TeamRankAdapter and the load-more listener, turns paging on
 * or off, and calls finishLoadMore when a requested page has arrived.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import com.logger.Logger;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.TeamRankAdapter;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;
import com.client.xrxs.com.xrxsapp.widget.LoadMoreRecyclerView;

public class AbilityRankListView extends BasePage {

    private LoadMoreRecyclerView rankRecyclerView;
    private View marginView;

    public AbilityRankListView(Activity activity) {
        super(activity, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ability_rank_list;
    }

    /**
     * Takes a View visibility constant, such as View.VISIBLE or View.GONE, for the view_margin
     * spacer.
     */
    public void setMarginVisibility(int visibility) {
        marginView.setVisibility(visibility);
    }

    public void setAdapterAndLoadMoreListener(TeamRankAdapter adapter, LoadMoreRecyclerView.LoadMoreListener listener) {
        rankRecyclerView.setAdapter(adapter);
        rankRecyclerView.setOnLoadMoreListener(listener);
    }

    /**
     * initViews starts with paging on, so a list that has no further data must be switched off
     * here. Each change is also logged.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            Logger.debug("可以上拉加载更多");
        } else {
            Logger.debug("禁止上拉加载更多");
        }
        rankRecyclerView.setLoadMoreEnable(enabled);
    }

    @Override
    public void initViews() {
        marginView = rootView.findViewById(R.id.view_margin);
        rankRecyclerView = rootView.findViewById(R.id.rv_rank);
        rankRecyclerView.setFooterResource(R.layout.item_footer);
        // FullyLinearLayoutManager with a fixed size, and the item_footer row as the footer that
        // the list shows while loading.
        rankRecyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
        rankRecyclerView.setItemAnimator(new DefaultItemAnimator());
        rankRecyclerView.setHasFixedSize(true);
        rankRecyclerView.setLoadMoreEnable(true);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {

    }

    /**
     * Tells the list that the current load has ended. Call it after each load-more callback so the
     * list can accept the next one.
     */
    public void finishLoadMore() {
        rankRecyclerView.loadMoreComplete();
    }
}
