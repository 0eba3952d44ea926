/*
 * Robolectric tests for the Mine tab's account security and about screens: the hotline call,
 * logout with and without a network, and the two-step phone change with its code countdown. They
 * drive the screens with taps and typed text, read one-time codes from the test server, and check
 * results on screen and also by calling the personal-center API directly, so the server's state is
 * verified apart from the UI.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.AboutActivity;
import com.client.xrxs.com.xrxsapp.activity.AccountSecurityActivity;
import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.UpdatePhoneActivity;
import com.client.xrxs.com.xrxsapp.activity.WelcomeActivity;
import com.client.xrxs.com.xrxsapp.api.EmployeeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * A number the test account does not use yet, used as the target of the phone change.
     */
    private static final String NEW_MOBILE = "13900000009";

    /**
     * Blocks for the first response of the personal-center call and parses it as JSON, so tests
     * can read its code and data fields.
     */
    private JsonNode personalCenter() throws Exception {
        return new ObjectMapper().readTree(RetrofitFactory.createService(EmployeeService.class)
                .getPersonalCenterInfo().toBlocking().first());
    }

    private AccountSecurityActivity openSecurity() {
        MainActivity main = login(MOBILE);
        MineTest.openMine(main).findViewById(R.id.tv_security).performClick();
        return follow(main);
    }

    /** Taps the positive button of the dialog on top and returns the dialog's texts. */
    private static String confirmDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The texts are read before the button tap, because the tap dismisses the dialog.
        String texts = visibleTexts(dialog.getWindow().getDecorView()).toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work queued by the tap run before the caller checks its effect.
        advance(0);
        return texts;
    }

    private static String wrong(String code) {
        // Gives a six-digit code other than the real one: 000000, or 111111 when the real code is
        // 000000.
        return "000000".equals(code) ? "111111" : "000000";
    }

    private static void typeAndTap(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
    }

    @Test
    public void accountSecurityShowsAccountCallsHotlineAndLogsOut() throws Exception {
        AccountSecurityActivity security = openSecurity();
        View screen = security.getWindow().getDecorView();
        assertTrue(visibleTexts(screen).containsAll(List.of("张伟", MOBILE, "客服热线 400-820-0000")));
        security.findViewById(R.id.tv_help_phone).performClick();
        assertTrue(confirmDialog().contains("400-820-0000"));
        // Confirming the dialog starts an activity with a tel: URI for the hotline.
        assertEquals("tel:400-820-0000", shadowOf(security).getNextStartedActivity().getDataString());

        // The token is kept so it can be replayed after logout.
        String token = context().getSharedPreferences("userInfo", 0).getString("token", "");
        security.findViewById(R.id.tv_logout).performClick();
        assertTrue(confirmDialog().contains("是否退出登录？"));
        assertEquals(LoginActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
        assertTrue(security.isFinishing());
        // The test waits for the token's removal, since it may happen after the screen has
        // finished.
        waitUntil(() -> !context().getSharedPreferences("userInfo", 0).contains("token"));
        assertFalse(context().getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", 0).contains("mobile"));

        // A fresh splash screen after logout, with no token saved, must lead to the login screen.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        advance(1500);
        waitUntil(splash::isFinishing);
        assertTrue(follow(splash) instanceof LoginActivity);
        // The server ended the session: the old token is refused.
        context().getSharedPreferences("userInfo", 0).edit().putString("token", token).commit();
        assertEquals(2006, personalCenter().path("code").asInt());
    }

    @Test
    public void logoutWithoutNetworkStillClearsTheLogin() {
        AccountSecurityActivity security = openSecurity();
        // The server is stopped first, so the logout request fails, yet the local login data must
        // still be cleared.
        server.stop();
        security.findViewById(R.id.tv_logout).performClick();
        confirmDialog();
        assertTrue(security.isFinishing());
        waitUntil(() -> !context().getSharedPreferences("userInfo", 0).contains("token"));
        assertFalse(context().getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", 0).contains("mobile"));
    }

    @Test
    public void phoneChangesInTwoSteps() throws Exception {
        AccountSecurityActivity security = openSecurity();
        security.findViewById(R.id.rl_phone).performClick();
        // The start request is kept so a result can later be delivered back to the security
        // screen.
        Intent request = shadowOf(security).peekNextStartedActivityForResult().intent;
        UpdatePhoneActivity update = follow(security);
        assertTrue(visibleTexts(update.getWindow().getDecorView()).contains("验证当前手机号：" + MOBILE));
        update.findViewById(R.id.tv_get_code).performClick();
        toast("验证码发送成功");
        // server.lastCode gives the code the test server issued for that number.
        typeAndTap(update, R.id.et_code, server.lastCode(MOBILE), R.id.btn_confirm);
        waitUntil(() -> update.findViewById(R.id.ll_new_phone).getVisibility() == View.VISIBLE);
        // Cleared so that the next toast check sees the toast for the new number's code, not the
        // first one.
        ShadowToast.reset();
        typeAndTap(update, R.id.et_phone, NEW_MOBILE, R.id.tv_get_code);
        toast("验证码发送成功");
        typeAndTap(update, R.id.et_code, server.lastCode(NEW_MOBILE), R.id.btn_confirm);
        waitUntil(update::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // Even a cancelled result must leave the security screen showing the new number.
        shadowOf(security).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(NEW_MOBILE, ((TextView) security.findViewById(R.id.tv_phone)).getText().toString());
        // The server must also hold the new number, checked apart from the screen.
        assertEquals(NEW_MOBILE, personalCenter().path("data").path("employeeInfo").path("mobile").asText());
    }

    @Test
    public void wrongCodesKeepTheStepAndCountdownsLockTheCodeButton() {
        AccountSecurityActivity security = openSecurity();
        security.findViewById(R.id.rl_phone).performClick();
        UpdatePhoneActivity update = follow(security);
        TextView codeButton = update.findViewById(R.id.tv_get_code);
        codeButton.performClick();
        // Tapping starts a 60-second countdown that disables the button.
        assertEquals("60秒", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());
        toast("验证码发送成功");
        // After 60 s of simulated time the button shows its label again and can be tapped.
        advance(60_000);
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        ShadowToast.reset();
        // A wrong code keeps the screen on step one: the new-number section stays hidden.
        typeAndTap(update, R.id.et_code, wrong(server.lastCode(MOBILE)), R.id.btn_confirm);
        toast("验证码错误");
        assertEquals(View.GONE, update.findViewById(R.id.ll_new_phone).getVisibility());
        typeAndTap(update, R.id.et_code, server.lastCode(MOBILE), R.id.btn_confirm);
        waitUntil(() -> update.findViewById(R.id.ll_new_phone).getVisibility() == View.VISIBLE);
        // Passing step one also resets the code button.
        assertEquals("获取验证码", codeButton.getText().toString());

        // A number already in use: the server's message, and the button unlocks at once.
        typeAndTap(update, R.id.et_phone, "13800000002", R.id.tv_get_code);
        toast("该手机号已被使用");
        assertTrue(codeButton.isClickable());
        typeAndTap(update, R.id.et_phone, NEW_MOBILE, R.id.tv_get_code);
        toast("验证码发送成功");
        typeAndTap(update, R.id.et_code, wrong(server.lastCode(NEW_MOBILE)), R.id.btn_confirm);
        toast("验证码错误");
        // A wrong code in step two keeps the screen open on that step.
        assertFalse(update.isFinishing());
        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_new_phone).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndCallsHotline() {
        MainActivity main = login(MOBILE);
        MineTest.openMine(main).findViewById(R.id.tv_about).performClick();
        AboutActivity about = follow(main);
        // The about text has two spaces after 客服热线, unlike the label on the security screen.
        assertTrue(visibleTexts(about.getWindow().getDecorView()).containsAll(List.of("Version 1.0.0", "客服热线  400-820-0000")));
        about.findViewById(R.id.tv_phone).performClick();
        confirmDialog();
        assertEquals("tel:400-820-0000", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
