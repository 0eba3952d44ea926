/*
 * Shows one notice by id. It reads the id from the launching intent, builds a
 * NoticeDetailPresenter for it, and stacks a title bar and the presenter's page inside the shared
 * base layout.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.presenter.NoticeDetailPresenter;
import com.client.xrxs.com.xrxsapp.view.NoticeDetailPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

public class NoticeDetailActivity extends BaseActivity {

    private TitleBarController headerView;
    private NoticeDetailPresenter detailPresenter;
    private NoticeDetailPage detailView;
    private LinearLayout container;

    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the presenter is built, because the presenter receives the id. A launch
        // without this extra passes null.
        noticeId = getIntent().getStringExtra("noticeId");
        setContentView(R.layout.activity_base);
        container = findViewById(R.id.ll_main);
        detailPresenter = new NoticeDetailPresenter(this, noticeId);
        detailView = detailPresenter.getView();
        headerView = new TitleBarController(this, statusBarImmersive);
        // The header is added first, so it comes before the detail page in the container.
        container.addView(headerView.getView());
        container.addView(detailView.getRootView());
        headerView.showGradientBackTitle("公告详情");
    }

    @Override
    public void onPause() {
        // Ends the analytics page before the superclass pause, pairing with the onPageStart in
        // onResume under the same page name.
        MobclickAgent.onPageEnd("NoticeDetail");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoticeDetail");
    }

}
