/*
 * Shows the current user's attendance calendar under a green title bar and moves it one month back
 * or forward when its arrow controls are tapped. AttendanceCalendarPresenter builds the page view
 * and owns the month state. This activity only registers itself as the page's click listener and
 * forwards the two arrow ids to the presenter.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.AttendanceCalendarPresenter;
import com.client.xrxs.com.xrxsapp.view.AttendancePage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

public class AttendanceActivity extends BaseActivity implements ItemSelectListener {

    private LinearLayout contentLayout;

    private TitleBarController titleBar;

    private AttendanceCalendarPresenter calendarController;

    private AttendancePage calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which comes next, because a window feature can no longer
        // be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);

        calendarController = new AttendanceCalendarPresenter(this);
        calendarView = calendarController.getView();
        // statusBarImmersive was set by BaseActivity.onCreate, so super.onCreate has to run first.
        titleBar = new TitleBarController(this, statusBarImmersive);

        calendarView.setClickListener(this);

        titleBar.setTitle("我的考勤");
        titleBar.setBarColor(Color.parseColor("#26A69A"));

        contentLayout = findViewById(R.id.ll_main);
        contentLayout.addView(titleBar.getView());
        contentLayout.addView(calendarView.getRootView());
    }

    @Override
    public void onItemSelected(int viewId) {
        // Any id other than the two arrows is ignored.
        switch (viewId) {
            case R.id.id_payroll_calendarView_year_month_left:
                calendarController.previousMonth();
                break;
            case R.id.id_payroll_calendarView_year_month_right:
                calendarController.nextMonth();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("Attendance");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("Attendance");
        super.onResume();
    }
}
