/*
 * Receives push broadcasts: it uploads a new registration id, turns custom messages into
 * notifications or screen starts, and logs every other action. onReceive stores the context in
 * appContext first, and showNotification and openWebPage read that field, so they work only after
 * onReceive has set it. handlePushMessage reads a numeric type and optional url, noticeId and
 * feedId from the JSON extra. It then picks, per type, whether to notify with a web page, notify
 * with a notice, start MainActivity directly or only log. Every notification uses the same id, so
 * a newer one replaces the one shown.
 */
package com.client.xrxs.com.xrxsapp.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.logger.Logger;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;


public class MyPushReceiver extends BroadcastReceiver {

    /**
     * Context of the latest broadcast, overwritten on each onReceive call.
     */
    private Context appContext;


    /**
     * Builds a log text with one line per extra. The notification id is read as an int and the
     * connection flag as a boolean, so those two print their values, since getString gives null
     * for non-string entries.
     */
    private static String dumpExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Decodes a custom message and routes it by type. When the extra is missing or not valid JSON,
     * type stays 0 and the message is only logged.
     */
    private void handlePushMessage(Context context, Bundle bundle) {
        String msgContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String msgExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.log("Jpush", "EXTRA_MESSAGE:" + msgContent);
        Logger.log("Jpush", "EXTRA_EXTRA:" + msgExtra);

        //消息内容
        String content;
        //模块id
        int type = 0;
        //跳转的h5url
        String h5url = "";
        //新公告的noticeId
        String noticeId = "";
        //新消息的 feedId
        String feedId = "";

        // A message without text still gets a default prompt for the notification.
        if (msgContent == null) {
            content = "提醒，点击查看";
        } else {
            content = msgContent;
        }

        if (msgExtra != null) {
            try {
                JSONObject jo = new JSONObject(msgExtra);
                // optInt gives 0 for a missing or non-numeric type, which sends the message down
                // the plain-message branch.
                type = jo.optInt("type");
                Logger.log("Ang", "type:" + type);

                // Only these types carry a page address, and only type 5 carries a notice id; the
                // others keep empty strings.
                if (type == 2 || type == 3 || type == 4 || type == 6 || type == 7 || type == 8) {
                    h5url = jo.optString("url");
                    Logger.log("Ang", "url:" + h5url);
                } else if (type == 5) {
                    noticeId = jo.optString("noticeId");
                    Logger.log("Ang", "noticeId:" + noticeId);
                }
                // feedId is read for every type and is empty when absent.
                feedId = jo.optString("feedId");
                Logger.log("Ang", "feedId:" + feedId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // type and feedId are put on the intent before branching, so every notified or started
        // intent carries them.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("feedId", feedId);
        switch (type) {
            // Type 0, like any unknown type, builds no notification.
            case 0:
                //收到普通消息
                Logger.print("收到普通消息");
                break;
            case 1:
                //打卡提醒
                Logger.print("打卡提醒");
                // CLEAR_TOP brings an existing MainActivity to the top by finishing the activities
                // above it.
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showNotification(intent, content, type);
                break;
            case 2:
                //收到审批结果通知，模块id 2
                Logger.print("收到审批结果通知");
                openWebPage(intent, h5url, content, "申请列表", type);
                break;
            case 3:
                //收到待办审批提醒，模块id 3
                Logger.print("收到待办审批提醒");
                openWebPage(intent, h5url, content, "我的审批", type);
                break;
            case 4:
                //收到考勤提醒，模块id 4
                Logger.print("收到考勤提醒");
                openWebPage(intent, h5url, content, "我的考勤", type);
                break;
            case 5:
                //收到新公告提醒
                Logger.print("收到新公告提醒");
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The notice id rides inside a nested data bundle, under the same extra key that
                // openWebPage uses for its url and title.
                Bundle data = new Bundle();
                data.putString("noticeId", noticeId);
                intent.putExtra("data", data);
                showNotification(intent, content, type);
                break;
            case 6:
                //收到面试提醒
                Logger.print("收到面试提醒");
                openWebPage(intent, h5url, content, "招聘通知", type);
                break;
            case 7:
                //收到工资条通知
                Logger.print("收到工资条通知");
                openWebPage(intent, h5url, content, "工资条", type);
                break;
            case 8:
                //	收到新简历推荐
                Logger.print("收到新简历推荐");
                openWebPage(intent, h5url, content, "招聘通知", type);
                break;
            case 9:
                //  收到点对点评论
                Logger.print("收到点对点评论");
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A comment is shown only by starting MainActivity while it is in the foreground;
                // otherwise nothing is shown and no notification is made.
                if (NetworkUtils.isForeground(context, "com.client.xrxs.com.xrxsapp", MainActivity.class.getName())) {
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    private void showNotification(Intent intent, String content, int type) {
        // The same value serves as request code and notification id. With FLAG_UPDATE_CURRENT the
        // pending intent keeps the newest extras, so tapping opens the latest message.
        final int NOTIFICATION_ID = 1;
        PendingIntent pi = PendingIntent.getActivity(appContext, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        builder.setSmallIcon(R.mipmap.ic_launcher_web)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        builder.setContentText(content);
        builder.setContentTitle("提醒");
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
        // bring MainActivity forward when it is already in the foreground
        if (NetworkUtils.isForeground(appContext, "com.client.xrxs.com.xrxsapp", MainActivity.class.getName())) {
            Logger.debug("MainActivity  isForeground");
            Intent newIntent = new Intent();
            newIntent.setClass(appContext, MainActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // putExtras copies type, feedId and any data bundle, so the foreground screen receives
            // the same payload as the notification.
            newIntent.putExtras(intent);
            appContext.startActivity(newIntent);
        }
    }

    private void openWebPage(Intent intent, String url, String content, String title, int type) {
        // An invalid url drops the message entirely: no notification is shown for it.
        if (StringUtils.isValidUrl(url)) {
            // Common parameters are joined with the right separator: page?x=1 becomes page?x=1&
            // plus the parameters, and page becomes page? plus the parameters.
            if (url.contains("?")) {
                url = url + "&" + StringUtils.getCommonParams();
            } else {
                url = url + "?" + StringUtils.getCommonParams();
            }
            intent.setClass(appContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("title", title);
            // Pages opened from a push always ask for zoom support.
            data.putBoolean("isNeedZoom", true);
            intent.putExtra("data", data);
            showNotification(intent, content, type);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because the helper methods use appContext rather than a parameter.
        appContext = context;
        Bundle bundle = intent.getExtras();

        Log.e("Ang", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // A new registration id is uploaded through IndexService each time this broadcast
            // arrives.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.e("Ang", "[MyReceiver] 接收Registration Id : " + regId);
            //send the Registration Id to your server...
            final IndexService indexService = RetrofitFactory.createService(IndexService.class);
            // Uploads the registration id with platform "android", the app version as a string,
            // the OS version, and brand and model joined by a space. Both results are ignored.
            ApiRequests.subscribe(indexService.uploadDeviceToken(regId, "android", StringUtils.getVersionCode(appContext)+"", StringUtils.getOsVersion(),
                    StringUtils.getDeviceBrand() + " " + StringUtils.getDeviceModel()), new ApiCallback<ApiResult>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ApiResult result) {

                }
            });
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.e("Ang", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Only custom messages are routed; notifications the push service displays itself are
            // just logged below.
            handlePushMessage(appContext, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.e("Ang", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.e("Ang", "[MyReceiver] 用户点击打开了通知");
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.e("Ang", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // A missing flag reads as disconnected.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e("Ang", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            // Any other action is logged and ignored.
            Log.e("Ang", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
