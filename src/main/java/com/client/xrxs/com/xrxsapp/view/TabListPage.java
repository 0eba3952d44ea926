/*
 * A two-tab screen where a radio group and a ViewPager select the same page, and a thin indicator
 * view slides under the tabs. setIndicatorWidth sizes the indicator and stores the screen width
 * and margin that bindPager's scroll listener later reads, so it should be called before any
 * scrolling. Picking a radio button moves the pager. A settled page checks the matching radio
 * button, recolors both tabs and records its index in currentTab, which the scroll math uses as
 * the page the swipe started from.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;

public class TabListPage extends BasePage {
    private RadioGroup tabGroup;
    private RadioButton leftTab, rightTab;
    private ViewPager pager;
    private View indicator;
    /**
     * Index of the last selected page; it stays 0 until the first onPageSelected call.
     */
    private int currentTab;
    private int screenWidth, indicatorMargin;

    public TabListPage(Activity activity, boolean isNeedWeightLayoutParams) {
        super(activity, isNeedWeightLayoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_list;
    }

    @Override
    public void initViews() {
        tabGroup = rootView.findViewById(R.id.rg_earn);
        leftTab = tabGroup.findViewById(R.id.rb_left);
        rightTab = tabGroup.findViewById(R.id.rb_right);
        pager = rootView.findViewById(R.id.viewpager);
        indicator = rootView.findViewById(R.id.view_tab);

    }

    public void setTabTitles(String left, String right) {
        leftTab.setText(left);
        rightTab.setText(right);
    }

    public void setIndicatorWidth(int tabNumber) {
        indicatorMargin = DisplayUtil.dp2px(activity, 20.0F);
        screenWidth = DisplayUtil.getScreenWidth(activity);
        // Each tab gets screenWidth / tabNumber pixels, and the indicator takes that slot minus a
        // margin on both sides. For example, 1080 px and 2 tabs with a 60 px margin give 540 - 120
        // = 420 px. tabNumber must be above zero, since zero throws ArithmeticException in the
        // integer division.
        int width = screenWidth / tabNumber - indicatorMargin * 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = width;
        params.leftMargin = indicatorMargin;
        indicator.setLayoutParams(params);
    }

    public void bindPager(final int tabNumber, TabPagerAdapter adapter) {
        // Keeps up to two pages on each side of the current one alive, so both tabs stay loaded.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) indicator.getLayoutParams();
                // 向右滑动，指示器随偏移右移
                if (currentTab == position) {
                    // Dragging toward the next page: the left margin is the margin, plus the start
                    // tab's slot, plus the fraction of a slot already covered. For example,
                    // currentTab 0, offset 0.5, 540 px slots and a 60 px margin give 60 + 270 + 0
                    // = 330.
                    layoutParams.leftMargin = indicatorMargin + (int) (positionOffset
                            * ((double) screenWidth / tabNumber) + (currentTab
                            * (screenWidth / tabNumber)));
                    // 向左滑动，指示器随偏移左移
                } else if (currentTab > position) {
                    // Dragging back: position is one below currentTab and the offset falls from 1
                    // toward 0, so the indicator moves back by (1 - offset) slots. For example,
                    // currentTab 1 and offset 0.5 give 60 + (-270 + 540) = 330, and offset 0 gives
                    // 60.
                    layoutParams.leftMargin = indicatorMargin + (int) (-(1 - positionOffset)
                            * ((double) screenWidth / tabNumber) + (currentTab
                            * (screenWidth / tabNumber)));
                }
                indicator.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 recolor the tabs; any other index still updates currentTab
                // below.
                switch (position) {
                    case 0:
                        leftTab.setChecked(true);
                        leftTab.setTextColor(Color.parseColor("#26a69a"));
                        rightTab.setTextColor(Color.parseColor("#333333"));
                        break;

                    case 1:
                        rightTab.setChecked(true);
                        leftTab.setTextColor(Color.parseColor("#333333"));
                        rightTab.setTextColor(Color.parseColor("#26a69a"));
                        break;

                }
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void bindListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A swipe checks the matching radio in onPageSelected, which lands here and asks
                // the pager for the page it already shows.
                switch (checkedId) {
                    case R.id.rb_left:
                        pager.setCurrentItem(0);
                        break;

                    case R.id.rb_right:
                        pager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
