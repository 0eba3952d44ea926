/*
 * Builds the my-team screen: a gradient title bar above the view that TeamPresenter creates, with
 * the presenter keeping that view's data.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.presenter.TeamPresenter;
import com.client.xrxs.com.xrxsapp.view.TeamPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;

/**
 * 我的团队界面
 */
public class MyTeamActivity extends BaseActivity{
    private TeamPage teamView;
    private  TeamPresenter teamPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        LinearLayout llMain = findViewById(R.id.ll_main);
        TitleBarController titleBar = new TitleBarController(this,statusBarImmersive);
        titleBar.showGradientBackTitle("我的团队");
        //初始化
        teamPresenter = new TeamPresenter(this);
        // The page view comes from the presenter, which keeps its own reference to it.
        teamView = teamPresenter.getTeamView();

        llMain.addView(titleBar.getView());
        // The title bar is added before the team page, so it sits on top.
        llMain.addView(teamView.getRootView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
