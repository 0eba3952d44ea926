/*
 * Keeps the latest vertical scroll offset so a caller can read it later, for example to restore
 * the position.
 */
package com.client.xrxs.com.xrxsapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that records how far it is scrolled down.
 */
public class RecordLocationScrollView extends ScrollView {

    private int positionY;

    public RecordLocationScrollView(Context context) {
        super(context);
    }

    public RecordLocationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scrollTo and smoothScrollTo also pass through onScrollChanged, so the value follows
        // programmatic scrolls too; it starts at 0.
        positionY = t;
    }

    /**
     * @return the vertical scroll offset in pixels after the last scroll
     */
    public int getPositionY() {
        return positionY;
    }
}
