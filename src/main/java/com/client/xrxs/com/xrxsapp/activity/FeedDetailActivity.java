/*
 * Shows a single feed entry and its comments. A CommentPresenter builds the page, and this
 * activity routes the page's taps to presenter calls keyed by the "feedId" extra: like toggling,
 * opening the comment box and sending. onCreate raises a progress dialog before the first comment
 * load. Leaving through back, and any pause, hide the soft keyboard first.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.presenter.CommentPresenter;
import com.client.xrxs.com.xrxsapp.view.CommentView;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.umeng.analytics.MobclickAgent;

public class FeedDetailActivity extends BaseActivity implements ItemSelectListener {

    private CommentView view;

    private CommentPresenter presenter;

    /**
     * Read once from the launching intent and passed to every presenter call that targets this
     * feed.
     */
    private String feedId;

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case R.id.tv_back:
                if (view != null) {
                    view.hideInput();
                }
                // The keyboard is hidden before the base class runs its closing transition.
                finishWithTransition();
                break;
            case R.id.iv_support:
                presenter.toggleSupport(feedId);
                break;
            case R.id.tv_time:
                // The stored reply comment id is cleared before the input opens with the generic
                // prompt.
                presenter.setReplyCommentId("");
                view.showCommentInput(true, false, "请输入评论");
                break;
            case R.id.iv_send:
                // The text is read from the view at tap time; whatever it holds, including an
                // empty string, goes to the presenter with the feed id.
                presenter.sendComment(feedId, view.getCommentText());
                break;
        }
    }




    /**
     * ******************************************************************************************
     * Android life cycle
     * *******************************************************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedId = getIntent().getStringExtra("feedId");

        // Keeps the soft keyboard hidden when the screen opens; it appears only when the view
        // opens the comment input.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );

        setContentView(R.layout.activity_base);
        LinearLayout root = findViewById(R.id.ll_main);

        TitleBarController titleBar = new TitleBarController(this, statusBarImmersive);
        titleBar.showBackTitle("详情");

        presenter = new CommentPresenter(this);
        view = presenter.getView();
        view.setClickListener(this);

        root.addView(titleBar.getView());
        root.addView(view.getRootView());

        // The dialog is raised before loading begins, so it covers the first fetch of comments.
        view.showProgressDialog("加载中...");
        presenter.loadComments(feedId);
    }

    @Override
    protected void onPause() {
        if (view != null) {
            // Hiding on pause stops the keyboard from staying open after the screen is left.
            view.hideInput();
        }
        MobclickAgent.onPageEnd("FeedDetail");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("FeedDetail");
        super.onResume();
    }

}
