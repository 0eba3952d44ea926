/*
 * Pairs the inherited load-more list with a swipe-refresh layout: the two-argument setter records
 * the layout, and canLoadMore answers false while that layout is refreshing.
 */
package com.client.xrxs.com.xrxsapp.widget.calendarview.schedule;

import android.content.Context;
import android.util.AttributeSet;

import com.client.xrxs.com.xrxsapp.widget.LoadMoreRecyclerView;
import com.client.xrxs.com.xrxsapp.widget.MyCalendarSwipeRefreshLayout;

/**
 * The list under the calendar of a ScheduleLayout. It loads more like LoadMoreRecyclerView, but
 * not while the given refresh layout is refreshing.
 */
public class ScheduleRecyclerView extends LoadMoreRecyclerView {

    private MyCalendarSwipeRefreshLayout refreshLayout;

    /**
     * Adds nothing to LoadMoreListener; it only types the listener taken by the two-argument
     * setter.
     */
    public interface ScheduleItemListener extends LoadMoreListener {
    }

    public ScheduleRecyclerView(Context context) {
        super(context);
    }

    public ScheduleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(ScheduleItemListener listener, MyCalendarSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        setOnLoadMoreListener(listener);
    }

    @Override
    protected boolean canLoadMore() {
        // When no refresh layout was given, loading more is never blocked.
        return refreshLayout == null || !refreshLayout.isRefreshing();
    }
}
