/*
 * Runs a feed's detail screen: loadComments fetches the feed (request code 10031), and the
 * response fills CommentView and builds adapters for the likers and the comments. Each request
 * passes a code that onSuccess, onFailure and onError switch on. toggleSupport flips the like
 * state before the server answers, and the failure paths undo it. Comment taps lead to a profile,
 * a reply input or a delete dialog. resultMap, position, targetId and replyCommentId carry state
 * between these steps. init must run first, and toggleSupport needs a feed already loaded into
 * resultMap.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.FeedDetailCommentAdapter;
import com.client.xrxs.com.xrxsapp.adapter.SupportAdapter;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.CommentListModel;
import com.client.xrxs.com.xrxsapp.bean.SupportListModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.CommentView;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter extends BasePresenter implements DialogInterface.OnClickListener, FeedDetailCommentAdapter.CommentItemClickListener, SupportAdapter.SupportItemClickListener, ResponseCallback {

    private CommentView view;
    private List<SupportListModel> supportList;
    private List<CommentListModel> commentList;
    private SupportAdapter supportAdapter;
    private FeedDetailCommentAdapter commentAdapter;
    /**
     * Index of the comment chosen for deletion. onCommentClick sets it, and both the dialog's
     * onClick and the 10037 success handler read it.
     */
    private int position;
    /**
     * targetId is the feed last passed to loadComments or toggleSupport, reloaded after a comment
     * posts. replyCommentId goes with the next sendComment and stays set until a comment tap or
     * setReplyCommentId replaces it.
     */
    private String targetId, replyCommentId;
    private SharedPreferences prefs;
    /**
     * The last feed detail map. toggleSupport reads and writes its "isSupport" entry, so a feed
     * must have loaded before any toggle.
     */
    private android.support.v4.util.ArrayMap<String, Object> resultMap;

    public CommentPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        view = new CommentView(activity);
        setCallback(this);
        // Profile store. The current user's name, avatar and employeeId are read from it.
        prefs = activity.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
    }

    @Override
    public void onSuccess(int requestCode, android.support.v4.util.ArrayMap<String, Object> data) {
        //noinspection unchecked
        switch (requestCode) {
            // Feed detail loaded. A missing or empty list leaves its field and adapter untouched
            // and passes false for that section to setSectionVisibility.
            case 10031:
                resultMap = data;
                view.bindFeedDetail(data);
                boolean hasSupports = false, hasComments = false;
                // The raw list of maps is parsed into typed models before binding.
                if (data.get("supportList") != null && ((List) data.get("supportList")).size() != 0) {
                    supportList = JsonUtils.parseList((List) data.get("supportList"), SupportListModel.class);
                    bindSupportList();
                    hasSupports = true;
                }
                if (data.get("commentList") != null && ((List) data.get("commentList")).size() != 0) {
                    commentList = JsonUtils.parseList((List) data.get("commentList"), CommentListModel.class);
                    commentAdapter = new FeedDetailCommentAdapter(commentList, activity);
                    commentAdapter.setOnItemClickListener(this);
                    view.setCommentAdapter(commentAdapter);
                    hasComments = true;
                }
                view.setSectionVisibility(hasSupports, hasComments);
                view.dismissProgressDialog();
                break;
            // The like succeeded on the server, so the current user is appended locally from the
            // stored profile instead of reloading the feed. On a feed loaded with no likers the
            // list and its adapter are made here, and the likers row is shown.
            case 10028:
                SupportListModel model = new SupportListModel();
                model.setName(prefs.getString("name", ""));
                model.setHeadImageUrl(prefs.getString("avatar", ""));
                model.setEmployeeId(prefs.getString("employeeId", ""));
                if (supportList == null) {
                    supportList = new ArrayList<>();
                    bindSupportList();
                    view.setSectionVisibility(true, commentList != null);
                }
                supportList.add(model);
                supportAdapter.notifyDataSetChanged();
                break;
            // Unlike succeeded. Only the first liker whose employeeId matches the stored one is
            // removed. With no match the list is left as it is.
            case 10029:
                for (int i = 0; i < supportList.size(); i++) {
                    if (StringUtils.isEqual(supportList.get(i).getEmployeeId(), prefs.getString("employeeId", ""))) {
                        supportList.remove(i);
                        supportAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            // The feed is reloaded rather than appended to, so the new comment arrives with its
            // server-side id.
            case 10032:
                ToastHelper.makeToast("评论成功", activity).show();
                loadComments(targetId);
                break;
            // position is the index saved by onCommentClick when the delete dialog was opened.
            case 10037:
                ToastHelper.makeToast("删除成功", activity).show();
                commentList.remove(position);
                commentAdapter.notifyDataSetChanged();
                break;
        }
    }

    /** Binds supportList to a new adapter whose taps open the liker. */
    private void bindSupportList() {
        supportAdapter = new SupportAdapter(supportList);
        supportAdapter.setOnItemClickListener(this);
        view.setSupportAdapter(supportAdapter);
    }

    /**
     * Error text is shown for every code but 2006. For like and unlike the optimistic change is
     * undone: a failed unlike (10029) rechecks the box and sets "isSupport" back to "1".
     */
    @Override
    public void onFailure(int requestCode, Integer code, String error) {
        view.dismissProgressDialog();
        if (code != 2006)
            ToastHelper.makeToast(error, activity).show();
        switch (requestCode) {
            case 10029:
                view.setSupportState(true);
                resultMap.put("isSupport", "1");
                break;
            case 10028:
                view.setSupportState(false);
                resultMap.put("isSupport", "0");
                break;
        }
    }

    /**
     * Same rollback as onFailure, but with a fixed network message and the exception message
     * logged.
     */
    @Override
    public void onError(int requestCode, Throwable error) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:" + error.getMessage());
        switch (requestCode) {
            case 10029:
                view.setSupportState(true);
                resultMap.put("isSupport", "1");
                break;
            case 10028:
                view.setSupportState(false);
                resultMap.put("isSupport", "0");
                break;
        }
    }

    @Override
    public void onDataLoaded(int requestCode, List data) {

    }

    /**
     * Liker row tap. position indexes supportList.
     */
    @Override
    public void onItemClick(View view, int position) {
        openEmployeeDetail(supportList.get(position).getEmployeeId());
    }

    /**
     * The tapped child view decides the action. Name or avatar opens the author's profile. Body or
     * row on the user's own comment asks to delete it, and on anyone else's opens a reply input.
     * Other ids do nothing.
     */
    @Override
    public void onCommentClick(View view, int position) {
        // Screen coordinates place the reply input just below the tapped row: top plus height plus
        // 4 dp. For a row at 500 px that is 120 px tall, with 4 dp converting to 8 px, that gives
        // 628.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (view.getId() == R.id.tv_name || view.getId() == R.id.riv_head) {
            openEmployeeDetail(commentList.get(position).getEmployeeId());
        } else if (view.getId() == R.id.rl_comment || view.getId() == R.id.tv_content) {
            String employeeId = activity.
                    getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE)
                    .getString("employeeId", "");
            if (StringUtils.isEqual(commentList.get(position).getEmployeeId(), employeeId)) {
                this.position = position;
                this.view.showConfirmDialog("提醒", "确认删除这条评论吗？", this);
            } else {
                replyCommentId = commentList.get(position).getCommentId();
                this.view.showCommentInput(true, true, "回复" + commentList.get(position).getName());
                this.view.setCommentY(location[1] + view.getHeight() + DisplayUtil.dp2px(activity, 4));
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes the comment at the index saved by onCommentClick. The button index is not
        // consulted.
        deleteComment(commentList.get(position).getCommentId());
    }

    /**
     * targetId is saved here so a posted comment can reload the same feed.
     */
    public void loadComments(String feedId) {
        targetId = feedId;
        request(RetrofitFactory.createService(IndexService.class).getFeedDetail(feedId), 10031);
    }

    /**
     * Optimistic toggle: the checkbox and "isSupport" flip before the response arrives. onFailure
     * and onError restore them if the request does not succeed.
     */
    public void toggleSupport(String feedId) {
        targetId = feedId;
        if (resultMap.get("isSupport") != null && StringUtils.isEqual(resultMap.get("isSupport").toString(), "1")) {
            request(RetrofitFactory.createService(IndexService.class).unSupportFeed(feedId), 10029);
            view.setSupportState(false);
            resultMap.put("isSupport", "0");
        } else {
            request(RetrofitFactory.createService(IndexService.class).supportFeed(feedId), 10028);
            view.setSupportState(true);
            resultMap.put("isSupport", "1");
        }
    }

    /**
     * Empty text returns silently, and whitespace-only text shows a toast. Otherwise the comment
     * is posted with the current replyCommentId, which is null until a reply target is set, and
     * the input is hidden.
     */
    public void sendComment(String feedId, String content) {
        if (content.length() == 0)
            return;
        if (content.trim().length() == 0) {
            ToastHelper.makeToast("请输入合法评论", activity).show();
            return;
        }
        request(RetrofitFactory.createService(IndexService.class)
                .commentFeed(feedId, replyCommentId, content), 10032);
        view.showCommentInput(false, false, "");
    }

    private void openEmployeeDetail(String employeeId) {
        Intent intent = new Intent(activity, EmployeeDetailActivity.class);
        intent.putExtra("employeeId", employeeId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    /**
     * An empty comment id shows a toast instead of sending a delete request.
     */
    private void deleteComment(String commentId) {
        if (!StringUtils.isEmpty(commentId)) {
            request(RetrofitFactory.createService(IndexService.class).deleteFeedComment(commentId), 10037);
        } else {
            ToastHelper.makeToast("数据异常，请刷新后重试", activity).show();
        }
    }

    public CommentView getView() {
        return view;
    }

    /**
     * Overrides the reply target that the next sendComment sends.
     */
    public void setReplyCommentId(String commentId) {
        this.replyCommentId = commentId;
    }
}
