/*
 * Hosts the feed tab. A TodayTabPresenter builds the FeedView, and this fragment routes the view's
 * clicks, calendar date and month changes, and location permission results to the presenter or the
 * view. A receiver, registered only while the view exists, turns on the view's remind mode when a
 * new-message broadcast arrives. Unread message and notice counts reload when the tab becomes
 * visible and on each resume after the first. Visibility also sends a "feed" analytics event when
 * company, companyId and employeeId are all stored.
 */
package com.client.xrxs.com.xrxsapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.MyNoticeActivity;
import com.client.xrxs.com.xrxsapp.activity.NewMessageActivity;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.presenter.TodayTabPresenter;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.FeedView;
import com.client.xrxs.com.xrxsapp.widget.calendarview.CalendarListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FeedFragment extends ViewPagerFragment implements ItemSelectListener,
        CalendarListener {

    private FeedView feedView;
    private TodayTabPresenter feedPresenter;

    /**
     * Created and registered in onCreateView, then unregistered in onDestroyView.
     */
    private ShowHasNewMsgReceiver msgReceiver;

    /**
     * Set to false at the end of the first onResume and never set back.
     */
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 为该Fragment加载布局
        View rootView = inflater.inflate(R.layout.activity_base, null);
        // The receiver is registered on getActivity() here and unregistered in onDestroyView(). Keep both sides paired.
        msgReceiver = new ShowHasNewMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BROADCAST_HAVE_NEW_MESSAGE");
        getActivity().registerReceiver(msgReceiver, filter);
        LinearLayout mainLayout = rootView.findViewById(R.id.ll_main);
        feedPresenter = new TodayTabPresenter(getActivity());
        feedView = feedPresenter.getHomeView();
        feedView.setClickListener(this);
        mainLayout.addView(feedView.getRootView());
        feedView.setCalendarListener(this);
        return rootView;
    }

    public void reset() {
        if (feedView != null) {
            feedView.scrollToFirst();
        }
    }

    @Override
    public void onDateSelected(int year, int month, int dayOfMonth) {
        // Adds one to month, so a month value of 0 is titled 1月.
        int trueMonth = month + 1;
        feedView.setTitle(year + "年" + trueMonth + "月");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 9992:
                // Asked by TodayTabPresenter.punchCard. Only the first result decides.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    feedPresenter.startLocation();
                } else {
                    // Closes the progress dialog on the feed view and tells the user that location
                    // was refused.
                    feedView.dismissProgressDialog();
                    ToastHelper.makeToast("Location Permission Denied!", getActivity()).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the target activity with the slide-in-from-right transition.
     */
    protected void startPage(Class target) {
        Intent intent = new Intent(getActivity(), target);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_x_move);
    }

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case R.id.tv_title:
                // Tapping the title refreshes the calendar date.
                feedView.refreshCalendarDate();
                break;
            case R.id.iv_notice:
                startPage(MyNoticeActivity.class);
                break;
            case R.id.tv_clock:
                feedPresenter.punchCard(this);
                break;
            case R.id.rl_remind:
                //判断是否有消息,无消息不切换
                if (feedPresenter.hasUnreadMessages()) {
                    startPage(NewMessageActivity.class);
                }
                break;
            case R.id.iv_send:
                // The send button hands comment submission to the presenter.
                feedPresenter.submitComment();
                break;
        }
    }

    @Override
    public void onMonthChanged(int year, int month, int dayOfMonth) {
        int trueMonth = month + 1;
        feedView.setTitle(year + "年" + trueMonth + "月");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // ViewPager can call this before onCreateView, which is why feedView and feedPresenter are
        // checked for null.
        super.setUserVisibleHint(visible);
        //页签发生变化时
        if (visible) {
            if (feedView != null) {
                feedView.focusExtraLayout();
            }
            if (feedPresenter != null) {
                feedPresenter.loadUnreadMessageCount();
                feedPresenter.loadUnreadNoticeCount();
                //友盟统计首页
                SharedPreferences preferences = getActivity().getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO",
                        Context.MODE_PRIVATE);
                String company = preferences.getString("company", "");
                String companyId = preferences.getString("companyId", "");
                String employeeId = preferences.getString("employeeId", "");
                // All three stored values must be non-empty; otherwise no analytics event is sent.
                if (StringUtils.isNotEmpty(company) && StringUtils.isNotEmpty(companyId)
                        && StringUtils.isNotEmpty(employeeId)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("company", company);
                    params.put("companyId", companyId);
                    params.put("employeeId", employeeId);
                    MobclickAgent.onEvent(getActivity(), "feed", params);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The first onResume() call skips the count reload. Every later call reloads both counts.
        if (feedPresenter != null && !firstResume) {
            feedPresenter.loadUnreadMessageCount();
            feedPresenter.loadUnreadNoticeCount();
        }
        firstResume = false;
        // Pairs with onPageEnd("Feed") in onPause.
        MobclickAgent.onPageStart("Feed");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (feedView != null) {
            // Resets the feed view's scroll state whenever the fragment leaves the foreground.
            feedView.resetScrollState();
        }
        MobclickAgent.onPageEnd("Feed");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(msgReceiver);
        super.onDestroyView();
    }

    public class ShowHasNewMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent's contents, so any broadcast carrying the action turns remind
            // mode on.
            feedView.setRemindMode(true);
        }
    }
}
