/*
 * Simulates push-service broadcasts to the app and checks what the app does with them. A
 * registration id is uploaded to the server. A background message posts a notification whose tap
 * opens the target screen. With MainActivity in the foreground, a message is routed to that
 * running activity instead. Unknown or malformed messages are ignored. push builds every broadcast
 * and message wraps it for custom messages. inForeground and bringForward stand in for the system
 * task list and the singleTask new-intent delivery. unreadMessages reads server state through the
 * app's own Retrofit service.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.NoticeDetailActivity;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push messages delivered to MyPushReceiver (registered in the manifest) as the push service sends them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    private static void push(String action, String key, String value) {
        // Category and package are both the app's package name, so only this app's receiver gets
        // the broadcast.
        Intent intent = new Intent(action).addCategory(context().getPackageName()).setPackage(context().getPackageName());
        // Every push carries the same message text, which the notification test reads back.
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "您有一条新提醒");
        // A null key sends the message text alone.
        if (key != null) intent.putExtra(key, value);
        context().sendBroadcast(intent);
        // Lets any work the receiver queued run before the caller asserts.
        advance(0);
    }

    private static void message(String extra) {
        // Custom messages carry their routing data as a JSON string in EXTRA_EXTRA.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, extra);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Makes MainActivity the top activity of the front task, as the system reports it. */
    private static void inForeground() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context(), MainActivity.class);
        // The task list is replaced by this single task, so anything asking ActivityManager for
        // running tasks sees MainActivity on top.
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Delivers the intent the receiver started to the running singleTask MainActivity, as Android does. */
    private static void bringForward(MainActivity main) {
        Intent started = nextStarted();
        // The receiver must have targeted MainActivity. Any other started intent fails here.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is only recorded by the test runtime, so onNewIntent is invoked
        // directly on the existing activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, started);
        advance(0);
    }

    /** The unread message count the server now reports to the logged-in user. */
    private static int unreadMessages() {
        List<ApiResult> got = new ArrayList<>();
        // The request goes through the app's own service and subscription helper, so it carries
        // the logged-in session.
        ApiRequests.subscribe(RetrofitFactory.createService(IndexService.class).getUnReadMessageCount(), new ApiCallback<ApiResult>() {
            @Override
            public void onNext(ApiResult result) {
                got.add(result);
            }
        });
        // The callback may run later, so the wait ends at the first result.
        waitUntil(() -> !got.isEmpty());
        // count is parsed from its string form, so a numeric or a string count both work.
        return Integer.parseInt(got.get(0).getData().get("count").toString());
    }

    private static Intent nextStarted() {
        // The receiver's starts are recorded on the application, not on an activity. Each call
        // consumes one intent, and returns null once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void registrationUploadsTheId() {
        login(MOBILE);
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-0001");
        // The server stores the uploaded id under employee id "1", the logged-in user.
        waitUntil(() -> "reg-0001".equals(server.deviceToken("1")));
    }

    @Test
    public void noticeMessageTapOpensTheNotice() {
        login("13800000002");
        // This user starts with one unread message, the notice read at the end.
        assertEquals(1, unreadMessages());
        // Type 5 is a notice message carrying the notice id.
        message("{\"type\":\"5\",\"noticeId\":\"1\",\"feedId\":\"1\"}");
        // The posted notification has id 1.
        Notification posted = shadowOf(notifications()).getNotification(1);
        assertEquals("您有一条新提醒", shadowOf(posted).getContentText());
        // MainActivity is not in the foreground here, so nothing is started and only the
        // notification appears.
        assertNull(nextStarted());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // Building MainActivity from the saved tap intent reproduces the user tapping the
        // notification.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        NoticeDetailActivity notice = follow(main);
        waitUntil(() -> visibleTexts(notice.getWindow().getDecorView()).contains("关于清明节放假的通知"));
        // Opening the notice marks it read, bringing the unread count to 0.
        waitUntil(() -> unreadMessages() == 0);
    }

    @Test
    public void foregroundMessagesOpenAtOnce() {
        MainActivity main = login("13800000003");
        // The wait lets the home screen finish loading before its state is checked.
        waitUntil(() -> visibleTexts(main.getWindow().getDecorView()).contains("李娜"));
        inForeground();
        // The reminder dot on the Today tab starts hidden, and so does the new-message banner.
        View dot = main.findViewById(R.id.rl_today).findViewById(R.id.iv_remind);
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(visibleTexts(main.getWindow().getDecorView()).contains("你有新消息，点击查看"));
        // Type 9 shows the dot and the banner, without opening a screen.
        message("{\"type\":\"9\",\"feedId\":\"1\"}");
        bringForward(main);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("你有新消息，点击查看"));

        // Type 2 carries a page url and opens it in H5Activity.
        message("{\"type\":\"2\",\"url\":\"" + server.baseUrl() + "h5/approval\",\"feedId\":\"1\"}");
        bringForward(main);
        H5Activity web = follow(main);
        // The app appends a token query to the pushed url.
        assertTrue(web.getIntent().getStringExtra("url").startsWith(server.baseUrl() + "h5/approval?token="));
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("申请列表"));
    }

    @Test
    public void unknownTypeAndBadExtraPostNothing() {
        // The foreground is set so that any routing would start an activity and be caught below.
        // The test covers three cases: type 12, a non-JSON extra, and JSON with no type.
        inForeground();
        message("{\"type\":\"12\",\"feedId\":\"1\"}");
        message("not json");
        message("{\"feedId\":\"1\"}");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(nextStarted());
    }
}
