/*
 * Runs the today tab: it loads the paged feed list into a FeedView and handles likes, comments,
 * comment deletion, unread counts, a location-based punch-in and navigation to detail screens.
 * Every server call goes through request() with a numeric code, and the reply comes back through
 * onSuccess, onFailure or onError, which switch on that code. For like, unlike and comment calls,
 * requestForFeed installs a wrapper callback so the reply carries the feed index in replyPosition.
 * feedList is the model the view renders: handlers change it and then call refreshFeeds. init must
 * run first, because it creates homeView, feedList and prefs, which every other path reads.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.logger.Logger;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.activity.NoticeDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.CommentAdapter;
import com.client.xrxs.com.xrxsapp.adapter.FeedAdapter;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.BirthdayMetaModel;
import com.client.xrxs.com.xrxsapp.bean.CommentListModel;
import com.client.xrxs.com.xrxsapp.bean.FeedListModel;
import com.client.xrxs.com.xrxsapp.bean.NoticeMetaModel;
import com.client.xrxs.com.xrxsapp.bean.SupportListModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.FeedView;
import com.client.xrxs.com.xrxsapp.widget.calendarview.schedule.ScheduleRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Presenter for the today tab. Each request is tagged with a request code, and onSuccess, onFailure
 * and onError switch on that same code, so a code passed to request() must match its case in
 * those handlers.
 */
public class TodayTabPresenter extends BasePresenter implements DialogInterface.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        AMapLocationListener,
        CommentAdapter.OnCommentClickListener,
        FeedAdapter.ItemClickListener,
        ResponseCallback,
        ScheduleRecyclerView.ScheduleItemListener {
    /**
     * Created in init, so it is null until init has run; every handler below dereferences it.
     */
    private FeedView homeView;
    /**
     * Indexes in this list are the positions that adapter clicks pass in, so every stored position
     * (selected, reply, delete) refers to this list.
     */
    private List<FeedListModel> feedList;
    /**
     * User-center preferences; name, employeeId and avatar from here build the local like and
     * comment entries, and employeeId marks the user's own likes and comments.
     */
    private SharedPreferences prefs;
    /**
     * One-based page index: onRefresh resets it to 1, onLoadMore increments it, and a failed or
     * errored feed request for a page above 1 decrements it again.
     */
    private int pageNumber;
    /**
     * Set to 10 in init; a page that returns fewer items than this turns load-more off.
     */
    private int pageSize;
    /**
     * Created anew for each punch in startLocation; released (stop then onDestroy) when the sign
     * reply arrives or location fails, and stays null if no punch has started.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Positive turns on remind mode in updateUnreadState; zero or negative turns it off.
     */
    private int unreadMessageCount = 0;
    /**
     * Compared against zero in updateUnreadState to decide between the notice dot and the notice
     * entry.
     */
    private int unreadNoticeCount = 0;
    /**
     * Feed index of the last like tap, comment icon tap or reply target; submitComment sends it as
     * the reply position and scrolls to it.
     */
    private int selectedPosition = -1;
    /** Feed index that the like, unlike or comment whose reply is being handled was sent for. */
    private int replyPosition;
    //关于评论的相关字段
    private String commentContent;//评论内容
    /**
     * Set by the comment icon or a comment tap, and sent unchanged by submitComment.
     */
    private String feedId;//动态id
    /**
     * Holds an empty string for a top-level comment, so the server call receives "" rather than
     * null.
     */
    private String commentId;//评论id，回复评论时才有值
    /**
     * True only after tapping another user's comment, and reset by the comment icon; the comment
     * success case reads it to fill the reply-person fields.
     */
    private boolean isReplying = false;
    /**
     * Set on every comment tap, including taps on the user's own comment that lead to deletion.
     */
    private CommentListModel replyTarget;
    //关于删除评论的字段
    private int deleteCommentPosition = 0;
    /**
     * Stored together with deleteCommentPosition before the confirm dialog opens, then read both
     * by onClick and by the delete success case.
     */
    private int deleteFeedPosition = 0;
    //关于新评论的id
    private String newCommentId;

    /**
     * init must be called after construction before the presenter is used.
     */
    public TodayTabPresenter(Activity activity) {
        super(activity);
    }

    /**
     * setCallback(this) runs before loadFeeds so the first feed reply reaches this presenter; the
     * progress dialog shown here is dismissed by the feed-list case of the reply handlers.
     */
    @Override
    public void init() {
        //初始化布局
        homeView = new FeedView(activity);
        homeView.setOnRefreshListener(this);
        setCallback(this);
        //初始化数据
        feedList = new ArrayList<>();
        //获取用户个人信息
        prefs = activity.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Activity.MODE_PRIVATE);
        //加载页面
        homeView.showProgressDialog("加载中...");
        //初始化页码，页面大小
        pageNumber = 1;
        pageSize = 10;
        //加载动态列表
        loadFeeds();
    }

    /**
     * paramMap is the parsed response body; each case reads only the keys its request returns.
     */
    @Override
    public void onSuccess(int requestCode, android.support.v4.util.ArrayMap<String, Object> paramMap) {
        switch (requestCode) {
            // Feed-list reply: saves company and employee ids, updates both unread counts, then
            // replaces or extends feedList depending on pageNumber.
            case 10026://动态列表
                //清除上拉加载或者下拉刷新的状态
                homeView.setRefreshing(false);
                //保存信息
                SharedPreferences.Editor editor = activity.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Activity.MODE_PRIVATE).edit();
                // These values are cast straight to String, so a non-string value in the map
                // throws ClassCastException; employeeId stored here is what later like, unlike and
                // comment matching reads from prefs.
                editor.putString("companyId", (String) paramMap.get("companyId"));
                editor.putString("company", (String) paramMap.get("company"));
                editor.putString("employeeId", (String) paramMap.get("employeeId"));
                // apply() writes in the background, but the prefs field points at the same file,
                // so later getString calls already see the new values.
                editor.apply();
                //设置标题
                homeView.bindHeaderData(paramMap);
                //更新消息数和新的公告数
                if (paramMap.get("unReadMessageCount") != null && StringUtils.isNotEmpty(paramMap.get("unReadMessageCount").toString())) {
                    // A count is updated only when present and non-empty, otherwise the previous
                    // value stays; a non-numeric value makes parseInt throw NumberFormatException.
                    unreadMessageCount = Integer.parseInt(paramMap.get("unReadMessageCount").toString());
                }
                if (paramMap.get("unReadNotice") != null && StringUtils.isNotEmpty(paramMap.get("unReadNotice").toString())) {
                    unreadNoticeCount = Integer.parseInt(paramMap.get("unReadNotice").toString());
                }
                //刷新未读消息状态
                updateUnreadState();
                //更新动态列表
                if (paramMap.get("feedModelList") != null) {
                    // Only when feedModelList is present does the list or load-more state change.
                    // Example with pageSize 10: a page of 10 items keeps load-more on, a page of 7
                    // turns it off.
                    List feeds = (List) paramMap.get("feedModelList");
                    // Page 1 replaces the list and rebinds the recycler view with this presenter
                    // as its three listeners; later pages append and only refresh, keeping
                    // existing positions valid.
                    if (pageNumber == 1) {
                        feedList.clear();
                        feedList.addAll(JsonUtils.parseList(feeds, FeedListModel.class));
                        homeView.setupRecyclerView(feedList, this, this, this);
                    } else {
                        feedList.addAll(JsonUtils.parseList(feeds, FeedListModel.class));
                        homeView.refreshFeeds();
                    }
                    //判断是否已经加载完毕
                    if (feeds.size() < pageSize) {
                        //已经加载完毕
                        homeView.setLoadMoreEnabled(false);
                    } else {
                        //还有数据需要加载
                        homeView.setLoadMoreEnabled(true);
                    }
                }
                homeView.setRefreshing(false);
                //结束刷新状态
                homeView.dismissProgressDialog();
                break;
            // Punch reply: the toast includes the server time when one is returned, and the
            // location client used for this punch is released.
            case 10007://打卡
                String info;
                if (paramMap.get("time") != null && StringUtils.isNotEmpty(paramMap.get("time").toString())) {
                    info = "打卡成功，打卡时间 " + paramMap.get("time").toString();
                } else {
                    info = "打卡成功";
                }
                ToastHelper.makeToast(info, activity.getApplication())
                        .show();
                // Null when the sign request was sent without startLocation having created a
                // client.
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                //如果不自己取消，打卡就会一直转
                homeView.dismissProgressDialog();
                break;
            // Like reply: isSupport was already flipped at tap time, so only the current user's
            // entry, built from prefs, is appended to the liker list.
            case 10028://点赞
                SupportListModel supportListModel = new SupportListModel();
                supportListModel.setName(prefs.getString("name", ""));
                supportListModel.setEmployeeId(prefs.getString("employeeId", ""));
                supportListModel.setHeadImageUrl(prefs.getString("avatar", ""));
                // replyPosition was set by the requestForFeed wrapper just before this handler
                // ran, so it names the feed the like was sent for.
                feedList.get(replyPosition).getSupportModelList().add(supportListModel);
                homeView.refreshFeeds();
                break;
            case 10029://取消点赞
                // Unlike reply: removes the first liker entry whose employeeId matches the user;
                // if none matches, the list and view are left as they are.
                List<SupportListModel> supports = feedList.get(replyPosition).getSupportModelList();
                for (int i = 0; i < supports.size(); i++) {
                    if (StringUtils.isEqual(supports.get(i).getEmployeeId(), prefs.getString("employeeId", ""))) {
                        feedList.get(replyPosition).getSupportModelList().remove(i);
                        homeView.refreshFeeds();
                        break;
                    }
                }
                break;
            // Comment reply: newCommentId is overwritten only when the reply carries one,
            // otherwise it keeps the id from an earlier comment.
            case 10032://评论
                if (paramMap.get("newCommentId") != null) {
                    newCommentId = paramMap.get("newCommentId").toString();
                }
                //填入新数据
                CommentListModel commentListModel = new CommentListModel();
                String name = prefs.getString("name", "");
                String employeeId = prefs.getString("employeeId", "");
                commentListModel.setName(name);
                // Reply-person fields are filled only for replies to another user's comment;
                // top-level comments leave them unset.
                if (isReplying && replyTarget != null) {
                    commentListModel.setReplyPersonName(replyTarget.getName());
                    commentListModel.setReplyPersonId(replyTarget.getEmployeeId());
                }
                commentListModel.setEmployeeId(employeeId);
                commentListModel.setContent(commentContent);
                commentListModel.setCommentId(newCommentId);
                //添加数据
                feedList.get(replyPosition).getCommentModelList().add(commentListModel);
                homeView.refreshFeeds();
                ToastHelper.makeToast("评论成功", activity)
                        .show();
                break;
            // Delete reply: removes the comment at the feed and comment indexes stored by
            // onCommentClick before the confirm dialog.
            case 10037://删除评论
                ToastHelper.makeToast("删除成功", activity)
                        .show();
                feedList.get(deleteFeedPosition).getCommentModelList().remove(deleteCommentPosition);
                homeView.refreshFeeds();
                break;
            // Unread-message reply; a missing count leaves the previous value but the view and
            // broadcast are still refreshed.
            case 10033://未读消息数
                if (paramMap.get("count") != null)
                    unreadMessageCount = Integer.parseInt(paramMap.get("count").toString());
                //更新标题栏上的圆点红色提醒状态
                updateUnreadState();
                break;
            // Unread-notice reply, handled the same way as the message count.
            case 10034://新公告数
                if (paramMap.get("count") != null)
                    unreadNoticeCount = Integer.parseInt(paramMap.get("count").toString());
                //更新标题栏上的圆点红色提醒状态
                updateUnreadState();
                break;
            default:
                break;
        }
    }

    /**
     * errorCode is unboxed for each comparison with 2006, so it must not be null in the cases that
     * compare it.
     */
    @Override
    public void onFailure(int requestCode, Integer errorCode, String msg) {
        switch (requestCode) {
            // Feed-list failure: the toast is skipped for error 2006; load-more, the progress
            // dialog and the refresh indicator are all reset.
            case 10026://动态列表
                //2006不提示
                if (errorCode != 2006) {
                    ToastHelper.makeToast(msg, activity)
                            .show();
                }
                // Load-more is turned back on so the user can try again, and a failed next page is
                // asked for again.
                if (pageNumber > 1) pageNumber--;
                // A failed page 3, for example, sets pageNumber back to 2, so the next load-more
                // asks for page 3 again.
                homeView.setLoadMoreEnabled(true);
                //恢复刷新状态
                homeView.dismissProgressDialog();
                homeView.setRefreshing(false);
                break;
            case 10007://打卡
                if (errorCode != 2006) {
                    ToastHelper.makeToast(msg, activity)
                            .show();
                }
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                //取消打卡状态转圈圈
                homeView.dismissProgressDialog();
                break;
            // Like failure: sets isSupport back to "0", undoing the flip made at tap time; the
            // liker list was never changed, because only success appends.
            case 10028://点赞
                if (errorCode != 2006) {
                    ToastHelper.makeToast(msg, activity)
                            .show();
                }
                //如果点赞失败，恢复原来的点赞状态
                feedList.get(replyPosition).setIsSupport("0");
                homeView.refreshFeeds();
                break;
            case 10029://取消点赞
                if (errorCode != 2006) {
                    ToastHelper.makeToast(msg, activity)
                            .show();
                }
                //如果取消点赞失败，恢复原来的点赞状态
                feedList.get(replyPosition).setIsSupport("1");
                homeView.refreshFeeds();
                break;
            // Comment failure only shows a toast; the popup was already hidden by submitComment
            // and feedList was not touched.
            case 10032://评论
                ToastHelper.makeToast("评论失败", activity)
                        .show();
                break;
            // Unread-message failure with error 2006 opens LoginActivity; every other error for
            // this code is silent, and the notice-count code has no failure case.
            case 10033://未读消息数
                //2006时跳转登录页
                if (errorCode == 2006) {
                    Intent goLoginIntent = new Intent();
                    goLoginIntent.setClass(activity, LoginActivity.class);
                    activity.startActivity(goLoginIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The toast and log run for every request code first; only the codes below also undo their
     * local state.
     */
    @Override
    public void onError(int requestCode, Throwable e) {
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity)
                .show();
        Logger.debug("异常:" + e.getMessage());
        switch (requestCode) {
            case 10007://打卡
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                //取消打卡状态转圈圈
                homeView.dismissProgressDialog();
                break;
            case 10026://动态列表
                // Same page rollback as in onFailure, so a load-more that hit a network error can
                // be retried.
                if (pageNumber > 1) pageNumber--;
                homeView.setLoadMoreEnabled(true);
                //恢复刷新状态
                homeView.dismissProgressDialog();
                homeView.setRefreshing(false);
                break;
            // Like error: restores "0" the same way as the failure case does.
            case 10028://点赞
                //如果点赞错误，恢复原来的点赞状态
                feedList.get(replyPosition).setIsSupport("0");
                homeView.refreshFeeds();
                break;
            case 10029://取消点赞
                //如果取消点赞错误，恢复原来的点赞状态
                feedList.get(replyPosition).setIsSupport("1");
                homeView.refreshFeeds();
                break;
            default:
                break;
        }
    }

    /**
     * Unused by this presenter; the interface requires it.
     */
    @Override
    public void onDataLoaded(int requestCode, List dataList) {

    }

    /**
     * Dispatches on the clicked child view's id; position indexes feedList.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.riv_head://点击的是员工头像
                // The meta JSON is parsed as BirthdayMetaModel, and the employee page opens only
                // when that yields a non-empty employeeId.
                BirthdayMetaModel userModel = JsonUtils.fromJson(feedList.get(position).getMeta(), BirthdayMetaModel.class);
                if ((userModel != null) && (StringUtils.isNotEmpty(userModel.getEmployeeId()))) {
                    startEmployeeActivity(EmployeeDetailActivity.class, userModel.getEmployeeId());
                }
                break;
            // H5 block tap. Example: url "a?x=1" becomes "a?x=1&" plus the common params, while
            // "a" becomes "a?" plus them; getUrl must be non-null. The page opens with zoom off.
            case R.id.ll_h5:
                String h5Url = feedList.get(position).getUrl();
                //追加公共参数
                if (h5Url.contains("?")) {
                    h5Url += "&" + StringUtils.getCommonParams();
                } else {
                    h5Url += "?" + StringUtils.getCommonParams();
                }
                startH5Activity(H5Activity.class, h5Url, feedList.get(position).getTitle(), false);
                break;
            // Like icon tap: the like call goes through requestForFeed with this position, and the
            // failure and error cases above undo the flip made here.
            case R.id.iv_support://点赞图标
                // The position goes with the request, and the reply handlers read it as
                // replyPosition to find the feed. The like flag flips at once and is set back in
                // onFailure or onError if the call does not succeed.
                selectedPosition = position;
                if (StringUtils.isEqual(feedList.get(position).getIsSupport(), "1")) {//点过赞了，取消点赞
                    requestForFeed(RetrofitFactory.createService(IndexService.class).unSupportFeed(feedList.get(position).getFeedId()),
                            10029, position);
                    feedList.get(position).setIsSupport("0");
                } else {//没有点赞，点赞
                    requestForFeed(RetrofitFactory.createService(IndexService.class).supportFeed(feedList.get(position).getFeedId()),
                            10028, position);
                    feedList.get(position).setIsSupport("1");
                }
                homeView.playSupportAnimation(position);
                homeView.refreshFeeds();
                break;
            // Whole-item tap; a tap on a child view with its own id is handled in that child's
            // case instead.
            case R.id.ll_employee://如果是点击整个item的话，才正常跳转
                Logger.debug("feedId:" + feedList.get(position).getFeedId());
                // The mark-viewed request is sent on every whole-item tap. Its request code has no
                // case in the handlers, so the reply changes nothing here.
                request(RetrofitFactory.createService(IndexService.class)
                        .readFeedCallback(feedList.get(position).getFeedId()), 10036);
                //DetailType为3时是公告，其余都是H5
                if (StringUtils.isEqual(feedList.get(position).getDetailType(), "3")) {
                    // Detail type "3" opens the notice screen with the noticeId from meta; an
                    // empty meta shows a toast instead, and every other type opens H5 with zoom
                    // on.
                    if (StringUtils.isNotEmpty(feedList.get(position).getMeta())) {
                        NoticeMetaModel noticeMetaModel = JsonUtils.fromJson(feedList.get(position).getMeta(), NoticeMetaModel.class);
                        startNoticeActivity(NoticeDetailActivity.class, noticeMetaModel.getNoticeId());
                    } else {
                        ToastHelper.makeToast("数据异常，请刷新后重试", activity)
                                .show();
                    }
                } else {
                    String h5UrlItem = feedList.get(position).getUrl();
                    //追加公共参数
                    if (h5UrlItem.contains("?")) {
                        h5UrlItem += "&" + StringUtils.getCommonParams();
                    } else {
                        h5UrlItem += "?" + StringUtils.getCommonParams();
                    }
                    startH5Activity(H5Activity.class, h5UrlItem, feedList.get(position).getTitle(), true);
                }
                break;
            // Comment icon: sets up a top-level comment on this feed by clearing commentId and
            // isReplying.
            case R.id.iv_comment:
                //对动态本身评论，给出占位提示
                selectedPosition = position;
                isReplying = false;
                feedId = feedList.get(position).getFeedId();
                commentId = "";
                homeView.showCommentPopup("请输入评论");
                break;
            default:
                break;
        }
    }

    /**
     * A tap on the user's own comment asks to delete it; a tap on anyone else's opens a reply
     * popup. feedId and commentId are set first in both cases.
     */
    @Override
    public void onCommentClick(View view, int commentPosition, int feedPosition, CommentListModel commentListModel) {
        replyTarget = commentListModel;
        //首先更新提交到服务器端的参数信息
        feedId = feedList.get(feedPosition).getFeedId();
        commentId = commentListModel.getCommentId();
        //判断是否是自己的评论
        SharedPreferences prefs = activity.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Activity.MODE_PRIVATE);
        String myEmployeeId = prefs.getString("employeeId", "");
        //根据是否是自己的评论，更新视图状态
        if (StringUtils.isEqual(commentListModel.getEmployeeId(), myEmployeeId)) {
            //自己的评论，确认后删除
            deleteCommentPosition = commentPosition;
            deleteFeedPosition = feedPosition;
            // Passing this as the listener routes the dialog click to onClick, which reads the two
            // positions just stored.
            homeView.showConfirmDialog("提醒", "确认删除这条评论吗？", this);
        } else {
            //针对这条评论直接回复评论
            isReplying = true;
            selectedPosition = feedPosition;
            homeView.showCommentPopup("回复" + commentListModel.getName());
        }
    }

    /**
     * Load-more stays off while page 1 reloads; the feed-list reply turns it back on or leaves it
     * off depending on the page size.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        loadFeeds();
        homeView.setLoadMoreEnabled(false);
    }

    /**
     * The page is incremented before the request; failure and error roll it back.
     */
    @Override
    public void onLoadMore() {
        pageNumber++;
        loadFeeds();
    }

    /**
     * 打卡
     */
    public void punchCard(Fragment fragment) {
        // The spinner shows before the permission check. Location starts only when all four
        // permissions are already granted; otherwise the fragment asks, and its result handler
        // starts location on a grant.
        homeView.showProgressDialog("打卡中...");
        //判断是否有足够的权限打卡
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // The fragment receives the permission result under request code 9992.
            fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 9992);
        }
    }

    /**
     * 获取最新的未读消息数量
     */
    public void loadUnreadMessageCount() {
        // The reply is handled by the unread-message case of the handlers.
        request(RetrofitFactory.createService(IndexService.class).getUnReadMessageCount(), 10033);
    }

    /**
     * 获取最新的未读公告数量
     */
    public void loadUnreadNoticeCount() {
        // The reply is handled by the unread-notice case of the handlers.
        request(RetrofitFactory.createService(IndexService.class).getUnReadNoticeCount(), 10034);
    }

    /**
     * Empty text is ignored without a message and whitespace-only text shows a toast. Otherwise
     * the comment goes to the last chosen feedId and commentId, with selectedPosition as its reply
     * position.
     */
    public void submitComment() {
        commentContent = homeView.getCommentText();
        if (commentContent.length() != 0) {
            //校验评论内容
            if (commentContent.trim().length() != 0) {
                //开始提交评论
                requestForFeed(RetrofitFactory.createService(IndexService.class).commentFeed(feedId, commentId, commentContent),
                        10032, selectedPosition);
                // The popup closes and the list scrolls before the reply arrives; a failure only
                // shows a toast.
                homeView.hideCommentPopup();
                homeView.scrollToPosition(selectedPosition);
            } else {
                ToastHelper.makeToast("请输入合法评论", activity)
                        .show();
            }
        }
    }

    /**
     * Returns null before init.
     */
    public FeedView getHomeView() {
        return homeView;
    }

    /**
     * update new message count
     */
    private void updateUnreadState() {
        //更新标题栏上的圆点红色提醒状态
        if (unreadMessageCount == 0) {
            // Remind mode is on only for a positive message count; zero and negative both turn it
            // off.
            homeView.setRemindMode(false);
        } else if (unreadMessageCount < 0) {
            homeView.setRemindMode(false);
        } else {
            homeView.setRemindMode(true);
        }
        // For notices, a positive count keeps the dot visible, zero hides the dot and shows the
        // notice entry, and a negative count only hides the dot.
        homeView.setRemindIconVisible(true);
        //更新公告的圆点红色提醒状态
        if (unreadNoticeCount > 0) {
            homeView.setRemindIconVisible(true);
        } else if (unreadNoticeCount == 0) {
            homeView.setRemindIconVisible(false);
            homeView.setNoticeVisible(true);
        } else {
            homeView.setRemindIconVisible(false);
        }
        //发送通知，主页上显示是否有通知
        sendTodayTabBroadcast();
    }

    /**
     * Tells other screens whether to show the today-tab indicator; every count update goes through
     * updateUnreadState and ends here.
     */
    private void sendTodayTabBroadcast() {
        Intent intent = new Intent();
        intent.setAction("ACTION_BROADCAST_UPDATE_TODAY_TAB");
        if (unreadMessageCount == 0) {
            // isNeedShow is false only for exactly zero, so a negative count still sends true.
            intent.putExtra("isNeedShow", false);
        } else {
            intent.putExtra("isNeedShow", true);
        }
        activity.sendBroadcast(intent);
    }

    /**
     * Uses the same non-zero rule as the broadcast.
     */
    public boolean hasUnreadMessages() {
        return unreadMessageCount != 0;
    }

    /**
     * Runs for the delete-confirm dialog. A comment added locally keeps the newCommentId captured
     * when it was posted; if that id is empty, the latest newCommentId is used instead.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (StringUtils.isEmpty(feedList.get(deleteFeedPosition).getCommentModelList().get(deleteCommentPosition).getCommentId())) {
            deleteComment(newCommentId);
        } else {
            deleteComment(feedList.get(deleteFeedPosition).getCommentModelList().get(deleteCommentPosition).getCommentId());
        }
    }

    /**
     * An empty id sends no request and shows a toast, so the list is unchanged.
     */
    private void deleteComment(String commentId) {
        if (!StringUtils.isEmpty(commentId)) {
            request(RetrofitFactory.createService(IndexService.class).deleteFeedComment(commentId),
                    10037);
        } else {
            ToastHelper.makeToast("数据异常，请刷新后重试", activity)
                    .show();
        }
    }

    /**
     * startEmployeeActivity(员工详情页面,点击用户头像触发)
     */
    private void startEmployeeActivity(Class cls, String employeeId) {
        // The employee id is passed as the "employeeId" extra, and the slide animation runs after
        // the start.
        Intent intent = new Intent(activity, cls);
        intent.putExtra("employeeId", employeeId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    /**
     * start local position
     */
    public void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        //设置是否获取最新的定位结果
        locationOption.setOnceLocationLatest(true);
        //不允许模拟位置
        locationOption.setMockEnable(false);
        //设置请求超时时间
        locationOption.setHttpTimeOut(10000);
        //关闭定位缓存
        locationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Sends a like, unlike or comment whose reply is handled with replyPosition set to the feed
     * it was sent for, even when the user has acted on another feed since.
     */
    private void requestForFeed(Observable<String> observable, int requestCode, final int position) {
        // The wrapper captures position as a final value, so each reply writes its own position
        // into replyPosition before delegating.
        setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(int type, android.support.v4.util.ArrayMap<String, Object> data) {
                // Must come before delegation, because the like, unlike and comment cases index
                // feedList with replyPosition.
                replyPosition = position;
                TodayTabPresenter.this.onSuccess(type, data);
            }

            @Override
            public void onFailure(int type, Integer state, String msg) {
                replyPosition = position;
                TodayTabPresenter.this.onFailure(type, state, msg);
            }

            @Override
            public void onError(int type, Throwable throwable) {
                replyPosition = position;
                TodayTabPresenter.this.onError(type, throwable);
            }

            // This wrapper drops list-data callbacks.
            @Override
            public void onDataLoaded(int type, List dataList) {
            }
        });
        request(observable, requestCode);
        // Restores the presenter as the callback for later plain request() calls.
        setCallback(this);
    }

    /**
     * 加载动态列表
     */
    private void loadFeeds() {
        // Reads the current pageNumber, so callers set or change it before calling.
        request(RetrofitFactory.createService(IndexService.class).getIndex(pageNumber, pageSize),
                10026);
    }

    /**
     * A null location is ignored; the client and spinner then stay as they are.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is success; sign takes longitude before latitude.
            if (aMapLocation.getErrorCode() == 0) {
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                Logger.debug("1 macAddr:" + StringUtils.getMacAddress(activity));
                //WIFI环境下才加入Mac地址作为参数
                if (NetworkUtils.isWifi(activity)) {
                    String macAddr = StringUtils.getMacAddress(activity);
                    Logger.debug("2 macAddr:" + macAddr);
                    request(RetrofitFactory.createService(PayrollService.class).sign(longitude, latitude, macAddr),
                            10007);
                } else {
                    request(RetrofitFactory.createService(PayrollService.class).sign(longitude, latitude, ""),
                            10007);
                }
            } else {
                //定位错误
                Logger.error("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // No sign request is sent on this path, so the client is released and the spinner
                // dismissed here.
                locationClient.stopLocation();
                locationClient.onDestroy();
                homeView.dismissProgressDialog();
                ToastHelper.makeToast("定位失败：" + aMapLocation.getErrorInfo(), activity)
                        .show();
            }
        }
    }

    /**
     * startNoticeActivity
     */
    private void startNoticeActivity(Class cls, String noticeId) {
        // The notice id is passed as the "noticeId" extra, with the same slide animation as the
        // other screens.
        Intent intent = new Intent(activity, cls);
        intent.putExtra("noticeId", noticeId);//公告ID
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    /**
     * startH5Activity
     */
    private void startH5Activity(Class cls, String url, String title, boolean isNeedZoom) {
        // isNeedZoom is true for whole-item taps and false for H5 block taps.
        Intent intent = new Intent(activity, cls);
        intent.putExtra("url", url);//url地址
        intent.putExtra("title", title);//界面title
        intent.putExtra("isNeedZoom", isNeedZoom);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }
}
