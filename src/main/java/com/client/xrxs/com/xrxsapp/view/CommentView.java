/*
 * Shows one feed item's detail page: a header with the avatar or a short name, the title or an H5
 * task block, the time and the support icon, then a grid of supporters, a list of comments and a
 * bottom box for writing a comment. The caller fills it through bindFeedDetail, the two adapter
 * setters and setSectionVisibility. It opens or closes the input through showCommentInput. The
 * replyMode flag and the Y value from setCommentY are read by the global-layout listener in
 * bindListeners, which scrolls the page when the keyboard resizes the layout. Clicks on the time,
 * support and send views go to this page's own click handler.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.FeedDetailCommentAdapter;
import com.client.xrxs.com.xrxsapp.adapter.SupportAdapter;
import com.client.xrxs.com.xrxsapp.bean.BirthdayMetaModel;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.widget.FullScreenRelativeLayout;
import com.client.xrxs.com.xrxsapp.widget.FullyGridLayoutManager;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 评论页
 */

public class CommentView extends BasePage {
    /**
     * 全屏布局(用于监听键盘变化)
     */
    private FullScreenRelativeLayout mainLayout;
    /**
     * 滚动区
     */
    private ScrollView scrollView;
    /**
     * 滑动内容容器
     */
    private LinearLayout scrollContent;
    /**
     * 发表容器
     */
    private LinearLayout commentContainer;
    /**
     * 点赞列表容器
     */
    private RelativeLayout supportLayout;
    /**
     * 评论列表容器
     */
    private RelativeLayout commentLayout;
    /**
     * 点赞列表
     */
    private RecyclerView supportRecyclerView;
    /**
     * 评论列表
     */
    private RecyclerView commentRecyclerView;
    /**
     * 点赞图标
     */
    private ImageView supportIcon;
    /**
     * 职位或生日图标
     */
    private ImageView iconView;
    /**
     * 姓名、生日名
     */
    private TextView nameText;
    /**
     * 头像
     */
    private RoundedImageView avatarView;
    /**
     * 时间
     */
    private TextView timeText;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * h5任务布局
     */
    private LinearLayout h5Layout;
    /**
     * H5任务标题
     */
    private TextView h5TitleText;
    /**
     * 发表评论布局
     */
    private LinearLayout sendCommentLayout;
    /**
     * 评论内容输入框
     */
    private EditText contentInput;
    /**
     * 发送图标
     */
    private ImageView sendIcon;
    /**
     * 评论是否为回复状态
     */
    private boolean replyMode = false;
    /**
     * 点击评论时的Y坐标，用于计算键盘弹出时滑动距离
     */
    private int commentY = -1;


    public CommentView(Activity activity) {
        super(activity, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_detail;
    }

    /**
     * 设置评论按钮点击时Y坐标，用于后面键盘弹出时计算滑动距离（回复评论时用）
     *
     * @param y
     */
    public void setCommentY(int y) {
        commentY = y;
    }

    /**
     * The map must hold non-null "title" and "time" entries, because both are read with toString()
     * and no null check. Other keys are optional.
     */
    public void bindFeedDetail(ArrayMap<String, Object> feeds) {
        //头像
        if (feeds.get("headImageUrl") != null && StringUtils.isNotEmpty(feeds.get("headImageUrl").toString())) {
            //加载图片
            ImageLoader2.loadImage(avatarView, feeds.get("headImageUrl").toString(), R.mipmap.app_logo);
        } else {
            //显示头像
            if (feeds.get("meta") != null && StringUtils.isNotEmpty(feeds.get("meta").toString())) {
                // Reached only when there is no avatar URL. The name from the meta JSON is cut to
                // its last two characters, so "ABCD" shows as "CD", and "AB" or a shorter name
                // shows unchanged.
                BirthdayMetaModel model = JsonUtils.fromJson(feeds.get("meta").toString(), BirthdayMetaModel.class);
                String name = model.getName();
                if (name.length() > 2) {
                    name = name.substring(name.length() - 2, name.length());
                }
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(name);
            }
        }
        String title = feeds.get("title").toString();
        //判断是否是H5任务
        if (feeds.get("type") != null && StringUtils.isEqual(feeds.get("type").toString(), "2")) {
            if (feeds.get("thumbnail") != null && StringUtils.isNotEmpty(feeds.get("thumbnail").toString())) {
                ImageLoader2.loadImage(iconView, feeds.get("thumbnail").toString(), R.mipmap.app_logo);
            }
            h5Layout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            h5TitleText.setText(title);
        } else {
            h5Layout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            // Titles of any other type are parsed as HTML, so markup in the title is rendered
            // rather than shown.
            titleText.setText(Html.fromHtml(title));
        }
        timeText.setText(feeds.get("time").toString());
        //判断用户是否点赞
        if (feeds.get("isSupport") != null && StringUtils.isEqual(feeds.get("isSupport").toString(), "1")) {
            setSupportState(true);
        } else {
            setSupportState(false);
        }
    }

    public void setCommentAdapter(FeedDetailCommentAdapter adapter) {
        //布局管理器
        commentRecyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
        //动画
        commentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells the RecyclerView that changes to its items do not change its own size,
        // so it can skip relayout of its parent.
        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setAdapter(adapter);
    }


    public void setSupportAdapter(SupportAdapter adapter) {
        // The column count is the usable width divided by a 36dp cell, after taking 30dp off the
        // layout's width. With 360dp of width that is 330 / 36 = 9 columns, and the remainder is
        // dropped. Call this only after supportLayout has been measured: before layout its width
        // is 0, which gives no usable column count.
        int columnWidth = DisplayUtil.dp2px(activity, 36);
        //显示宽度
        int availableWidth = supportLayout.getWidth()  - DisplayUtil.dp2px(activity, 30);
        supportRecyclerView.setLayoutManager(new FullyGridLayoutManager(activity, availableWidth / columnWidth));
        supportRecyclerView.setItemAnimator(new DefaultItemAnimator());
        supportRecyclerView.setHasFixedSize(true);
        supportRecyclerView.setAdapter(adapter);
    }

    /**
     * 设置点赞状态
     *
     * @param isSupport true：已赞 false：未赞
     */
    public void setSupportState(boolean isSupport) {
        //显示当前用户是否已点赞
        if (isSupport) {
            supportIcon.setImageResource(R.mipmap.feed_support_selected);
        } else {
            supportIcon.setImageResource(R.mipmap.feed_support);
        }
    }

    /**
     * The outer container is hidden only when both sections are empty. Each section's own
     * visibility then follows its flag.
     */
    public void setSectionVisibility(boolean hasSupport, boolean hasComment) {
        //评论列表与点赞列表均不存在时隐藏评论区
        if (!hasSupport && !hasComment) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
        }

        if (!hasSupport) {
            supportLayout.setVisibility(View.GONE);
        } else {
            supportLayout.setVisibility(View.VISIBLE);
        }

        if (!hasComment) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示或隐藏发表评论输入框
     *
     * @param visible true：显示
     */
    public void showCommentInput(boolean visible, boolean replyMode, String hint) {
        // Stored so the layout listener knows whether to scroll the page once the keyboard changes
        // the layout.
        this.replyMode = replyMode;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            sendCommentLayout.setVisibility(View.VISIBLE);
            //显示键盘
            contentInput.requestFocus();
            imm.showSoftInput(contentInput, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding clears the typed text. hideInput, by contrast, only lowers the keyboard and
            // keeps the text.
            sendCommentLayout.setVisibility(View.GONE);
            //清空内容
            contentInput.setText("");
            imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        }
        // An empty or null hint leaves the previous hint in place.
        if (StringUtils.isNotEmpty(hint)) {
            contentInput.setHint(hint);
        }
    }

    @Override
    public void initViews() {
        mainLayout = rootView.findViewById(R.id.frl_main);
        avatarView = rootView.findViewById(R.id.riv_head);
        scrollView = rootView.findViewById(R.id.scrollView);
        titleText = rootView.findViewById(R.id.tv_feed_title);
        nameText = rootView.findViewById(R.id.tv_img_name);
        timeText = rootView.findViewById(R.id.tv_time);
        h5TitleText = rootView.findViewById(R.id.tv_h5_title);
        supportIcon = rootView.findViewById(R.id.iv_support);
        iconView = rootView.findViewById(R.id.iv_icon);
        scrollContent = rootView.findViewById(R.id.ll_scrollview);
        h5Layout = rootView.findViewById(R.id.ll_h5);
        supportLayout = rootView.findViewById(R.id.rl_support_list);
        commentLayout = rootView.findViewById(R.id.rl_comment_list);
        supportRecyclerView = rootView.findViewById(R.id.rv_support);
        commentRecyclerView = rootView.findViewById(R.id.rv_comment);
        commentContainer = rootView.findViewById(R.id.ll_comment);
        sendCommentLayout = rootView.findViewById(R.id.ll_send_comment);
        contentInput = rootView.findViewById(R.id.et_content);
        sendIcon = rootView.findViewById(R.id.iv_send);
    }

    @Override
    public void bindListeners() {
        timeText.setOnClickListener(this);
        supportIcon.setOnClickListener(this);
        timeText.setOnClickListener(this);
        sendIcon.setOnClickListener(this);
        /*输入框长度监听*/
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon changes with the text: comment_send_enable while the field is
                // empty, comment_send once it has any text.
                if (s.length() == 0) {
                    sendIcon.setImageResource(R.mipmap.comment_send_enable);
                } else {
                    sendIcon.setImageResource(R.mipmap.comment_send);
                }
                //评论字符串长度超出500字符提示
                final int MAX_LENGTH = 500;
                // Text longer than 500 characters is cut to the first 500, the cursor moves to the
                // end and a toast is shown. The setText call runs this watcher again with exactly
                // 500 characters, which does not pass the check, so it does not repeat. For
                // example, pasting 520 characters keeps 500.
                if (s.length() > MAX_LENGTH) {
                    contentInput.setText(s.subSequence(0, MAX_LENGTH));
                    contentInput.setSelection(MAX_LENGTH);
                    ToastHelper.makeToast("最多输入" + MAX_LENGTH + "个字符", activity).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //键盘监听
        final View decorView = activity.getWindow().getDecorView();
        // Layout passes happen on every layout change, including the keyboard opening or closing.
        // The listener acts only while replyMode is set.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /*评论回复模式，评论框滚动到底部*/
                if (replyMode) {
                    //MEIZU–魅族
                    if (Build.MANUFACTURER.equals("Meizu") && Build.VERSION.SDK_INT < 22) {
                        // On that manufacturer with SDK below 22, the page simply scrolls down by
                        // a whole screen height instead of doing the measured scroll below.
                        scrollView.scrollBy(0, DisplayUtil.getScreenHeight(activity));
                    } else {
                        int[] location = new int[2];
                        //获取view在窗口的位置
                        contentInput.getLocationOnScreen(location);
                        //获取该布局容器的高度即view的rootView高度
                        int minInputTop = mainLayout.getRootView().getHeight() / 3;
                        int maxInputTop = mainLayout.getRootView().getHeight() * 3 / 5;
                        int actionHeight = DisplayUtil.getScreenHeight(activity) - DisplayUtil.getStatusBarHeight(activity) - DisplayUtil.dp2px(activity, 48);
                        int actionHeight2 = mainLayout.getRootView().getHeight();

                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        // Keyboard height is the root height minus the visible frame's height
                        // minus the status bar. For example, 1920 - 1000 - 60 = 860.
                        int keyboardHeight = decorView.getRootView().getHeight() - (rect.bottom - rect.top) - DisplayUtil.getStatusBarHeight(activity);
                        if (location[1] > minInputTop && location[1] < maxInputTop) {
                            //评论框滚动
                            int distance = keyboardHeight - (DisplayUtil.getScreenHeight(activity) - commentY);
                            distance += sendCommentLayout.getHeight() - DisplayUtil.getNavigationBarHeight(activity);
                            scrollView.scrollBy(0, distance);
                        }
                        if (location[1] > actionHeight && location[1] < actionHeight2) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    public String getCommentText() {
        return contentInput.getText().toString();
    }

    /**
     * 收起键盘
     *
     */
    public void hideInput() {
        // Only the keyboard is lowered. The input bar stays visible and its text is kept.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
    }
}
