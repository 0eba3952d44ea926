/*
 * Drives the payslip feature through its screens against the test server, from the Job tab's
 * payslip tile to the list and the month detail. Which screen the tile opens depends on server
 * state: a user without a payroll password gets the warning screen, and a user with one gets the
 * password check. openPayroll is the shared entry point. setPassword is the shared two-entry set
 * step, used both after the warning and after an SMS reset. Passwords set in one step stay on the
 * server, so a later openPayroll in the same test lands on the check screen.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.MobileConfirmActivity;
import com.client.xrxs.com.xrxsapp.activity.PayrollDetailActivity;
import com.client.xrxs.com.xrxsapp.activity.PayrollListActivity;
import com.client.xrxs.com.xrxsapp.activity.PayrollPasswordActivity;
import com.client.xrxs.com.xrxsapp.activity.PayrollWarnActivity;
import com.client.xrxs.com.xrxsapp.adapter.FunctionAdapter;
import com.client.xrxs.com.xrxsapp.bean.PayrollItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class PayrollTest extends AppTestSupport {

    /**
     * LINA is a seeded user who already has payroll password 123456 and payslips. WANGFANG starts
     * with neither a password nor payslips.
     */
    private static final String LINA = "13800000002", WANGFANG = "13800000003";

    /** Taps the payroll tile on the Job tab, scrolled into view, and follows to the screen it opens. */
    private static <T extends Activity> T openPayroll(MainActivity main) {
        // The tile grid lives on the Job tab, so that tab must be selected before searching the
        // window for it.
        main.findViewById(R.id.rl_job).performClick();
        View home = main.getWindow().getDecorView();
        // The grid is recognised by its adapter type, so any RecyclerView backed by
        // FunctionAdapter counts.
        Predicate<View> isTiles = v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof FunctionAdapter;
        waitUntil(() -> find(home, isTiles) != null);
        RecyclerView tiles = (RecyclerView) find(home, isTiles);
        // The tile is matched by its label text, the payslip caption.
        Predicate<View> payroll = v -> v instanceof TextView && "工资条".contentEquals(((TextView) v).getText());
        // A RecyclerView only binds the rows near its viewport, so the label may not exist yet.
        // Each pass scrolls one position further, starting from 0, until the label is bound.
        for (int i = 0; find(tiles, payroll) == null; i++) {
            tiles.scrollToPosition(i);
            // A condition that is always true gives the scroll one pass to settle before the grid
            // is searched again.
            waitUntil(() -> true);
        }
        View row = find(tiles, payroll);
        while (row.getParent() != tiles) row = (View) row.getParent();
        row.performClick();
        // Intents with no component are consumed and skipped. The wait ends only when an explicit
        // activity start is next in the queue.
        waitUntil(() -> { // the home screen's own permission request may come first
            Intent next = shadowOf(main).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        // T is inferred from the caller's variable. A screen of another type fails with a
        // ClassCastException at that assignment.
        return follow(main);
    }

    /**
     * The set screen and the check screen share these view ids, so one helper serves both.
     */
    private static void enter(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.id_payroll_set_pswView)).setText(password);
        screen.findViewById(R.id.btn_confirm).performClick();
    }

    /** Enters the same password twice on the set screen and follows to the payslip list. */
    private static PayrollListActivity setPassword(PayrollPasswordActivity set, String password) {
        // The set screen must be on its first prompt. After a mismatch it is reset to that prompt,
        // which is why the mismatch test can call this again.
        assertTrue(visibleTexts(set).contains("请输入密码"));
        enter(set, password);
        // After the first entry the prompt changes to "enter again".
        assertTrue(visibleTexts(set).contains("请再次输入"));
        Dialog progress = ShadowDialog.getLatestDialog();
        // No progress dialog may be showing between the two entries, meaning the first entry alone
        // sends nothing.
        assertFalse(progress != null && progress.isShowing());
        enter(set, password);
        // Only the matching second entry finishes the screen, with the success toast checked next.
        waitUntil(set::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        return follow(set);
    }

    @Test
    public void userWithoutPasswordSetsOneThenSeesList() {
        MainActivity main = login(MOBILE);
        PayrollWarnActivity warn = openPayroll(main);
        // The warning offers both setting a password and viewing payslips without one.
        assertTrue(visibleTexts(warn).containsAll(Arrays.asList("设置密码", "暂不设置，直接查看工资条")));
        warn.findViewById(R.id.id_payroll_pw_set).performClick();
        PayrollListActivity list = setPassword(follow(warn), "135790");
        waitUntil(() -> visibleTexts(list).contains("3月工资 2018年3月"));
        assertTrue(visibleTexts(list).contains("2月工资 2018年2月"));
        // The list holds 3 rows for this user.
        assertEquals(3, ((ListView) list.findViewById(R.id.id_payroll_listview_list)).getCount());
        // Opening the tile again now reaches the check screen, which proves the password was
        // stored on the server.
        PayrollPasswordActivity check = openPayroll(main);
        assertTrue(visibleTexts(check).contains("请输入查询工资密码"));
    }

    @Test
    public void employeeWithoutPayrollDataIsWarned() {
        // the stand-in sends no hasPassword for an employee without payroll data
        PayrollWarnActivity warn = openPayroll(login("13800000007"));
        // The warning screen's set option is shown even though the server reply lacks the password
        // flag.
        assertTrue(visibleTexts(warn).contains("设置密码"));
    }

    @Test
    public void passwordOpensListAndMonthDetail() {
        // LINA already has a password, so the tile leads straight to the check screen.
        PayrollPasswordActivity check = openPayroll(login(LINA));
        enter(check, "123456");
        waitUntil(check::isFinishing);
        PayrollListActivity list = follow(check);
        waitUntil(() -> visibleTexts(list).contains("3月工资 2018年3月"));
        // The first row shows the pay period, net pay, gross pay and paid days.
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("03-01 至03-31", "8801.00", "11000.00", "22")));
        // performItemClick(0) opens the first listed month.
        shadowOf((ListView) list.findViewById(R.id.id_payroll_listview_list)).performItemClick(0);
        PayrollDetailActivity detail = follow(list);
        waitUntil(() -> visibleTexts(detail).contains("3月工资 201803"));
        // The detail repeats net pay and paid days in one line, and shows tax as a negative
        // amount.
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("（03-01至03-31）", "本月实发工资：8801.00元  计薪天数：22",
                "基本工资", "9000.00", "应发工资", "11000.00", "个人所得税", "-189.00")));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        MainActivity main = login(LINA);
        PayrollPasswordActivity check = openPayroll(main);
        // The reset link leads to SMS confirmation rather than straight to a new password.
        check.findViewById(R.id.tv_password_reset).performClick();
        MobileConfirmActivity confirm = follow(check);
        // The mobile is shown masked: first three and last three digits, the middle replaced by
        // asterisks.
        waitUntil(() -> visibleTexts(confirm).contains("138*****002"));
        TextView send = confirm.findViewById(R.id.id_mobile_confirm_get_code);
        // The server still remembers the login code. It is captured first so the wait below can
        // tell when a new code has been issued.
        String loginCode = server.lastCode(LINA);
        send.performClick();
        // Sending starts a 60-second countdown on the button and disables it.
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isClickable());
        waitUntil(() -> !loginCode.equals(server.lastCode(LINA)));
        String code = server.lastCode(LINA);
        EditText input = confirm.findViewById(R.id.id_mobile_confirm_code_value);
        // A wrong code that always differs from the real one and keeps six digits: code + 1 modulo
        // 1000000, zero-padded. For example, 999999 becomes 000000.
        input.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        confirm.findViewById(R.id.id_mobile_confirm_button).performClick();
        toast("验证码错误");
        // A wrong code keeps the confirmation screen open.
        assertFalse(confirm.isFinishing());
        input.setText(code);
        confirm.findViewById(R.id.id_mobile_confirm_button).performClick();
        waitUntil(confirm::isFinishing);
        // A confirmed code leads to the set screen, where the same two-entry step applies.
        setPassword(follow(confirm), "246810");
        // The new password, not the old one, now opens the list.
        PayrollPasswordActivity again = openPayroll(main);
        enter(again, "246810");
        waitUntil(again::isFinishing);
        assertTrue(follow(again) instanceof PayrollListActivity);
    }

    @Test
    public void mismatchWrongPasswordAndNoPayslips() {
        MainActivity main = login(WANGFANG);
        PayrollWarnActivity warn = openPayroll(main);
        // The "view without a password" option opens the list directly.
        warn.findViewById(R.id.id_payroll_to_listview_list).performClick();
        PayrollListActivity empty = follow(warn);
        // With no payslips, the empty-state view becomes visible.
        waitUntil(() -> empty.findViewById(R.id.id_payroll_listview_list_no).getVisibility() == View.VISIBLE);

        // Skipping did not set a password, so the tile still opens the warning screen.
        warn = openPayroll(main);
        warn.findViewById(R.id.id_payroll_pw_set).performClick();
        PayrollPasswordActivity set = follow(warn);
        enter(set, "111111");
        // Two different entries give a mismatch toast. The screen returns to the first prompt with
        // the field cleared.
        enter(set, "222222");
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(visibleTexts(set).contains("请输入密码"));
        assertEquals("", ((EditText) set.findViewById(R.id.id_payroll_set_pswView)).getText().toString());
        // Setting then succeeds from the first step as usual.
        setPassword(set, "112233");

        PayrollPasswordActivity check = openPayroll(main);
        enter(check, "999999");
        // A wrong password gives a toast, keeps the screen and clears the field.
        toast("密码错误");
        assertFalse(check.isFinishing());
        assertEquals("", ((EditText) check.findViewById(R.id.id_payroll_set_pswView)).getText().toString());

        // The server is stopped last, because nothing after this step needs it. The correct
        // password now fails with the network error toast and the screen stays open.
        server.stop();
        enter(check, "112233");
        toast("网络开小差了，请稍候重试");
        assertFalse(check.isFinishing());
    }

    @Test
    public void payslipTimestampMayBeAnyNumberOrAbsent() {
        // transfer turns both a Long and an Integer timestamp into a Long with the same value.
        assertEquals(Long.valueOf(1522548000000L), PayrollItemModel.transfer(Map.of("sendTimeStamp", 1522548000000L)).getSendTimeStamp());
        assertEquals(Long.valueOf(1522548000L), PayrollItemModel.transfer(Map.of("sendTimeStamp", 1522548000)).getSendTimeStamp());
        // Without the key, the timestamp is null rather than a default.
        assertNull(PayrollItemModel.transfer(Map.of("yearmo", "201803")).getSendTimeStamp());
    }
}
