/*
 * Builds its two TextViews in code, so it needs no layout resource. setImmersive puts the status
 * bar's height into the top padding. onMeasure then adds that padding to barHeight, so the area
 * below the status bar keeps the set height.
 */
package com.client.xrxs.com.xrxsapp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left button (text and/or image, hidden until setLeftVisible(true)) and a
 * centred title. When immersive, it sits under a transparent status bar and is taller by the
 * status bar's height.
 */
public class TitleBar extends RelativeLayout {

    private TextView leftText;
    private TextView titleText;
    /**
     * A negative value, the default, means no height is forced, and onMeasure uses the parent's
     * spec unchanged.
     */
    private int barHeight = -1;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels; for example, density 3 gives 36px on each side of the left button.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(padding, 0, padding, 0);
        leftText.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftText, leftParams);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred on the whole bar, not on the space left beside the button.
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleText, titleParams);
    }

    /**
     * @return the status bar height in pixels, 0 when the system names none
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // The id is 0 when the system defines no such dimen, and the method then returns 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public void setImmersive(boolean immersive) {
        // Turning immersive off sets the top padding to 0, which also removes any top padding from
        // XML.
        setPadding(getPaddingLeft(), immersive ? getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
    }

    /**
     * @param height of the bar below the status bar, in pixels
     */
    public void setHeight(int height) {
        barHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (barHeight >= 0) {
            // For example, barHeight 144 and a status bar of 72 measure the bar at exactly 216px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight + getPaddingTop(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * @param size in sp
     */
    public void setTitleSize(float size) {
        titleText.setTextSize(size);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftVisible(boolean visible) {
        leftText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftImageResource(int resId) {
        // The image is drawn to the left of any left text; resId 0 removes it.
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }
}
