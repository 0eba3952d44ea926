/*
 * Hosts the main tabbed screen that MainPresenter builds from the launch extras "type", "feedId"
 * and "data". An optional "updateInfo" bundle can open an update dialog. Two broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, let other code refresh the feed or toggle
 * the tab reminder. Intents delivered to the running instance route push types to the presenter,
 * and a login-success flag rebuilds the pages and selects the first tab. Back uses a two-press
 * exit: the 2000 ms window is tracked in exitPending and closed by exitHandler.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.presenter.MainPresenter;
import com.client.xrxs.com.xrxsapp.view.MainPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.logger.Logger;

import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Any message resets exitPending. Only exitOnSecondBack sends one, 2000 ms after the first
     * back press.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    /**
     * Receives ACTION_BROADCAST_CLICK_TODAY_TAB and asks the presenter to refresh the feed; the
     * intent's contents are ignored.
     */
    public class ClickCurrentTabReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            tabPresenter.refreshFeed();
        }

    }


    public class MyUpdateTabRemindReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "isNeedShow" extra defaults to false, so such a broadcast hides the
            // reminder.
            boolean isNeedShow = intent.getBooleanExtra("isNeedShow", false);
            tabView.setRemindVisible(isNeedShow);
        }

    }


    /**
     * Static, so the pending state is shared by all instances and outlives one activity instance
     * within the process.
     */
    private static boolean exitPending = false;

    private MainPresenter tabPresenter;

    private MainPage tabView;

    private MyUpdateTabRemindReceiver updateTabReceiver;

    private ClickCurrentTabReceiver clickTabReceiver;

    /**
     * Other receivers are notified first, then this screen's own tab reminder is shown directly.
     */
    private void showNewMessage() {
        Intent intent = new Intent();
        intent.setAction("ACTION_BROADCAST_HAVE_NEW_MESSAGE");
        sendBroadcast(intent);

        tabView.setRemindVisible(true);
    }

    /**
     * Example: the first back at t=0 sets the flag and shows the toast. A second back before
     * t=2000 ms finishes the activity and exits the process. After 2000 ms the handler clears the
     * flag, so the next press only shows the toast again.
     */
    private void exitOnSecondBack() {
        if (!exitPending) {
            exitPending = true;
            ToastHelper.makeToast("再按一次退出程序", this).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    private void dispatchBroadcastData(Intent intent, int type, String feedId) {
        // Nothing happens without a "data" bundle, not even the reminder.
        if (intent.getBundleExtra("data") != null) {
            tabPresenter.openPushTarget(type, feedId, intent.getBundleExtra("data"));
            showNewMessage();
        }
    }


    private void handleUpdateInfo(Bundle bundle) {
        // A null bundle is ignored; the dialog appears only when "isNeedUpdate" is true.
        if (bundle == null) return;

        boolean isNeedUpdate = bundle.getBoolean("isNeedUpdate", false);
        if (isNeedUpdate) {
            tabPresenter.showUpdateDialog(bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to every fragment, whatever the request code, and each
        // fragment decides whether it applies.
        List<Fragment> fragments = tabPresenter.getFragments();
        if (fragments != null && fragments.size() != 0) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        int type = getIntent().getIntExtra("type", 0);
        String feedId = getIntent().getStringExtra("feedId");
        Bundle dataBundle = getIntent().getBundleExtra("data");

        clickTabReceiver = new ClickCurrentTabReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BROADCAST_CLICK_TODAY_TAB");
        // Both receivers use this activity's context and must be unregistered in onDestroy, which
        // the code does.
        registerReceiver(clickTabReceiver, intentFilter);


        updateTabReceiver = new MyUpdateTabRemindReceiver();
        IntentFilter tabIntentFilter = new IntentFilter();
        tabIntentFilter.addAction("ACTION_BROADCAST_UPDATE_TODAY_TAB");
        registerReceiver(updateTabReceiver, tabIntentFilter);

        LinearLayout root = findViewById(R.id.ll_main);
        tabPresenter = new MainPresenter(this, this, type, feedId, dataBundle);
        tabView = tabPresenter.getView();

        TitleBarController titleBar = new TitleBarController(this, false);
        titleBar.applyGradientStyle();

        root.addView(titleBar.getView());
        root.addView(tabView.getRootView());

        // Runs after the views are attached, so the dialog opens over the built screen.
        handleUpdateInfo(getIntent().getBundleExtra("updateInfo"));
        // onResume also runs right after onCreate, so at launch autoSignIn is called once with the
        // launch type and again with 1.
        tabPresenter.autoSignIn(type);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateTabReceiver);
        unregisterReceiver(clickTabReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnSecondBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.print("onNewIntent");
        int type = intent.getIntExtra("type", 0);
        String feedId = intent.getStringExtra("feedId");
        // Type 9 only raises the reminder. Types 2 to 8 go to dispatchBroadcastData. Any other
        // type, including the default 0, does nothing here.
        if (type == 9){
            showNewMessage();
        } else if (type == 2 ||
                type == 3 ||
                type == 4 ||
                type == 5 ||
                type == 6 ||
                type == 7 ||
                type == 8) {
            dispatchBroadcastData(intent, type, feedId);
        }
        // This check runs whatever the type, so one intent can both dispatch a push and trigger
        // the login refresh.
        boolean isLoginSuccess = intent.getBooleanExtra("isLoginSuccess", false);
        if (isLoginSuccess) {
            // Pages are rebuilt before the tab is selected, so the selection applies to the new
            // set.
            tabPresenter.setupPages();
            int todayTabIndex = 0;
            tabView.selectTab(todayTabIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume when onCreate has not assigned the presenter.
        if (tabPresenter != null) {
            tabPresenter.autoSignIn(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the user swipes the pager.
        tabView.selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
