/*
 * Tests impression tags on a colleague's profile and on the user's own Mine tab. colleague logs
 * in, searches from the Job tab, opens the first match and waits for its tags. It also stores the
 * MainActivity in main. Each tag layout has the add button at index 0, followed by the tags in
 * order. serverTags reads the same data back through the app's own Retrofit service, so every UI
 * change can be checked against the server. Results from AddTagActivity and MyTagActivity are
 * handed back with receiveResult, because the test runtime does not deliver them itself.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.AddTagActivity;
import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.MyTagActivity;
import com.client.xrxs.com.xrxsapp.api.EmployeeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.fragments.UserinfoFragment;
import com.client.xrxs.com.xrxsapp.widget.dialog.ImageDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TagTest extends AppTestSupport {

    private MainActivity main;

    /** Finds a colleague through the Job tab's search and opens the profile, tags loaded. */
    private EmployeeDetailActivity colleague(String keyword) {
        main = login(MOBILE);
        WorkbenchTest.jobPage(main).findViewById(R.id.rl_search).performClick();
        Activity search = follow(main);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        RecyclerView results = search.findViewById(R.id.rv_result);
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0);
        row(results, 0).findViewById(R.id.ll_employee).performClick();
        EmployeeDetailActivity detail = follow(search);
        // Profile tags load after the screen opens, so the wait ends at the first tag view.
        waitUntil(() -> tags(detail).getChildCount() > 0);
        return detail;
    }

    private static ViewGroup tags(Activity activity) {
        return activity.findViewById(R.id.tagFlowLayout);
    }

    /** The employee's labels as the stand-in returns them: name, count and whether I support it. */
    private static String serverTags(String employeeId) {
        try {
            JsonNode data = new ObjectMapper().readTree(RetrofitFactory.createService(EmployeeService.class)
                    .getEmployeeDetail(employeeId).toBlocking().first()).path("data");
            StringBuilder tags = new StringBuilder();
            // path returns a missing node when a field is absent, and iterating it yields nothing,
            // so a profile without labelList gives an empty string.
            for (JsonNode t : data.path("labelList")) {
                // Each tag becomes name:count, plus "*" when isAlreadySupport is "1". For example,
                // a count of 2 with support 1 gives "细心:2*".
                tags.append(t.path("tagName").asText()).append(':').append(t.path("support").asInt())
                        .append(t.path("isAlreadySupport").asText().equals("1") ? "*" : "").append(' ');
            }
            // trim drops the separator left after the last tag.
            return tags.toString().trim();
        } catch (Exception e) {
            // Wrapping in AssertionError lets the helper fail the test even from inside a
            // waitUntil lambda.
            throw new AssertionError(e);
        }
    }

    @Test
    public void colleagueProfileShowsCardCallAvatarAndSupportsTags() {
        EmployeeDetailActivity detail = colleague("李娜");
        // The profile's whole text is compared in order: the card, the add button, and each tag
        // with its count.
        assertEquals("员工信息 李娜 研发部 电话 13800000002 lina@xinghe.example TA的印象 + 添加印象 细心 + 2 爱笑 + 1",
                texts(detail.getWindow().getDecorView()));
        TextView name = detail.findViewById(R.id.tv_name);
        // Index 2 of getCompoundDrawables is the right-hand drawable, here the gender icon.
        assertEquals(R.mipmap.employee_detail_girl, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());

        // The phone number opens a confirmation dialog rather than dialling directly.
        detail.findViewById(R.id.tv_phone).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("电话 13800000002 取消 呼叫", texts(call.getWindow().getDecorView()));
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        Intent dial;
        // Other started intents are skipped until the ACTION_DIAL one is found.
        do dial = shadowOf(detail).getNextStartedActivity(); while (!Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:13800000002", dial.getDataString());

        detail.findViewById(R.id.riv_user).performClick();
        Dialog avatar = ShadowDialog.getLatestDialog();
        assertTrue(avatar instanceof ImageDialog && avatar.isShowing());
        waitUntil(() -> ((ImageView) avatar.findViewById(R.id.iv_image)).getDrawable() != null);

        // Child 2 is the second tag, which the user has not supported yet. Its count rises from 1
        // to 2 on the screen at once, and the server then marks both tags supported.
        tags(detail).getChildAt(2).performClick();
        assertEquals("+ 添加印象 细心 + 2 爱笑 + 2", texts(tags(detail)));
        waitUntil(() -> serverTags("2").equals("细心:2* 爱笑:2*"));
    }

    @Test
    public void secondTapUnsupportsAndFailedSupportRestoresCount() {
        EmployeeDetailActivity detail = colleague("李娜");
        // Child 1 is already supported, so tapping it withdraws support: 2 becomes 1 and the star
        // goes from the server data.
        tags(detail).getChildAt(1).performClick();
        assertEquals("+ 添加印象 细心 + 1 爱笑 + 1", texts(tags(detail)));
        waitUntil(() -> serverTags("2").equals("细心:1 爱笑:1"));
        tags(detail).getChildAt(1).performClick();
        assertEquals("+ 添加印象 细心 + 2 爱笑 + 1", texts(tags(detail)));
        waitUntil(() -> serverTags("2").equals("细心:2* 爱笑:1"));

        server.stop();
        // With the server stopped, the count still rises to 2 at once. It drops back to 1 after
        // the network error toast.
        tags(detail).getChildAt(2).performClick();
        assertEquals("+ 添加印象 细心 + 2 爱笑 + 2", texts(tags(detail)));
        toast("网络开小差了，请稍候重试");
        assertEquals("+ 添加印象 细心 + 2 爱笑 + 1", texts(tags(detail)));
    }

    @Test
    public void addedTagsShowOnTheProfileAndBadNamesAreRefused() {
        EmployeeDetailActivity detail = colleague("李娜");
        // Child 0 is the add button. It starts AddTagActivity for a result with request code 9998.
        tags(detail).getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals(9998, request.requestCode);
        AddTagActivity add = follow(detail);
        waitUntil(() -> tags(add).getChildCount() > 0);
        // The add screen offers six suggested tags.
        assertEquals("幽默 靠谱 学霸 暖男 女神 工作狂", texts(tags(add)));

        View done = add.findViewById(R.id.tv_right);
        EditText input = add.findViewById(R.id.et_tag_edit);
        // Whitespace alone counts as empty, so the input is trimmed before checking.
        input.setText("  ");
        done.performClick();
        assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());
        // Six characters exceed the 5-character limit.
        input.setText("非常非常认真");
        done.performClick();
        assertEquals("支持最大长度为5", ShadowToast.getTextOfLatestToast());
        // Neither refused name reached the server.
        assertEquals("细心:2* 爱笑:1", serverTags("2"));

        // The typed name, padded with spaces, and a selected suggestion are both submitted. Both
        // are added trimmed, each with count 0.
        input.setText(" 很认真 ");
        tags(add).getChildAt(0).performClick();
        done.performClick();
        waitUntil(add::isFinishing);
        // The add screen answers with 9998, the same number as the request code.
        assertEquals(9998, shadowOf(add).getResultCode());
        shadowOf(detail).receiveResult(request.intent, 9998, shadowOf(add).getResultIntent());
        // New tags are appended after the existing ones.
        waitUntil(() -> texts(tags(detail)).endsWith("很认真 0 幽默 0"));
        assertEquals("细心:2* 爱笑:1 很认真:0 幽默:0", serverTags("2"));
    }

    @Test
    public void myTagsOpenFromMineDeleteAndAdd() {
        main = login(MOBILE);
        main.findViewById(R.id.rl_mine).performClick();
        // The Mine tab's view is taken from the UserinfoFragment among the activity's fragments.
        View mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserinfoFragment).findFirst().get().getView();
        waitUntil(() -> visibleTexts(mine).contains("热心肠"));
        RadarChart chart = mine.findViewById(R.id.radarChart);
        // The scores are the values of the radar chart's first data set, listed as a string.
        Supplier<String> scores = () -> chart.getData().getDataSets().get(0).getEntries().stream()
                .map(RadarEntry::getValue).collect(Collectors.toList()).toString();
        // The chart starts with five zero scores, so the wait ends once real scores arrive.
        waitUntil(() -> !scores.get().equals("[0.0, 0.0, 0.0, 0.0, 0.0]"));
        // Kept to check later that editing tags leaves the scores unchanged.
        String shown = scores.get();
        mine.findViewById(R.id.ll_tag_area).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).peekNextStartedActivityForResult();
        // My tags open for a result with request code 9997.
        assertEquals(9997, open.requestCode);
        MyTagActivity my = follow(main);
        View screen = my.getWindow().getDecorView();
        assertEquals("我的印象 删除 靠谱 + 3 代码洁癖 + 1 热心肠 0 添加新印象", texts(screen));

        // tv_right switches to delete mode, which hides the counts and shows the delete button.
        my.findViewById(R.id.tv_right).performClick();
        advance(700);
        assertEquals("我的印象 取消 靠谱 代码洁癖 热心肠 删除标签", texts(screen));
        my.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nothing selected only shows a toast.
        assertEquals("请选择要删除的标签", ShadowToast.getTextOfLatestToast());
        ViewGroup delete = my.findViewById(R.id.tagFlowLayout_delete);
        // Children 0 and 2 select the first and third tags.
        delete.getChildAt(0).performClick();
        delete.getChildAt(2).performClick();
        my.findViewById(R.id.tv_confirm).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog states how many tags will be deleted, here 2.
        assertEquals("您将删除 2 个标签，是否确认删除？ 取消 确认", texts(confirm.getWindow().getDecorView()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        advance(700);
        // After deleting, the screen leaves delete mode and only the remaining tag is shown.
        assertEquals("我的印象 删除 代码洁癖 + 1 添加新印象", texts(screen));
        assertEquals("代码洁癖:1", serverTags("1"));

        // Outside delete mode the same tv_confirm view acts as "add new impression".
        my.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult adding = shadowOf(my).peekNextStartedActivityForResult();
        AddTagActivity add = follow(my);
        ((EditText) add.findViewById(R.id.et_tag_edit)).setText("爱思考");
        add.findViewById(R.id.tv_right).performClick();
        waitUntil(add::isFinishing);
        // The add screen's result code and intent are passed on unchanged.
        shadowOf(my).receiveResult(adding.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> texts(screen).equals("我的印象 删除 代码洁癖 + 1 爱思考 0 添加新印象"));
        assertEquals("代码洁癖:1 爱思考:0", serverTags("1"));

        my.findViewById(R.id.tv_back).performClick();
        // Going back answers with 9997, so MainActivity reloads the Mine tab's tags.
        assertEquals(9997, shadowOf(my).getResultCode());
        shadowOf(main).receiveResult(open.intent, 9997, shadowOf(my).getResultIntent());
        waitUntil(() -> texts(mine).contains("我的印象 代码洁癖 + 1 爱思考 0"));
        assertFalse(visibleTexts(mine).contains("热心肠"));
        // The radar scores are the same as before, so tag edits do not change them.
        assertEquals(shown, scores.get());
    }
}
