/*
 * Shows a page with a close icon, a department label and a TabLayout linked to a ViewPager of
 * ranking pages. The base constructor finds the views. The owner then calls bindPagerAdapter,
 * which links tabs and pager and only afterwards resizes the tabs that now exist. Clicks on the
 * close icon and the department label reach the owner as view ids through BasePage.onClick.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;

import java.lang.reflect.Field;

public class AbilityRankPage extends BasePage {
    private ImageView closeView;
    private TextView departmentView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public AbilityRankPage(Activity activity) {
        super(activity, true);
    }

    // Reaches the TabLayout's internal tab strip by reflection to give every tab equal width and margins
    private void setTabMargins(TabLayout tabLayout, int leftDp, int rightDp) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the runtime class itself, so this works only when the
            // view is a plain TabLayout declaring slidingTabIndicator (support 28).
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);

        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Margins are given in dp and turned into pixels for the current screen density.
        int left = DisplayUtil.dp2px(activity, leftDp);
        int right = DisplayUtil.dp2px(activity, rightDp);

        // Each tab gets width 0 and weight 1, so the strip splits its width evenly after margins.
        // For example, three tabs in a 300 dp strip with 8 dp on each side leave 252 dp, or 84 dp
        // of content per tab. Padding is cleared so only these margins separate the tabs.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ability_rank;
    }

    public void bindPagerAdapter(TabPagerAdapter adapter){
        // Keeps up to six pages on each side of the current one alive, so moving between tabs does
        // not rebuild their views.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(adapter);
        // With autoRefresh set to true, the tabs re-read their titles when the adapter changes.
        // setTabsFromPagerAdapter then builds the tabs from the adapter again. setTabMargins must
        // run after both, because it only edits tab views that already exist.
        tabLayout.setupWithViewPager(viewPager,true);
        tabLayout.setTabsFromPagerAdapter(adapter);
        setTabMargins(tabLayout,8,8);
    }

    public void setDepartmentName(String name) {
        departmentView.setText(name);
    }

    @Override
    public void initViews() {
        closeView = rootView.findViewById(R.id.iv_close);
        departmentView = rootView.findViewById(R.id.tv_department);
        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    public void bindListeners() {
        closeView.setOnClickListener(this);
        departmentView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
}
