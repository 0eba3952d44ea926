/*
 * Lets a touch that starts inside the top area of the given height reach the children, such as the
 * calendar, but never start a pull-to-refresh. A touch that starts below that area works as a
 * normal SwipeRefreshLayout.
 */
package com.client.xrxs.com.xrxsapp.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that does not start a refresh from a touch that begins in the top area of
 * the given height, where the calendar sits.
 */
public class MyCalendarSwipeRefreshLayout extends SwipeRefreshLayout {

    private int unSwipeAreaHeight;
    /**
     * Decided once, on ACTION_DOWN, and kept for the whole gesture. dispatchTouchEvent sets it
     * before the intercept and touch methods read it. With the default height of 0, no touch
     * counts as inside the area.
     */
    private boolean touchInUnSwipeArea;

    public MyCalendarSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MyCalendarSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param height in pixels, measured from the top of this layout
     */
    public void setUnSwipeAreaHeight(int height) {
        unSwipeAreaHeight = height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchInUnSwipeArea = ev.getY() < unSwipeAreaHeight;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super leaves the whole gesture to the children.
        return !touchInUnSwipeArea && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !touchInUnSwipeArea && super.onTouchEvent(ev);
    }
}
