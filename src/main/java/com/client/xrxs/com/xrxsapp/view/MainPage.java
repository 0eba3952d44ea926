/*
 * Hosts the main screen's three-page pager and its tab bar. Tapping a tab row moves the pager and
 * selectTab restyles the radio buttons, but neither calls the other, so the page-change listener
 * passed to setupPager is where the two are kept in step. The first tab has one extra case: tapped
 * while its page is already showing, it sends a broadcast instead of switching.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;

public class MainPage extends BasePage {

	private ViewPager viewPager;
	private RadioButton todayRadio, jobRadio, mineRadio;
	private RelativeLayout todayTab, jobTab, mineTab;
	private ImageView remindIcon;

	public MainPage(Activity activity, boolean isNeedWeightLayoutParams) {
		super(activity, isNeedWeightLayoutParams);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	/**
	 * Checks and tints the radio for position 0, 1 or 2 and unchecks and greys the other two. Any
	 * other position changes nothing.
	 */
	public void selectTab(int position) {
		switch (position) {
			case 0:
				todayRadio.setChecked(true);
				jobRadio.setChecked(false);
				mineRadio.setChecked(false);
				todayRadio.setTextColor(Color.parseColor("#26a69a"));
				jobRadio.setTextColor(Color.parseColor("#555555"));
				mineRadio.setTextColor(Color.parseColor("#555555"));
				break;
			case 1:
				jobRadio.setChecked(true);
				todayRadio.setChecked(false);
				mineRadio.setChecked(false);
				jobRadio.setTextColor(Color.parseColor("#26a69a"));
				todayRadio.setTextColor(Color.parseColor("#555555"));
				mineRadio.setTextColor(Color.parseColor("#555555"));
				break;
			case 2:
				mineRadio.setChecked(true);
				todayRadio.setChecked(false);
				jobRadio.setChecked(false);
				mineRadio.setTextColor(Color.parseColor("#26a69a"));
				todayRadio.setTextColor(Color.parseColor("#555555"));
				jobRadio.setTextColor(Color.parseColor("#555555"));
				break;
			default:
				break;
		}
	}

	public void setupPager(TabPagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
		// A limit of 3 exceeds the distance between any two of the three pages, so all of them
		// stay alive once created.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		// setOnPageChangeListener keeps a single listener, so a later call here replaces the
		// earlier one.
		viewPager.setOnPageChangeListener(listener);
	}

	public void setRemindVisible(boolean visible) {
		if (visible) {
			remindIcon.setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the icon from layout, unlike INVISIBLE.
			remindIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViews() {
		viewPager = rootView.findViewById(R.id.vp_main);
		todayRadio = rootView.findViewById(R.id.rb_today);
		jobRadio = rootView.findViewById(R.id.rb_job);
		mineRadio = rootView.findViewById(R.id.rb_mine);
		todayTab = rootView.findViewById(R.id.rl_today);
		jobTab = rootView.findViewById(R.id.rl_job);
		mineTab = rootView.findViewById(R.id.rl_mine);
		remindIcon = rootView.findViewById(R.id.iv_remind);
	}

	@Override
	public void bindListeners() {
		View.OnClickListener tabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.rl_today:
						// Any receiver registered for this action gets the tap when page 0 is
						// already current. Otherwise the tap just switches to page 0.
						if (viewPager.getCurrentItem() == 0) {
							Intent intent = new Intent();
							intent.setAction("ACTION_BROADCAST_CLICK_TODAY_TAB");
							activity.sendBroadcast(intent);
						} else {
							viewPager.setCurrentItem(0);
						}
						break;
					case R.id.rl_job:
						viewPager.setCurrentItem(1);
						break;
					case R.id.rl_mine:
						viewPager.setCurrentItem(2);
						break;
					default:
						break;
				}
			}
		};
		todayTab.setOnClickListener(tabClickListener);
		jobTab.setOnClickListener(tabClickListener);
		mineTab.setOnClickListener(tabClickListener);
	}

	@Override
	public void initData() {

	}
}
