/*
 * Shows the message list that MessagePresenter builds under a gradient title bar, listens for item
 * selections from that list, and records analytics page time between onResume and onPause.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.MessagePresenter;
import com.client.xrxs.com.xrxsapp.view.MessageListPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的消息页面
 */
public class NewMessageActivity extends BaseActivity implements ItemSelectListener {

    private MessagePresenter messagePresenter;
    private MessageListPage messageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        LinearLayout llMain = findViewById(R.id.ll_main);
        //添加自定义标题
        TitleBarController titleBar = new TitleBarController(this, statusBarImmersive);
        titleBar.showGradientBackTitle("消息列表");
        messagePresenter = new MessagePresenter(this);
        messageView = messagePresenter.getView();
        //添加监听器
        messageView.setClickListener(this);
        llMain.addView(titleBar.getView());
        llMain.addView(messageView.getRootView());

    }

    @Override
    public void onItemSelected(int itemId) {
        // Only the back-arrow id is handled; every other id is ignored.
        switch (itemId){
            case R.id.tv_back:
                finishWithTransition();
                break;
        }
    }

    @Override
    public void onPause() {
        // Ends analytics page timing; onResume starts it again when the screen returns.
        MobclickAgent.onPageEnd("NewMessage");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewMessage");
    }
}
