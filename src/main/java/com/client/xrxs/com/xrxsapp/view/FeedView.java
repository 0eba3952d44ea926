/*
 * Runs the Today screen: a calendar header that shows either a salary countdown or a reminder
 * block, notice icons, pull-to-refresh, a feed list hosted in the calendar's own RecyclerView with
 * load-more, and a bottom popup for writing comments. initViews finds the views and initData sets
 * up the keyboard manager and today's date. setupRecyclerView must run before any method that
 * touches scheduleRecyclerView, layoutManager or feedAdapter. year, month and day hold the chosen
 * date with a zero-based month, so refreshCalendarDate can restore it. showCommentPopup builds a
 * new popup each time and posts a delayed message to the handler to raise the keyboard, and
 * hideCommentPopup clears the text and dismisses the popup.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.CommentAdapter;
import com.client.xrxs.com.xrxsapp.adapter.FeedAdapter;
import com.client.xrxs.com.xrxsapp.bean.FeedListModel;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.widget.MyCalendarSwipeRefreshLayout;
import com.client.xrxs.com.xrxsapp.widget.calendarview.CalendarHeightChangeListener;
import com.client.xrxs.com.xrxsapp.widget.calendarview.CalendarListener;
import com.client.xrxs.com.xrxsapp.widget.calendarview.schedule.ScheduleLayout;
import com.client.xrxs.com.xrxsapp.widget.calendarview.schedule.ScheduleRecyclerView;

import java.util.Calendar;
import java.util.List;

/**
 * Today页面
 */

public class FeedView extends BasePage {
    /**
     * 提醒模式
     */
    private RelativeLayout remindLayout;
    /**
     * 工资模式
     */
    private LinearLayout salaryLayout;
    /**
     * 日历组件
     */
    private ScheduleLayout scheduleLayout;
    /**
     * SwipeRefreshLayout
     */
    private MyCalendarSwipeRefreshLayout refreshLayout;
    /**
     * 日程布局(任务列表)
     */
    private ScheduleRecyclerView scheduleRecyclerView;
    /**
     * 发薪提示文字
     */
    private TextView salaryText;
    /**
     * 距离发工资还有几天
     */
    private TextView daysText;
    /**
     * 未读消息提醒图标
     */
    private ImageView remindIcon;
    /**
     * 消息通知图标
     */
    private ImageView noticeIcon;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 与天数一同显示的文字
     */
    private TextView salaryLabelText;
    /**
     * 时钟
     */
    private TextView clockText;
    /**
     * 列表布局管理器
     */
    private LinearLayoutManager layoutManager;
    /**
     *  列表adapter
     */
    private FeedAdapter feedAdapter;
    /**
     * 按钮数量提醒
     */
    private BadgeView badgeView;
    /**
     * 用于获取焦点的布局
     */
    private RelativeLayout extraLayout;
    /**
     * 评论窗口
     */
    private PopupWindow popupWindow;
    /**
     * 评论输入框
     */
    private EditText popupInput;
    /**
     *  评论发送按钮
     */
    private ImageView popupSendIcon;
    /**
     * 键盘管理器
     */
    private InputMethodManager inputManager;
    /**
     * 年
     */
    private int year;
    /**
     * 月
     */
    private int month;
    /**
     * 日
     */
    private int day;

    /**
     * 弹出键盘
     */
    private Handler handler = new Handler() {
        // Reacts only to message 666, which showCommentPopup posts 100 ms after showing the popup.
        // By then the input is attached and has a window token. Toggling shows the keyboard when
        // it is hidden.
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 666) {
                popupInput.requestFocus();
                inputManager.toggleSoftInputFromWindow(popupInput.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    public FeedView(Activity activity) {
        super(activity, true);
    }

    /**
     * 设置日期
     *
     * @param year
     * @param month 月份-1
     * @param day
     */
    private void setCalendarDate(int year, int month, int day) {
        // Month is zero-based, as in Calendar.MONTH. Callers pass the parsed month minus one.
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * 绑定数据到Feed列表
     *
     * @param feedModels
     * @param onLoadMoreListener
     * @param onItemClickListener
     * @param onCommentClickListener
     */
    private void bindFeedAdapter(List<FeedListModel> feedModels, ScheduleRecyclerView.ScheduleItemListener onLoadMoreListener,
                                 FeedAdapter.ItemClickListener onItemClickListener, CommentAdapter.OnCommentClickListener onCommentClickListener) {
        //绑定适配器
        feedAdapter = new FeedAdapter(activity, feedModels, onCommentClickListener);
        feedAdapter.setOnItemClickListener(onItemClickListener);
        scheduleRecyclerView.setOnLoadMoreListener(onLoadMoreListener, refreshLayout);
        //设置自定义加载视图资源
        scheduleRecyclerView.setFooterResource(R.layout.item_footer);
        //设置启用加载更多
        scheduleRecyclerView.setLoadMoreEnable(true);
        scheduleRecyclerView.setAdapter(feedAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_today;
    }

    /**
     * 点赞动画 1.2倍放大动画
     *
     * @param position
     */
    public void playSupportAnimation(int position) {
        // The item at position must be laid out on screen. findViewByPosition returns null for a
        // row that has scrolled away, and the next line would then fail.
        View childView = scheduleRecyclerView.getLayoutManager().findViewByPosition(position);
        final ImageView imageView = childView.findViewById(R.id.iv_support);
        // Grows the icon around its centre from 1 to 1.2 over 250 ms. Fill-after keeps it enlarged
        // until the end callback starts the matching 250 ms shrink, so the whole pulse lasts 500
        // ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(250);
        imageView.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //结束时恢复初始大小
                ScaleAnimation shrinkAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // With no fill-after on the shrink, the icon goes back to its own drawn size when
                // the pulse ends.
                shrinkAnimation.setFillAfter(false);
                shrinkAnimation.setDuration(250);
                imageView.startAnimation(shrinkAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * 绑定布局头部数据
     *
     * @param headerData
     */
    public void bindHeaderData(ArrayMap<String, Object> headerData) {
        // salaryDay must be an integer string, or parseInt throws. A negative value shows the "not
        // set" text, 0 shows the payday-today text, and a positive value such as "3" shows the
        // label plus the number.
        if (headerData.get("salaryDay") != null) {
            String salaryDay = headerData.get("salaryDay").toString();
            int days = Integer.parseInt(salaryDay);
            if (days < 0) {
                daysText.setVisibility(View.GONE);
                salaryLabelText.setVisibility(View.GONE);
                salaryText.setText("暂未设置发薪日");
            } else if (days == 0) {
                daysText.setVisibility(View.GONE);
                salaryLabelText.setVisibility(View.GONE);
                salaryText.setText("今天就发工资啦！");
            } else {
                salaryText.setText("距离发工资还有");
                salaryLabelText.setVisibility(View.VISIBLE);
                daysText.setVisibility(View.VISIBLE);
                daysText.setText(salaryDay);
            }
        }
        /*设置时间*/
        if (headerData.get("time") != null && headerData.get("time").toString().length() != 0 && headerData.get("time").toString().contains("-")) {
            // The time must split on '-' into exactly three numeric parts: year, month and day.
            // The month is lowered by one for the calendar but shown as-is in the title, so a
            // month part of "5" selects zero-based 4 and the title reads 5月.
            String[] array = headerData.get("time").toString().split("-");
            //预防数据格式不合法
            if (array.length == 3) {
                int year = Integer.parseInt(array[0]);
                int month = Integer.parseInt(array[1]);
                int day = Integer.parseInt(array[2]);
                setCalendarDate(year, month - 1, day);
                //滚动到该日期，并根据该日期选中日历中的日期
                scheduleLayout.selectDate(year, month - 1, day);
                //设置顶部年月值
                setTitle(year + "年" + month + "月");
            }
        }
        //显示消息数量
        if (headerData.get("unReadNotice") != null && StringUtils.isNotEmpty(headerData.get("unReadNotice").toString())) {
            // A positive count shows both the notice icon and the red dot, zero shows only the
            // notice icon, and a negative count hides both.
            int count = Integer.parseInt(headerData.get("unReadNotice").toString());
            if (count > 0) {
                    //显示提醒小红点
                    setNoticeVisible(true);
                    setRemindIconVisible(true);
            } else if (count == 0) {
                setNoticeVisible(true);
                setRemindIconVisible(false);
            } else {
                setNoticeVisible(false);
                setRemindIconVisible(false);
            }
        }
        /*显示工资模式*/
        setRemindMode(false);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setCalendarListener(CalendarListener listener) {
        scheduleLayout.setOnCalendarClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setupRecyclerView(List<FeedListModel> feedModels,
                                  ScheduleRecyclerView.ScheduleItemListener onLoadMoreListener, FeedAdapter.ItemClickListener onItemClickListener,
                                  CommentAdapter.OnCommentClickListener onCommentClickListener) {
        // The list belongs to the calendar layout, so it is fetched from there instead of from
        // rootView.
        scheduleRecyclerView = scheduleLayout.getScheduleRecyclerView();
        //设置布局管理器
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        scheduleRecyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnim = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading between its old and new views.
        itemAnim.setSupportsChangeAnimations(false);
        scheduleRecyclerView.setItemAnimator(itemAnim);
        bindFeedAdapter(feedModels, onLoadMoreListener, onItemClickListener, onCommentClickListener);
    }

    /**
     * 显示或者隐藏提醒
     *
     * @param visible
     */
    public void setRemindMode(boolean visible) {
        // INVISIBLE rather than GONE keeps the hidden block's space, so switching modes does not
        // change the header's height.
        if (visible) {
            remindLayout.setVisibility(View.VISIBLE);
            salaryLayout.setVisibility(View.INVISIBLE);
        } else {
            remindLayout.setVisibility(View.INVISIBLE);
            salaryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        View calendarView = rootView.findViewById(R.id.layout_calendar);
        scheduleLayout = calendarView.findViewById(R.id.slSchedule);
        salaryText = calendarView.findViewById(R.id.tv_salary_text1);
        salaryLabelText = calendarView.findViewById(R.id.tv_salary_text2);
        daysText = calendarView.findViewById(R.id.tv_day);
        remindLayout = calendarView.findViewById(R.id.rl_remind);
        extraLayout = calendarView.findViewById(R.id.rl_extra);
        salaryLayout = calendarView.findViewById(R.id.ll_salary);
        remindIcon = rootView.findViewById(R.id.iv_remind);
        noticeIcon = rootView.findViewById(R.id.iv_notice);
        titleText = rootView.findViewById(R.id.tv_title);
        clockText = rootView.findViewById(R.id.tv_clock);
        badgeView = BadgeFactory.create(activity);
        refreshLayout.setColorSchemeResources(R.color.greenMain);
        // Gives focus to the extra layout when the screen first builds.
        focusExtraLayout();
        //设置不响应下拉刷新的区域高度
        refreshLayout.setUnSwipeAreaHeight(DisplayUtil.dp2px(activity, 108));
    }

    /**
     * 滚动到指定位置
     *
     * @param position
     */
    public void scrollToPosition(int position) {
        scheduleRecyclerView.scrollToPosition(position);
    }

    public void setRemindIconVisible(boolean visible) {
        if (visible) {
            remindIcon.setVisibility(View.VISIBLE);
        } else {
            remindIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListeners() {
        remindLayout.setOnClickListener(this);
        noticeIcon.setOnClickListener(this);
        clockText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        //设置日历折叠时高度变化监听
        scheduleLayout.setOnCalendarHeightChangeListener(new CalendarHeightChangeListener() {
            @Override
            public void onCalendarHeightChange(float height) {
                // The height is cast to int before conversion, so fractions are dropped: 108.7
                // becomes 108dp.
                int y = DisplayUtil.dp2px(activity, (int) height);
                refreshLayout.setUnSwipeAreaHeight(y);
            }
        });
    }

    /**
     * 将指定项目滚动到列表顶部
     *
     * @param position
     */
    public void scrollToPositionTop(int position) {
        //第一个可见项目位置
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int targetTop = scheduleRecyclerView.getChildAt(position - firstPosition).getTop();
        scheduleRecyclerView.smoothScrollBy(0, targetTop);
    }

    @Override
    public void initData() {
        // hideCommentPopup does nothing until this manager is set, because it checks for null.
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Calendar calendar = Calendar.getInstance();
        setCalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, so the title adds 1 while the stored month does not.
        setTitle(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
    }


    /**
     * 评论框弹出
     *
     * @param hintText
     */
    public void showCommentPopup(String hintText) {
        // Each call inflates a new popup and rebinds popupInput and popupSendIcon, so the handler
        // and getCommentText act on the most recent popup.
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popwindow_comment, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final TextView pasteView = popupView.findViewById(R.id.tv_paste);
        popupInput = popupView.findViewById(R.id.et_content);
        popupSendIcon = popupView.findViewById(R.id.iv_send);
        RelativeLayout outsideView = popupView.findViewById(R.id.rl_outside);
        popupInput.setHint(hintText);
        popupSendIcon.setOnClickListener(this);
        popupInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rules as the comment page's input: the icon follows whether the field is
                // empty, and text over 500 characters is cut back to 500 with a toast.
                if (s.length() == 0) {
                    popupSendIcon.setImageResource(R.mipmap.comment_send_enable);
                } else {
                    popupSendIcon.setImageResource(R.mipmap.comment_send);
                }
                //评论字符串长度超出500字符提示
                final int MAX_LENGTH = 500;
                if (s.length() > MAX_LENGTH) {
                    popupInput.setText(s.subSequence(0, MAX_LENGTH));
                    popupInput.setSelection(MAX_LENGTH);
                    ToastHelper.makeToast("最多输入" + MAX_LENGTH + "个字符", activity).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /*长按粘贴*/
        popupInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The paste button appears only if the first clip item, turned into text, is not
                // empty. Nothing is shown for an empty clipboard.
                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                //判断剪贴板中有没有数据
                final ClipData data = clip.getPrimaryClip();
                // item、mtype、mintent、muri之间的关系，是“或”的关系，而不是“与”的关系（即任意一个属性都可以作为
                // ClipData的数据），Item（掺杂着其他数据）是ClipData的必须实现属性。所以item可以存储数据是判断
                // ClipData是否有效的唯一标准。
                if (data != null && data.getItemCount() > 0) {
                    ClipData.Item item = data.getItemAt(0);
                    String content = item.coerceToText(activity).toString();
                    //剪贴板中有字符
                    if (StringUtils.isNotEmpty(content)) {
                        pasteView.setVisibility(View.VISIBLE);
                        pasteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //拿到剪贴板数据
                                // Pastes the clip captured at long-press time, not the clipboard
                                // at click time. The text is appended, so the 500-character
                                // watcher may cut the result.
                                ClipData.Item item = data.getItemAt(0);
                                CharSequence text = item.coerceToText(activity);
                                //添加到输入框
                                popupInput.setText(popupInput.getText().toString() + text.toString());
                                //焦点放到尾部
                                popupInput.setSelection(popupInput.getText().toString().length());
                                pasteView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
                // Returning false leaves the long press unconsumed, so the field's own long-press
                // handling still runs.
                return false;
            }
        });
        //点击布局之外隐藏键盘
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the area outside the input closes the popup the same way as
                // hideCommentPopup does anywhere else.
                hideCommentPopup();
            }
        });
        //显示动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        //设置可触
        popupWindow.setFocusable(true);
        //设置键盘模式
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置键盘弹出模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //从底部弹出
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        //发送消息，弹出键盘
        handler.sendEmptyMessageDelayed(666, 100);
    }


    /**
     * 设置消息小红点是否显示
     *
     * @param visible
     */
    public void setNoticeVisible(boolean visible) {
        if (visible) {
            noticeIcon.setVisibility(View.VISIBLE);
        } else {
            noticeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 是否允许上拉加载更多
     *
     * @param enabled true：允许
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Safe to call before setupRecyclerView, in which case it does nothing.
        if (scheduleRecyclerView != null) {
            scheduleRecyclerView.setLoadMoreEnable(enabled);
        }
    }

    /**
     * 恢复日历控件到已保存的日期
     */
    public void refreshCalendarDate() {
        // The stored month is already zero-based, so it goes to the calendar unchanged and is
        // raised by one only for the title.
        scheduleLayout.selectDate(year, month, day);
        setTitle(year + "年" + (month + 1) + "月");
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * 刷新Feed列表
     */
    public void refreshFeeds() {
        // feedAdapter exists only after setupRecyclerView, so call this after that.
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * 使extraLayout获取焦点
     */
    public void focusExtraLayout() {
        if (extraLayout != null) {
            extraLayout.setFocusableInTouchMode(true);
            extraLayout.requestFocus();
        }
    }

    /**
     * 获取评论输入框
     *
     * @return 输入的文本
     */
    public String getCommentText() {
        return popupInput.getText().toString();
    }

    /**
     * 停止列表滚动
     */
    public void resetScrollState() {
        // The list exists only once setupRecyclerView has run; the screen may pause before that.
        if (scheduleRecyclerView != null) scheduleRecyclerView.stopScroll();
    }

    /**
     * 隐藏评论窗口
     */
    public void hideCommentPopup() {
        // Does nothing until initData has run and a popup has been shown. The text is cleared
        // before the keyboard is hidden and the popup dismissed.
        if (popupWindow != null && popupInput != null && inputManager != null) {
            popupInput.setText("");
            // The keyboard is hidden only while the input method is active.
            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(popupInput.getWindowToken(), 0);
            }
            popupWindow.dismiss();
        }
    }

    /**
     * 返回列表顶部
     */
    public void scrollToFirst() {
        // Scrolls only when the first visible row is not row 0. Before setupRecyclerView,
        // layoutManager is null and nothing happens.
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() != 0) {
            scheduleRecyclerView.smoothScrollToPosition(0);
        }
    }
}
