/*
 * Changes only how the grid is measured. Because isAutoMeasureEnabled returns true, RecyclerView
 * lays out its children during its own measure pass and sizes itself to fit them. Spans and
 * orientation work as in GridLayoutManager.
 */
package com.client.xrxs.com.xrxsapp.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for a RecyclerView inside a ScrollView: with auto-measure the grid is
 * measured with all its rows when its height is wrap_content or unbounded, so it takes its full
 * height and the ScrollView does the scrolling.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
