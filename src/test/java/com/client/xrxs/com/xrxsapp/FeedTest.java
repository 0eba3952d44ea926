/*
 * Tests the Today feed, liking, commenting, replying and deleting there, the feed detail screen,
 * and the new-message list, all through the real screens against the test server. After each
 * action the test checks both what the rows show and what the server now holds. The server data is
 * fetched through the app's own IndexService. Popups, dialogs and started intents are found
 * through Robolectric shadows, and finger taps and a pull to refresh are built from synthetic
 * MotionEvents. The feed field is set by today() and read by row(), so each test calls today()
 * first.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.activity.FeedDetailActivity;
import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.NewMessageActivity;
import com.client.xrxs.com.xrxsapp.activity.NoticeDetailActivity;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.widget.calendarview.schedule.ScheduleLayout;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import rx.Observable;

/** The Today feed, reacting to it, feed detail and the new-message list (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTestSupport {

    /**
     * Set by today(); row(), laidOut() and likeIcon() all read it.
     */
    private RecyclerView feed;

    private MainActivity today(String mobile) {
        MainActivity main = login(mobile);
        feed = ((ScheduleLayout) main.findViewById(R.id.slSchedule)).getScheduleRecyclerView();
        // The adapter appears and fills only once the first page has arrived from the server.
        waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return main;
    }

    /** The feed row at position, scrolled into view and laid out. */
    private View row(int position) {
        feed.scrollToPosition(position);
        // Unlike the inherited row(list, position), this does not poll: 50 ms of looper time is
        // expected to lay the row out.
        advance(50);
        return item(feed, position);
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the stand-in answers now, asked through the app's own service. */
    private static JsonNode server(Observable<String> call) {
        try {
            // path("data") gives a missing node instead of null, so later path calls on a failed
            // answer read as empty rather than throwing.
            return new ObjectMapper().readTree(call.toBlocking().first()).path("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A field of each entry of a list in the feed's detail from the stand-in, each followed by '|'. */
    private static String detail(String feedId, String list, String field) {
        String joined = "";
        // Two likers A and B give "A|B|"; an empty list gives "".
        for (JsonNode n : server(api().getFeedDetail(feedId)).path(list)) joined += n.path(field).asText() + "|";
        return joined;
    }

    private static IndexService api() {
        return RetrofitFactory.createService(IndexService.class);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View popup(int id) {
        // The comment input lives in a popup window, outside the activity's view tree, so it is
        // looked up through the latest popup.
        return shadowOf((Application) context()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void comment(View button, String text) {
        button.performClick();
        ((EditText) popup(R.id.et_content)).setText(text);
        // The order matters: the button opens the popup, the text is set, and only then is send
        // pressed.
        popup(R.id.iv_send).performClick();
    }

    private static void opened(Activity from, Class<?> screen, String key, String value) {
        // This takes the next started intent in order. The extra is matched by prefix because URLs
        // carry further query parameters.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(key), next.getStringExtra(key).startsWith(value));
    }

    /** Taps the text view where the given words are, as a finger does. */
    private static void tapText(TextView view, String words) {
        android.text.Layout layout = view.getLayout();
        // One past the start of the words puts the point inside them rather than on their leading
        // edge.
        int offset = view.getText().toString().indexOf(words) + 1;
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // One pixel above the baseline keeps the y coordinate inside the line's glyphs.
        float y = view.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 1;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, which reaches the text's
        // clickable spans.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls the list down; Robolectric draws no spinner animation, whose end calls the listener, so that call is made here. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The gesture starts 5 px above the bottom edge; the ten moves of 80 px then drag 800 px
        // downwards before release.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 5;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 80, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 800, 0));
        // The refreshing state shows that the gesture was recognised as a pull.
        assertTrue(layout.isRefreshing());
        // The listener is read from the private mListener field so that it can be called as the
        // animation end would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Refreshing stops only when the reload's answer has been handled.
        waitUntil(() -> !layout.isRefreshing());
    }

    @Test
    public void todayShowsHeaderFeedAndPages() throws Exception {
        MainActivity main = today("13800000003");
        // The header views sit in the swipe layout's parent, not inside the list.
        View header = (View) main.findViewById(R.id.swipeRefreshLayout).getParent();
        LocalDate now = LocalDate.now();
        List<String> calendar = visibleTexts(main.findViewById(R.id.layout_calendar));
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", ((TextView) header.findViewById(R.id.tv_title)).getText());
        // The days-to-payday figure is taken from the server's own index answer, so the check does
        // not depend on today's date.
        String days = server(api().getIndex(1, 1)).path("salaryDay").asText();
        assertEquals(List.of("距离发工资还有", days, "天"), calendar.subList(0, 3));
        assertTrue(calendar.contains(String.valueOf(now.getDayOfMonth())));
        // no unread message: no reminder and no tab dot; unread notices: the notice dot
        assertEquals(View.INVISIBLE, header.findViewById(R.id.rl_remind).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_today).findViewById(R.id.iv_remind).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_remind).getVisibility());
        // employee, system and web rows
        assertEquals(List.of("李娜", "2018-03-20 09:30", "新版本回归测试全部通过，感谢研发同学的支持！"), visibleTexts(row(0)));
        assertTrue(visibleTexts(row(1)).contains("今天是王芳的生日，快去送上祝福吧"));
        assertTrue(visibleTexts(row(2)).contains("2018 年度体检安排"));
        // 10 rows and the load-more footer; reaching it loads page 2, whose 2 rows end the paging
        assertEquals(11, feed.getAdapter().getItemCount());
        row(10);
        // Reaching the footer loads page 2: its 2 rows replace the footer, giving 12 items.
        waitUntil(() -> feed.getAdapter().getItemCount() == 12);
        assertTrue(visibleTexts(row(11)).contains("三八节活动照片集锦"));
        row(0);
        // A pull reloads page 1 only, so the count drops back to 10 rows plus the footer.
        pull(main.findViewById(R.id.swipeRefreshLayout));
        assertEquals(11, feed.getAdapter().getItemCount());
    }

    @Test
    public void loadMoreAfterAFailedOneLoadsTheSamePage() {
        today("13800000003");
        // the session ends on the server, so the next page is answered with code 2006
        server(RetrofitFactory.createService(UserService.class).logout(""));
        // Reaching the footer here triggers a load that fails with code 2006.
        row(10);
        // A second login opens a fresh session on the server.
        login("13800000003");
        row(0);
        // Reaching the footer again must ask for page 2 once more, not skip to page 3, so the
        // count becomes 12.
        row(10);
        waitUntil(() -> feed.getAdapter().getItemCount() == 12);
        assertTrue(visibleTexts(row(11)).contains("三八节活动照片集锦"));
    }

    @Test
    public void likeCommentReplyDeleteAndOpenOnToday() throws Exception {
        MainActivity main = today(MOBILE);
        // row 1: 王芳's birthday, liked by me, commented on by 刘洋
        assertTrue(visibleTexts(row(1)).contains("       张伟"));
        row(1).findViewById(R.id.iv_support).performClick();
        // Unliking hides the likers area once its only liker is gone, and the server list empties.
        waitUntil(() -> row(1).findViewById(R.id.fl_support_list).getVisibility() == View.GONE);
        assertEquals("", detail("2", "supportList", "name"));
        row(1).findViewById(R.id.iv_support).performClick();
        waitUntil(() -> visibleTexts(row(1)).contains("       张伟"));
        assertEquals("张伟|", detail("2", "supportList", "name"));

        comment(row(1).findViewById(R.id.iv_comment), "生日快乐呀");
        toast("评论成功");
        assertTrue(visibleTexts(row(1)).contains("张伟：生日快乐呀"));
        // Tapping another person's comment opens the popup as a reply to that person, as the hint
        // checked next shows.
        comment(item(row(1).findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_comment), "谢谢");
        assertEquals("回复刘洋", ((TextView) popup(R.id.et_content)).getHint().toString());
        waitUntil(() -> visibleTexts(row(1)).contains("张伟回复刘洋：谢谢"));
        assertEquals("生日快乐！|生日快乐呀|谢谢|", detail("2", "commentList", "content"));
        // Only the reply carries a replyPersonId; the two direct comments have empty ones.
        assertEquals("||4|", detail("2", "commentList", "replyPersonId"));

        // Tapping one's own comment asks for confirmation to delete it instead of opening a reply.
        item(row(1).findViewById(R.id.recyclerView), 1).findViewById(R.id.tv_comment).performClick();
        confirm();
        toast("删除成功");
        assertFalse(visibleTexts(row(1)).contains("张伟：生日快乐呀"));
        assertEquals("生日快乐！|谢谢|", detail("2", "commentList", "content"));
        // what a refresh brings from the server reads the same
        List<String> shown = visibleTexts(row(1));
        // The list is scrolled to the top first so that the pull gesture starts a refresh.
        row(0);
        pull(main.findViewById(R.id.swipeRefreshLayout));
        // The row rebuilt from the server's data must read the same as the one updated locally.
        assertEquals(shown, visibleTexts(row(1)));

        // The avatar, the web link and the notice row each open their screen with the feed's ids.
        row(1).findViewById(R.id.riv_head).performClick();
        opened(main, EmployeeDetailActivity.class, "employeeId", "3");
        row(2).findViewById(R.id.ll_h5).performClick();
        opened(main, H5Activity.class, "url", server.baseUrl() + "h5/feed?id=3&");
        row(3).performClick();
        opened(main, NoticeDetailActivity.class, "noticeId", "1");
    }

    private int likeIcon(int position) {
        // The id of the resource the like icon was created from tells the liked and not-liked
        // states apart.
        return shadowOf(((ImageView) row(position).findViewById(R.id.iv_support)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeUnlikeOrCommentAnsweredWithErrorLeavesTheItem() {
        today(MOBILE);
        List<String> liked = visibleTexts(row(1)), notLiked = visibleTexts(row(2));
        // the session ends on the server, so it answers every later request with code 2006
        server(RetrofitFactory.createService(UserService.class).logout(""));
        row(1).findViewById(R.id.iv_support).performClick();
        advance(50);
        // An error answer leaves the liked row showing the liked icon.
        waitUntil(() -> likeIcon(1) == R.mipmap.feed_support_selected);
        row(2).findViewById(R.id.iv_support).performClick();
        advance(50);
        waitUntil(() -> likeIcon(2) == R.mipmap.feed_support);
        comment(row(1).findViewById(R.id.iv_comment), "发不出去");
        toast("评论失败");
        assertEquals(liked, visibleTexts(row(1)));
        assertEquals(notLiked, visibleTexts(row(2)));
    }

    /** The feed row at position after a layout pass such as the next frame makes, with nothing else run. */
    private View laidOut(int position) {
        // Measuring and laying out directly runs no queued messages, so a pending server reply is
        // not delivered between two taps.
        feed.measure(View.MeasureSpec.makeMeasureSpec(feed.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(feed.getHeight(), View.MeasureSpec.EXACTLY));
        feed.layout(feed.getLeft(), feed.getTop(), feed.getRight(), feed.getBottom());
        return item(feed, position);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void replyToAnEarlierLikeOrCommentGoesToItsOwnFeed() {
        today(MOBILE);
        row(2);
        // row 1 is liked by me, row 2 is not; the tap on row 2 comes before the reply for row 1
        row(1).findViewById(R.id.iv_support).performClick();
        // This tap on row 2 is issued before the reply to row 1's unlike has been handled.
        laidOut(2).findViewById(R.id.iv_support).performClick();
        waitUntil(() -> texts(row(2)).contains("张伟"));
        assertFalse(texts(row(1)).contains("张伟"));
        comment(row(1).findViewById(R.id.iv_comment), "生日快乐呀");
        // This second tap on row 2 is issued before the comment's reply arrives; it unlikes row 2
        // again.
        laidOut(2).findViewById(R.id.iv_support).performClick();
        toast("评论成功");
        waitUntil(() -> !texts(row(2)).contains("张伟"));
        assertTrue(visibleTexts(row(1)).contains("张伟：生日快乐呀"));
    }

    private NewMessageActivity messages(MainActivity main) {
        main.findViewById(R.id.rl_remind).performClick();
        NewMessageActivity messages = follow(main);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // The adapter is set once the messages arrive; the advance then lays the rows out.
        waitUntil(() -> list.getAdapter() != null);
        advance(50);
        return messages;
    }

    @Test
    public void messageListOpensItsTargetsAndClearsTheDot() {
        MainActivity main = today(MOBILE);
        View dot = main.findViewById(R.id.rl_remind), tabDot = main.findViewById(R.id.rl_today).findViewById(R.id.iv_remind);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(View.VISIBLE, tabDot.getVisibility());
        NewMessageActivity messages = messages(main);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(visibleTexts(list).containsAll(List.of("审批结果", "您的请假申请已通过", "新公告", "赞了你的评论")));
        // Opening the list marks the messages read on the server, so its unread count reaches 0.
        waitUntil(() -> server(api().getUnReadMessageCount()).path("count").asInt() == 0);
        item(list, 0).performClick();
        opened(messages, H5Activity.class, "url", server.baseUrl() + "h5/approval?");
        item(list, 1).performClick();
        opened(messages, NoticeDetailActivity.class, "noticeId", "1");
        item(list, 2).findViewById(R.id.riv_head).performClick();
        opened(messages, EmployeeDetailActivity.class, "employeeId", "2");
        item(list, 2).performClick();
        FeedDetailActivity detail = follow(messages);
        // The detail screen is ready once the feed's author and its comment are shown.
        waitUntil(() -> visibleTexts(detail.getWindow().getDecorView()).containsAll(List.of("欧阳志远", "一定到场")));
        // back on Today, the counts are asked again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil(() -> dot.getVisibility() == View.INVISIBLE);
        assertEquals(View.GONE, tabDot.getVisibility());
        assertTrue(visibleTexts(main.findViewById(R.id.layout_calendar)).contains("距离发工资还有"));
    }

    /** Logs in, opens the new messages and the feed of the first one, and waits for its comments. */
    private FeedDetailActivity firstMessageDetail(String mobile) {
        NewMessageActivity messages = messages(today(mobile));
        item(messages.findViewById(R.id.recyclerView), 0).performClick();
        FeedDetailActivity detail = follow(messages);
        RecyclerView comments = detail.findViewById(R.id.rv_comment);
        waitUntil(() -> comments.getAdapter() != null);
        advance(50);
        return detail;
    }

    @Test
    public void feedDetailLikeCommentReplyDeleteCopy() {
        FeedDetailActivity detail = firstMessageDetail("13800000002");
        RecyclerView likers = detail.findViewById(R.id.rv_support), comments = detail.findViewById(R.id.rv_comment);
        EditText input = detail.findViewById(R.id.et_content);
        assertEquals(2, likers.getAdapter().getItemCount());
        assertTrue(visibleTexts(comments).containsAll(List.of("欧阳志远：", "辛苦了！", "应该的")));
        // Tapping the name inside a reply label opens that person's page, employee 6.
        tapText(item(comments, 1).findViewById(R.id.tv_reply), "欧阳志远");
        opened(detail, EmployeeDetailActivity.class, "employeeId", "6");

        detail.findViewById(R.id.iv_support).performClick();
        waitUntil(() -> likers.getAdapter().getItemCount() == 3);
        assertEquals("王芳|欧阳志远|李娜|", detail("1", "supportList", "name"));
        detail.findViewById(R.id.iv_support).performClick();
        waitUntil(() -> likers.getAdapter().getItemCount() == 2);
        assertEquals("王芳|欧阳志远|", detail("1", "supportList", "name"));

        // Tapping the feed's time makes the next comment a direct one, as the empty third
        // replyPersonId below shows.
        detail.findViewById(R.id.tv_time).performClick();
        input.setText("收到：周五见");
        detail.findViewById(R.id.iv_send).performClick();
        toast("评论成功");
        waitUntil(() -> visibleTexts(comments).contains("收到：周五见"));
        // Tapping a comment row sets the next comment as a reply to its author.
        item(comments, 0).findViewById(R.id.rl_comment).performClick();
        assertEquals("回复欧阳志远", input.getHint().toString());
        input.setText("一起加油");
        detail.findViewById(R.id.iv_send).performClick();
        waitUntil(() -> visibleTexts(comments).contains("一起加油"));
        assertEquals("辛苦了！|应该的|收到：周五见|一起加油|", detail("1", "commentList", "content"));
        // The second and fourth comments reply to person 6; the others are direct.
        assertEquals("|6||6|", detail("1", "commentList", "replyPersonId"));

        // Deleting a comment that is one's own goes through the confirmation dialog.
        item(comments, 1).findViewById(R.id.tv_content).performClick();
        confirm();
        toast("删除成功");
        advance(50);
        assertFalse(visibleTexts(comments).contains("应该的"));
        // the direct comment now in the reply's row shows no reply label
        assertEquals("", ((TextView) item(comments, 1).findViewById(R.id.tv_reply)).getText().toString());
        assertEquals("辛苦了！|收到：周五见|一起加油|", detail("1", "commentList", "content"));

        // A long press copies the comment's content to the clipboard; the second check shows it
        // follows the row pressed.
        item(comments, 0).findViewById(R.id.tv_content).performLongClick();
        ClipboardManager clip = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("辛苦了！", clip.getPrimaryClip().getItemAt(0).getText().toString());
        item(comments, 1).findViewById(R.id.tv_content).performLongClick();
        assertEquals("收到：周五见", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void firstLikeOnFeedWithoutLikersShowsTheLikerAndUnlikeTakesItAway() {
        FeedDetailActivity detail = firstMessageDetail("13800000004");
        RecyclerView likers = detail.findViewById(R.id.rv_support);
        View likersRow = detail.findViewById(R.id.rl_support_list);
        // The likers row stays GONE while the feed has no likers.
        assertEquals(View.GONE, likersRow.getVisibility());

        detail.findViewById(R.id.iv_support).performClick();
        waitUntil(() -> likers.getAdapter() != null && likers.getAdapter().getItemCount() == 1);
        advance(50);
        assertEquals(View.VISIBLE, likersRow.getVisibility());
        // The child count checks that the liker was actually laid out, not just counted by the
        // adapter.
        assertEquals(1, likers.getChildCount());
        assertEquals("刘洋|", detail("8", "supportList", "name"));
        detail.findViewById(R.id.iv_support).performClick();
        // Unliking empties the adapter and the server's list together.
        waitUntil(() -> likers.getAdapter().getItemCount() == 0);
        assertEquals("", detail("8", "supportList", "name"));
    }

}
