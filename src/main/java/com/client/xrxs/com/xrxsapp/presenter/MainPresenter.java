/*
 * Hosts the main three-page pager and a few actions that run from it: opening the target of a push
 * notification, the daily auto-sign-in check, location-based clock-in and the update dialog. The
 * constructor stores the push data, then builds the view and pages. setupPages opens the push
 * target at once when the push type is above 1. locateAndSignIn sends a clock-in request with flag
 * 10007, and onSuccess reacts to that flag only. Failures dismiss the progress dialog and show a
 * toast for every code except 2006.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.NoticeDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.fragments.FeedFragment;
import com.client.xrxs.com.xrxsapp.fragments.JobFragment;
import com.client.xrxs.com.xrxsapp.fragments.UserinfoFragment;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.MainPage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainPresenter extends BasePresenter implements ResponseCallback {
    private MainPage view;
    private List<Fragment> fragments;
    private FeedFragment feedFragment;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set when the push type is above 1 and cleared by openPushTarget, so the target opens once.
     */
    private boolean pendingOpen=false;
    private int pushType;
    private String pushFeedId;
    private Bundle pushExtras;

    public MainPresenter(Activity activity, ViewPager.OnPageChangeListener listener, int type, String feedId, Bundle extras) {
        super(activity);
        pushType=type;
        pushFeedId=feedId;
        // Types 0 and 1 open nothing on start-up.
        pendingOpen=type>1;
        pushExtras=extras;
        pageChangeListener=listener;
        view=new MainPage(activity, true);
        setupPages();
        view.selectTab(0);
        setCallback(this);
    }

    /**
     * Uses the last cached fix, trying the network provider, then GPS, then passive, and takes the
     * first one that is not null; no new location request is made. A clock-in is sent only when
     * both a location and a MAC address are available.
     */
    private void locateAndSignIn() {
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
            if (location == null) {
                ToastHelper.makeToast("无法获取地理位置", activity.getApplication()).show();
            } else {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String macAddress = StringUtils.getMacAddress(activity);
                if (StringUtils.isNotEmpty(macAddress)) {
                    request(
                            RetrofitFactory.createService(PayrollService.class).sign(longitude, latitude, macAddress),
                            10007);
                } else {
                    ToastHelper.makeToast("获取mac地址失败", activity).show();
                }
            }
        } catch (Exception e) {
            ToastHelper.makeToast("打卡异常，请重试", activity).show();
        }
    }

    @Override
    public void init() {

    }

    /**
     * Runs at most once per saved day, guarded by the hasShowed flag. If the current time is later
     * than the saved time and in the same AM/PM half, it only reports the automatic clock-in that
     * was already made. Otherwise it clocks in now, but only when type is 1.
     */
    public void autoSignIn(int type) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int amPm = calendar.get(Calendar.AM_PM);
        long currentTimeMillis = System.currentTimeMillis();
        // Key in the form "year month day", using Calendar's zero-based month; it must match the
        // string stored under "date".
        String currentDate = year + " " + month + " " + day;

        SharedPreferences sharedPreferences = activity.getSharedPreferences("SHARE_PREFER_AUTO_SIGN_INFO", Context.MODE_PRIVATE);
        String savedDate = sharedPreferences.getString("date", "");
        int savedAmPm = sharedPreferences.getInt("apm", 0);
        long savedTimeMillis = sharedPreferences.getLong("time", 0L);
        // The calendar is reused to format the saved time. HOUR is the 12-hour field (0 to 11), so
        // a saved 14:05 gives HOUR 2 and MINUTE 5, which pad to "02:05".
        calendar.setTimeInMillis(savedTimeMillis);
        String hour = "" + calendar.get(Calendar.HOUR);
        String min = "" + calendar.get(Calendar.MINUTE);
        hour = hour.length() == 2 ? hour : "0" + hour;
        min = min.length() == 2 ? min : "0" + min;
        String time = hour + ":" + min;
        boolean isShowed = sharedPreferences.getBoolean("hasShowed", false);
        if (StringUtils.isNotEmpty(savedDate) && savedDate.equals(currentDate) && !isShowed) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The flag is written before either branch runs, so a later call on the same day does
            // nothing even if clocking in fails.
            editor.putBoolean("hasShowed", true);
            editor.apply();
            if (currentTimeMillis > savedTimeMillis && savedAmPm == amPm) {
                view.showMessageDialog("提醒", "已经为您自动打卡,打卡时间为" + time);
            } else if (type == 1) {
                locateAndSignIn();
            }
        }
    }

    @Override
    public void onSuccess(int flag, android.support.v4.util.ArrayMap<String, Object> extraData) {
        switch (flag) {
            case 10007:
                ToastHelper.makeToast("打卡成功", activity.getApplication()).show();
                break;
        }
    }

    @Override
    public void onFailure(int flag, Integer errorCode, String error) {
        view.dismissProgressDialog();
        if(errorCode.intValue()!=2006) {
            ToastHelper.makeToast(error, activity).show();
        }
    }

    /**
     * First reports the feed as read with flag 10036, which onSuccess does not handle. Types 2 to
     * 4 and 6 to 8 open H5Activity with url, title and isNeedZoom (true by default). Type 5 opens
     * NoticeDetailActivity with noticeId. Any other type starts nothing. For types 2 to 8 the
     * bundle must not be null.
     */
    public void openPushTarget(int type, String feedId, Bundle bundle) {
        request(RetrofitFactory.createService(IndexService.class).readFeedCallback(feedId), 10036);
        Intent intent = new Intent();
        // NEW_TASK lets the activity be started from this context whatever its task state.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (type) {
            case 2:
                intent.setClass(activity, H5Activity.class);
                intent.putExtra("url", bundle.getString("url"));
                intent.putExtra("title", bundle.getString("title"));
                intent.putExtra("isNeedZoom", bundle.getBoolean("isNeedZoom", true));
                activity.startActivity(intent);
                break;
            case 3:
                intent.setClass(activity, H5Activity.class);
                intent.putExtra("url", bundle.getString("url"));
                intent.putExtra("title", bundle.getString("title"));
                intent.putExtra("isNeedZoom", bundle.getBoolean("isNeedZoom", true));
                activity.startActivity(intent);
                break;
            case 4:
                intent.setClass(activity, H5Activity.class);
                intent.putExtra("url", bundle.getString("url"));
                intent.putExtra("title", bundle.getString("title"));
                intent.putExtra("isNeedZoom", bundle.getBoolean("isNeedZoom", true));
                activity.startActivity(intent);
                break;
            case 5:
                intent.setClass(activity, NoticeDetailActivity.class);
                intent.putExtra("noticeId", bundle.getString("noticeId"));
                activity.startActivity(intent);
                break;
            case 6:
                intent.setClass(activity, H5Activity.class);
                intent.putExtra("url", bundle.getString("url"));
                intent.putExtra("title", bundle.getString("title"));
                intent.putExtra("isNeedZoom", bundle.getBoolean("isNeedZoom", true));
                activity.startActivity(intent);
                break;
            case 7:
                intent.setClass(activity, H5Activity.class);
                intent.putExtra("url", bundle.getString("url"));
                intent.putExtra("title", bundle.getString("title"));
                intent.putExtra("isNeedZoom", bundle.getBoolean("isNeedZoom", true));
                activity.startActivity(intent);
                break;
            case 8:
                intent.setClass(activity, H5Activity.class);
                intent.putExtra("url", bundle.getString("url"));
                intent.putExtra("title", bundle.getString("title"));
                intent.putExtra("isNeedZoom", bundle.getBoolean("isNeedZoom", true));
                activity.startActivity(intent);
                break;
        }
        // Cleared for every type, including ones that opened nothing, so the push is not handled
        // again.
        pendingOpen=false;
    }

    @Override
    public void onError(int flag, Throwable t) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("异常:"+t.getMessage(), activity).show();
    }

    @Override
    public void onDataLoaded(int flag, List data) {

    }

    /**
     * Only description and downloadLink shape the dialog. It cannot be dismissed by back or by an
     * outside tap. Cancel just closes it, while OK opens the link with ACTION_VIEW and finishes
     * the activity.
     */
    public void showUpdateDialog(Bundle bundle) {
        bundle.getBoolean("isForcedUpdate");
        bundle.getString("latestVersion");
        final String description=bundle.getString("description");
        bundle.getString("downloadUrl");
        final String downloadLink=bundle.getString("downloadLink");
        android.support.v7.app.AlertDialog.Builder dialogBuilder=new android.support.v7.app.AlertDialog.Builder(activity);
        dialogBuilder.setTitle("版本更新");
        dialogBuilder.setMessage(description);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadLink));
                activity.startActivity(intent);
                activity.finish();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Page order is fixed: 0 is the feed, 1 is jobs and 2 is user info, and the constructor
     * selects 0 afterwards. feedFragment is kept so refreshFeed can reach it.
     */
    public void setupPages() {
        fragments=new ArrayList<>();
        feedFragment=new FeedFragment();
        JobFragment jobFragment=new JobFragment();
        UserinfoFragment userinfoFragment=new UserinfoFragment();
        fragments.clear();
        fragments.add(feedFragment);
        fragments.add(jobFragment);
        fragments.add(userinfoFragment);
        TabPagerAdapter adapter=new TabPagerAdapter(((FragmentActivity)activity).getSupportFragmentManager(), fragments);
        view.setupPager(adapter, pageChangeListener);
        // The push target opens only after the pager is attached, so the main pages are in place
        // behind it.
        if(pendingOpen) {
            openPushTarget(pushType, pushFeedId, pushExtras);
        }
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public MainPage getView() {
        return view;
    }

    /**
     * Resets the feed page's content; it does nothing if setupPages has not created the fragment.
     */
    public void refreshFeed() {
        if(feedFragment!=null) {
            feedFragment.reset();
        }
    }
}
