/*
 * Shows the notice list page under a gradient title bar with a loading dialog, and removes that
 * dialog only after both the notice and the system-message lists report that they have loaded. The
 * reports arrive as NOTICE_BROADCAST intents carrying an isNotice or isSystem flag; they may come
 * in either order, and each flag stays set once seen. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.presenter.TabsPresenter;
import com.client.xrxs.com.xrxsapp.view.TabListPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的公告页面
 */
public class MyNoticeActivity extends BaseActivity{
    //我的公告和系统消息
    private TabListPage noticeList;//公告列表页
    private TabsPresenter noticeManager;//公告管理
    private TitleBarController titleBar;//自定义标题
    private ListLoadedReceiver receiver;
    private boolean hasNotice = false;
    private boolean hasSystem = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        receiver = new ListLoadedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTICE_BROADCAST");
        // Registered before the presenter is built, so a broadcast sent while the lists load is
        // not missed.
        registerReceiver(receiver, intentFilter);

        // 创建加载页面
        noticeManager = new TabsPresenter(this);
        noticeList = noticeManager.getView();
        // Stays up until the receiver below has seen both lists finish.
        noticeList.showProgressDialog("加载中");
        //创建自定义标题栏
        titleBar = new TitleBarController(this,statusBarImmersive);
        LinearLayout llMain = findViewById(R.id.ll_main);
        llMain.addView(titleBar.getView());
        llMain.addView(noticeList.getRootView());
        titleBar.showGradientBackTitle("公告列表");
    }
    /**
     * A broadcast only sets flags and never clears them, so a repeat of one list cannot dismiss
     * the dialog until the other has also reported.
     */
    public class ListLoadedReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra("isNotice",false))
                hasNotice = true;
            if (intent.getBooleanExtra("isSystem",false))
                hasSystem = true;
            // With isNotice arriving first and isSystem second, the second broadcast is the one
            // that dismisses the dialog.
            if (hasNotice&&hasSystem)
            {
                noticeList.dismissProgressDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("MyNotice");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyNotice");
    }
}
