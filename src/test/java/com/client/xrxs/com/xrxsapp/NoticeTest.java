/*
 * Tests the notice screens reached from the Today tab's notice icon: the two-tab list with paging
 * and recreation, a notice's detail and read state, attachment download and opening, and a failed
 * list request. The main field holds the logged-in home screen within one test, so openNotices and
 * openNotice log in only once. list reaches a tab's RecyclerView through the pager's adapter. The
 * helpers wait for the loading dialog to close or for a filled title before returning.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.MyNoticeActivity;
import com.client.xrxs.com.xrxsapp.activity.NoticeDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.app.ActivityStack;
import com.client.xrxs.com.xrxsapp.fragments.FeedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AppTestSupport {

    /**
     * JUnit creates a new instance for each test, so this starts null every time. A test may set
     * it first to watch the home screen before opening notices.
     */
    private MainActivity main;

    /** Taps the Today tab's notice icon and waits for the loading dialog to close. */
    private MyNoticeActivity openNotices() {
        if (main == null) main = login(MOBILE);
        main.findViewById(R.id.iv_notice).performClick();
        // Intents without a component are dropped until one names an activity. If the queue
        // empties, peekNextStartedActivity returns null and the loop throws.
        while (shadowOf(main).peekNextStartedActivity().getComponent() == null) { // the home screen's permission request
            shadowOf(main).getNextStartedActivity();
        }
        MyNoticeActivity notices = follow(main);
        // The latest dialog is taken right after the list opens, and the helper waits until it
        // closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        return notices;
    }

    private static RecyclerView list(MyNoticeActivity notices, int tab) {
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) notices.findViewById(R.id.viewpager)).getAdapter();
        return pages.getItem(tab).getView().findViewById(R.id.recyclerView);
    }

    /** Taps a row of the first tab and waits for the detail to arrive. */
    private NoticeDetailActivity openNotice(int row) {
        MyNoticeActivity notices = openNotices();
        // row indexes the RecyclerView's attached children, so it counts only rows that have been
        // laid out.
        list(notices, 0).getChildAt(row).performClick();
        NoticeDetailActivity detail = follow(notices);
        // A non-empty title means the detail request has returned.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        return detail;
    }

    @Test
    public void noticeListShowsBothTabsAndPages() {
        MyNoticeActivity notices = openNotices();
        List<String> texts = visibleTexts(notices.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("公司公告", "系统消息", "置顶", "关于清明节放假的通知",
                "操作时间 2018-03-16 10:00", "2018 年度体检安排", "系统将于周六凌晨维护")));
        RecyclerView pinned = list(notices, 0);
        // Of the pinned tab's rows, the first shows the read-status marker and the second hides
        // it.
        assertEquals(View.VISIBLE, pinned.getChildAt(0).findViewById(R.id.iv_read_status).getVisibility());
        assertEquals(View.GONE, pinned.getChildAt(1).findViewById(R.id.iv_read_status).getVisibility());
        assertEquals(3, pinned.getAdapter().getItemCount());
        // The right radio button shows the system tab. Its adapter holds 11 items, and after
        // scrolling to position 10, the last, its entry must show with no loading text left.
        notices.findViewById(R.id.rb_right).performClick();
        RecyclerView system = list(notices, 1);
        assertEquals(11, system.getAdapter().getItemCount());
        system.scrollToPosition(10);
        waitUntil(() -> visibleTexts(system).contains("系统更新日志第 1 期"));
        assertFalse(visibleTexts(system).contains("正在加载..."));

        // the phone turns: Android builds the screen anew, and its two pages from their saved state
        notices.recreate();
        // recreate replaces the activity, so ActivityStack's top changes once the new instance
        // registers. Its reload dialog is awaited before the texts of both tabs are checked.
        waitUntil(() -> ActivityStack.getInstance().peek() != notices);
        Activity turned = ActivityStack.getInstance().peek();
        Dialog reloading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !reloading.isShowing());
        assertTrue(visibleTexts(turned).containsAll(Arrays.asList("置顶", "关于清明节放假的通知", "系统更新日志第 1 期")));
    }

    @Test
    public void noticeDetailShowsBodyAndMarksRead() {
        main = login(MOBILE);
        View dot = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FeedFragment)
                .findFirst().get().getView().findViewById(R.id.iv_remind);
        // The Today page's reminder dot must be visible before the first notice is opened.
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        NoticeDetailActivity detail = openNotice(0);
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("关于清明节放假的通知",
                "操作时间 2018-03-16 10:00", "置顶", "附件共1个", "2018年放假安排.txt")));
        WebView body = detail.findViewById(R.id.wb_content);
        // The body reaches the WebView through loadDataWithBaseURL, so the shadow's last call
        // holds its HTML.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("清明节放假时间为 4 月 5 日至 7 日"));
        // Leaving Today and returning to it is the step after which the dot must be hidden.
        main.findViewById(R.id.rl_job).performClick();
        main.findViewById(R.id.rl_today).performClick();
        waitUntil(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void attachmentDownloadsAndOpensTheWrittenFile() throws Exception {
        NoticeDetailActivity detail = openNotice(0);
        RecyclerView attachments = detail.findViewById(R.id.recyclerView);
        attachments.getChildAt(0).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        // The first row of the DownloadManager query holds the enqueued request's id, which is
        // used below to look up the request and to signal completion.
        try (Cursor c = downloads.query(new DownloadManager.Query())) {
            assertTrue(c.moveToFirst());
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(server.baseUrl() + "attachment/1", shadowOf(request).getUri().toString());
        // The shadow DownloadManager transfers nothing, so the test fetches the attachment from
        // the server and writes it to the requested destination itself. Files.copy fails if that
        // file already exists.
        File target = new File(shadowOf(request).getDestination().getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, target.toPath());
        }
        // The app waits for a successful status plus a completion broadcast carrying this id
        // before it opens the file.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitUntil(() -> true);
        // The viewer is started from the application context, so its intent is read from the
        // application's shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(target, new File(open.getData().getPath()));
        assertEquals("text/plain", open.getType());
    }

    @Test
    public void noticeWithoutAttachmentsAndFailedTabList() {
        NoticeDetailActivity detail = openNotice(1);
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("2018 年度体检安排"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_num).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.recyclerView).getVisibility());
        // From here on, requests go to port 1 on the loopback address, so the list request fails
        // with a connection error. main is already set, so openNotices does not log in again.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        openNotices();
        assertEquals("网络开小差了，请稍候重试", ShadowToast.getTextOfLatestToast());
    }
}
