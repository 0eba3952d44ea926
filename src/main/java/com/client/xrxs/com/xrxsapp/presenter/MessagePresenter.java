/*
 * Loads the user's messages in init (flag 10030) and shows them through NewMessageAdapter. It then
 * marks every loaded message as read by sending their ids joined with commas (flag 10035). Item
 * clicks are routed by the message's type, and for type 0 also by its detail type, to a notice
 * detail, a web page, an employee detail or a feed detail. Each of these opens with the same
 * slide-in transition.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.activity.FeedDetailActivity;
import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.NoticeDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.NewMessageAdapter;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.BirthdayMetaModel;
import com.client.xrxs.com.xrxsapp.bean.NewMessageModel;
import com.client.xrxs.com.xrxsapp.bean.NoticeMetaModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.view.MessageListPage;

import java.util.List;

public class MessagePresenter extends BasePresenter implements ResponseCallback, NewMessageAdapter.NewMessageItemClickListener {
    private MessageListPage view;
    private NewMessageAdapter messageAdapter;
    /**
     * Parsed list whose indexes match adapter positions; onItemClick reads from it by position. It
     * stays null until a load returns data.
     */
    private List<NewMessageModel> messages;

    public MessagePresenter(Activity activity) {
        super(activity);
    }

    private void openEmployeeDetail(String employeeId) {
        Intent intent=new Intent(activity, EmployeeDetailActivity.class);
        intent.putExtra("employeeId", employeeId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    private void openWebPage(String url, String title, boolean isNeedZoom) {
        Intent intent=new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isNeedZoom", isNeedZoom);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    private void openFeedDetail(String feedId) {
        Intent intent=new Intent(activity, FeedDetailActivity.class);
        intent.putExtra("feedId", feedId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    private void openNoticeDetail(String noticeId) {
        Intent intent=new Intent(activity, NoticeDetailActivity.class);
        intent.putExtra("noticeId", noticeId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    @Override
    public void init() {
        view=new MessageListPage(activity);
        setCallback(this);
        // The progress dialog is dismissed in onDataLoaded, onFailure or onError, whichever ends
        // the request.
        view.showProgressDialog("加载中...");
        requestList(RetrofitFactory.createService(IndexService.class).getMessageList(), 10030);
    }

    @Override
    public void onSuccess(int flag, android.support.v4.util.ArrayMap<String, Object> extraData) {

    }

    @Override
    public void onFailure(int flag, Integer errorCode, String error) {
        view.dismissProgressDialog();
        if(errorCode.intValue()!=2006) {
            ToastHelper.makeToast(error, activity).show();
        }
    }

    @Override
    public void onError(int flag, Throwable t) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:"+t.getMessage());
    }

    @Override
    public void onDataLoaded(int flag, List data) {
        switch (flag) {
            case 10030:
                view.dismissProgressDialog();
                // With null or empty data, no adapter is set and no read callback is sent.
                if(data!=null&&data.size()>0) {
                    messages=JsonUtils.parseList(data, NewMessageModel.class);
                    messageAdapter=new NewMessageAdapter(messages);
                    view.setMessageAdapter(messageAdapter, this);
                    // Builds the id list with a comma before every id after the first. For
                    // example, ids 4, 7 and 9 become "4,7,9".
                    StringBuilder builder=new StringBuilder();
                    for(int i=0;i<messages.size();i++) {
                        if(StringUtils.isEmpty(builder.toString())) {
                            builder.append(messages.get(i).getId());
                        } else {
                            builder.append(","+messages.get(i).getId());
                        }
                    }
                    request(RetrofitFactory.createService(IndexService.class).readMessageCallback(builder.toString()), 10035);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The type must be a numeric string, because Integer.parseInt throws on anything else.
        int type= Integer.parseInt(messages.get(position).getType());
        switch (type) {
            case 0:
                // Detail type "3" means the meta JSON carries a notice id. Any other type-0
                // message opens its URL with the common parameters added: "page" becomes "page?"
                // plus the params, and "page?a=1" becomes "page?a=1&" plus the params.
                if(StringUtils.isEqual(messages.get(position).getDetailType(), "3")) {
                    NoticeMetaModel metaModel=JsonUtils.fromJson(messages.get(position).getMeta(), NoticeMetaModel.class);
                    if(metaModel!=null) {
                        openNoticeDetail(metaModel.getNoticeId());
                    } else {
                        ToastHelper.makeToast("数据异常，请刷新重试", activity).show();
                    }
                } else {
                    String url=messages.get(position).getUrl();
                    openWebPage(url.contains("?")?(url+"&"+StringUtils.getCommonParams()):(url+"?"+StringUtils.getCommonParams()), messages.get(position).getTitle(), true);
                }
                break;
            case 1:
                // Here view is the clicked child, not the field. A tap on the head image opens the
                // employee from the birthday meta, and any other tap opens the feed.
                if(view.getId()==R.id.riv_head) {
                    BirthdayMetaModel metaModel=JsonUtils.fromJson(messages.get(position).getMeta(), BirthdayMetaModel.class);
                    if(metaModel!=null&&StringUtils.isNotEmpty(metaModel.getEmployeeId())) {
                        openEmployeeDetail(metaModel.getEmployeeId());
                    }
                } else {
                    openFeedDetail(messages.get(position).getFeedId());
                }
            default:
                break;
        }
    }

    public MessageListPage getView() {
        return view;
    }
}
