/*
 * Shows two tabs over a two-page pager, with an indicator bar that slides under the tabs as the
 * pager is dragged. layoutIndicator fills screenWidth and indicatorOffset, which the scroll
 * callback reads. If it is never called with level 2, both stay 0 and the indicator is placed from
 * zero. onPageSelected records currentPage, which the scroll callback compares with the scrolled
 * position to tell which way the drag goes.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;

public class TeamPage extends BasePage {
	private RadioGroup tabGroup;
	private RadioButton leftRadio, rightRadio;
	private View indicator;
	private ViewPager viewPager;
	private LinearLayout tabBar;
	private RelativeLayout leftTab, rightTab;

	private int screenWidth, indicatorOffset, currentPage;

	public TeamPage(Activity activity) {
		super(activity, true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_team;
	}

	public void layoutIndicator(int level) {
		if (level == 2) {
			screenWidth = DisplayUtil.getScreenWidth(activity);
			// Example at 1080 px width and 3x density: 96 dp is 288 px, so offset = (540 - 288) /
			// 2 = 126 px, and the indicator is 64 dp = 192 px wide. The cast needs the indicator's
			// parent to be a RelativeLayout.
			indicatorOffset = (screenWidth / 2 - DisplayUtil.dp2px(activity, 96)) / 2;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
			layoutParams.width = DisplayUtil.dp2px(activity, 64);
			layoutParams.leftMargin = indicatorOffset;
			indicator.setLayoutParams(layoutParams);
		}
	}

	public void setPagerAdapter(TabPagerAdapter adapter) {
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void initViews() {
		tabGroup = rootView.findViewById(R.id.rg_group);
		leftRadio = tabGroup.findViewById(R.id.rb_left);
		rightRadio = tabGroup.findViewById(R.id.rb_right);
		viewPager = rootView.findViewById(R.id.viewPager);
		indicator = rootView.findViewById(R.id.view_tab);
		tabBar = rootView.findViewById(R.id.ll_tab);
		leftTab = rootView.findViewById(R.id.rl_left);
		rightTab = rootView.findViewById(R.id.rl_right);

	}

	@Override
	public void bindListeners() {

		rightTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		leftTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});


		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
				// Same 1080 px, 3x example: on page 0 at offset 0.5 the margin is 126 + 270 + 0 =
				// 396. Dragging back from page 1 to position 0 at offset 0.5 gives 126 - 270 +
				// (540 - 96) = 300. When currentPage is below position, the margin is left as it
				// was.
				if (currentPage == position) {
					layoutParams.leftMargin = indicatorOffset + (int) (positionOffset * (screenWidth * 1.0 / 2) + (screenWidth / 2 - DisplayUtil.dp2px(activity, 32)) * currentPage);
				} else if (currentPage > position) {
					layoutParams.leftMargin = indicatorOffset + (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + (screenWidth / 2 - DisplayUtil.dp2px(activity, 32)) * currentPage);
				}
				indicator.setLayoutParams(layoutParams);
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						leftRadio.setChecked(true);
						leftRadio.setTextColor(Color.WHITE);
						rightRadio.setTextColor(Color.parseColor("#B3FFFFFF"));
						break;
					case 1:
						rightRadio.setChecked(true);
						leftRadio.setTextColor(Color.parseColor("#B3FFFFFF"));
						rightRadio.setTextColor(Color.WHITE);
						break;
					default:
						break;
				}
				// Stored after the radios are updated, and onPageScrolled uses it on the next
				// drag.
				currentPage = position;
			}
		});
	}

	@Override
	public void initData() {

	}

	public void hideTabBar() {
		tabBar.setVisibility(View.GONE);
	}

}
