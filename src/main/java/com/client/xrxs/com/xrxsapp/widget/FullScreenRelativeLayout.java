/*
 * Applies only the bottom window inset as padding and leaves the other three sides as they were.
 */
package com.client.xrxs.com.xrxsapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * RelativeLayout for a screen drawn under a transparent status bar: it takes only the bottom
 * window inset (the soft keyboard) as bottom padding, so its content still ends above the
 * keyboard while its top stays under the status bar.
 */
public class FullScreenRelativeLayout extends RelativeLayout {

    public FullScreenRelativeLayout(Context context) {
        super(context);
    }

    public FullScreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Left, top and right keep their current padding; the bottom is replaced on every inset
        // dispatch, so any bottom padding set in XML is lost.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), insets.getSystemWindowInsetBottom());
        // The insets are returned as received, so the children still get them.
        return insets;
    }
}
