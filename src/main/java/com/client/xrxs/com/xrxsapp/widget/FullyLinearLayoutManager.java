/*
 * Changes only how the list is measured. Because isAutoMeasureEnabled returns true, RecyclerView
 * sizes itself to its laid-out children. Orientation and everything else behave as in
 * LinearLayoutManager.
 */
package com.client.xrxs.com.xrxsapp.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a RecyclerView inside a ScrollView: with auto-measure the list is
 * measured with all its rows when its height is wrap_content or unbounded, so it takes its full
 * height and the ScrollView does the scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
