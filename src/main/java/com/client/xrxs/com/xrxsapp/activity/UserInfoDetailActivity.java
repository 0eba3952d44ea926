/*
 * Shows the user's profile: a titled header above a tab list page built by UserDetailPresenter,
 * with analytics page timing on resume and pause.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.presenter.UserDetailPresenter;
import com.client.xrxs.com.xrxsapp.view.TabListPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

public class UserInfoDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        LinearLayout container = findViewById(R.id.ll_main);
        // Only the page is kept here; the presenter itself is not stored in a field.
        TabListPage tabPage = new UserDetailPresenter(this).getView();
        TitleBarController headerView = new TitleBarController(this,statusBarImmersive);
        headerView.setTitle("个人信息");
        container.addView(headerView.getView());
        container.addView(tabPage.getRootView());
        // Shown after both views are attached. Nothing in this class dismisses it.
        tabPage.showProgressDialog("加载中...");
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("UserinfoDetail");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserinfoDetail");
    }
}
