/*
 * Shows one notice. The constructor sends a detail request and a mark-as-read request for the
 * given id, and onSuccess fills the page from the detail reply, including its attachments. Tapping
 * an attachment passes its URL to the system DownloadManager and records the download id with the
 * file name. init creates the view, the adapter and the callback registration that onSuccess
 * depends on.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.client.xrxs.com.xrxsapp.adapter.AttachmentAdapter;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.NoticeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.DateFormatter;
import com.client.xrxs.com.xrxsapp.view.NoticeDetailPage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 公告详情
 */
public class NoticeDetailPresenter extends BasePresenter implements AttachmentAdapter.OnAttachmentClickListener, ResponseCallback {
    private NoticeDetailPage view;
    /**
     * Raw attachment maps from the reply, each read through its "downloadURL" and "name" keys. The
     * adapter is built on this list, so the list is filled in place and the adapter is then
     * notified.
     */
    private List<LinkedHashMap<String, Object>> attachmentList;
    private AttachmentAdapter adapter;

    /**
     * Both requests start here, before init runs. onSuccess handles only 10003, so the read-mark
     * reply under 10038 leaves the switch without effect.
     */
    public NoticeDetailPresenter(Activity activity, String noticeId) {
        super(activity);
        // 请求详情数据
        request(RetrofitFactory.createService(NoticeService.class).getNoticeDetail(noticeId), 10003);
        // 公告已读接口
        request(RetrofitFactory.createService(IndexService.class).readNoticeDetail(noticeId), 10038);
    }

    /**
     * The file is saved in the app's external files Downloads folder, using the attachment name as
     * the file name; the same title labels the notification.
     */
    private void startDownload(String url, String title) {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        request.allowScanningByMediaScanner();

        request.setTitle(title);
        request.setDescription("下载中...");
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS + File.separator, title);
        // enqueue returns the id the system gives this download. It is stored as a string key in
        // the "downloadcomplete" preferences, with the title as the value, so the title can be
        // looked up from the id.
        long downloadId = downloadManager.enqueue(request);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("" + downloadId, title).apply();
    }

    @Override
    public void init() {
        // view
        view = new NoticeDetailPage(activity, true);
        // data
        attachmentList = new ArrayList<>();
        adapter = new AttachmentAdapter(attachmentList);
        adapter.setOnItemClickListener(this);
        view.setAttachmentAdapter(adapter);
        // 初始化回调
        setCallback(this);
        // 如果进入页面，直接打开dialog
        view.showProgressDialog("加载中...");
    }

    @Override
    public void onSuccess(int requestCode, android.support.v4.util.ArrayMap<String, Object> response) {
        // A flag counts as set only when its text is exactly "1"; any other value gives false. The
        // entity patterns below contain no regex metacharacters, so each replaceAll acts as a
        // plain replacement.
        switch (requestCode) {
            // 请求到公告详情
            case 10003:
                /**
                 * 置顶、附件显示
                 * 公告标题
                 * 操作时间
                 * 公告内容
                 */
                // 置顶、附件显示
                view.setTopAndIconVisible("1".equals(response.get("topStatus").toString()),
                        "1".equals(response.get("hasAttachment").toString()));
                // 公告标题
                // 操作时间
                // 公告内容
                String rawContent =  response.get("content").toString();
                // 还原转义的HTML字符
                String content = rawContent.replaceAll("&gt;", ">")
                        .replaceAll("&lt;", "<")
                        .replaceAll("&amp;", "&")
                        .replaceAll("&nbsp;", " ")
                        .replaceAll("&quot;", "\"")
                        .replaceAll("&copy;", "©");
                // By this point content has had entities restored in the order shown above.
                // Because &amp; is replaced after &gt; and &lt;, "&amp;lt;" ends as "&lt;", not
                // "<", so only one level is undone.
                view.showNotice(response.get("title").toString(),
                        "操作时间 " + DateFormatter.format(response.get("operateTime").toString())
                        , content);
                /**
                 * 附件数量、列表
                 */
                // 附件数量
                if (response.get("attachmentNum").toString() != null && !"0".equals(response.get("attachmentNum").toString())) {
                    // The count and the list are shown only when attachmentNum is not "0" and the
                    // list is present; otherwise the attachment section is hidden with an empty
                    // count.
                    if (response.get("attachmentList") != null) {
                        view.showAttachments(true, response.get("attachmentNum").toString());
                        // 附件列表
                        attachmentList.addAll((ArrayList<LinkedHashMap<String, Object>>) response.get("attachmentList"));
                        // New maps are appended to the list the adapter was built on, so notifying
                        // it makes the new rows appear.
                        adapter.notifyDataSetChanged();
                    } else {
                        view.showAttachments(false,"");
                    }
                } else {
                    view.showAttachments(false,"");
                }

                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Integer errorCode, String msg) {
        view.dismissProgressDialog();
        // 错误码2006不弹出提示
        if (errorCode != 2006) {
            ToastHelper.makeToast(msg, activity).show();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:" + e.getMessage());
    }

    @Override
    public void onDataLoaded(int requestCode, List data) {

    }

    /**
     * pos is an index into attachmentList, the same list the adapter shows, so the row tapped and
     * the map read here match.
     */
    @Override
    public void onItemClick(View v, int pos) {
        // 附件下载
        String url = attachmentList.get(pos).get("downloadURL").toString();
        com.logger.Logger.print("downloadURL:" + url);
        ToastHelper.makeToast("开始下载", activity).show();
        startDownload(url, attachmentList.get(pos).get("name").toString());
    }

    public NoticeDetailPage getView() {
        return view;
    }
}
