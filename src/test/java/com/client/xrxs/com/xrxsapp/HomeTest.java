/*
 * Drives the app through Robolectric from the launcher: the splash screen, login, the three home
 * tabs, the back key and a relaunch with a stored session. fromLauncher builds the launcher's
 * activity, checks its version label, lets 1500 ms pass and returns the activity the splash
 * started, typed by the caller's assignment. page and dialogTexts collect what fragments and open
 * dialogs show, so assertions compare visible strings. Server answers, the MOBILE number and the
 * timing helpers come from AppTestSupport.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.WelcomeActivity;
import com.client.xrxs.com.xrxsapp.fragments.FeedFragment;
import com.client.xrxs.com.xrxsapp.fragments.JobFragment;
import com.client.xrxs.com.xrxsapp.fragments.UserinfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * The type argument is inferred from the assignment, so if the splash leads to a different
     * activity, the ClassCastException is thrown at the caller's assignment, not here.
     */
    private <T extends android.app.Activity> T fromLauncher() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertTrue(visibleTexts(splash.getWindow().getDecorView()).contains("Version 1.0.0"));
        advance(1500);
        // follow is called only once the splash reports that it is finishing.
        waitUntil(splash::isFinishing);
        return follow(splash);
    }

    /**
     * Returns the view of the first attached fragment of the given type. If there is none, the
     * AssertionError carries the type's simple name, so the failure names the missing page.
     */
    private static View page(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void launcherLoginHomeTabsAndRestart() {
        // A fresh install has no token, so the launcher path leads to login, and logging in with
        // MOBILE yields the home screen.
        MainActivity main = login(fromLauncher(), MOBILE);
        waitUntil(() -> visibleTexts(main).contains("李娜"));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_today)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_today).findViewById(R.id.iv_remind).getVisibility());

        ViewPager pager = main.findViewById(R.id.vp_main);
        // Tapping a tab's layout moves the pager to that tab's index (job 1, mine 2) and checks
        // its radio button. Each page's texts are then polled for, because they arrive later.
        main.findViewById(R.id.rl_job).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_job)).isChecked());
        waitUntil(() -> visibleTexts(page(main, JobFragment.class)).contains("我的考勤"));
        main.findViewById(R.id.rl_mine).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
        waitUntil(() -> visibleTexts(page(main, UserinfoFragment.class)).containsAll(Arrays.asList("张伟", "星河科技有限公司")));
        // Waits until the push registration ID that the push library reports equals what the
        // server gives for deviceToken("1").
        waitUntil(() -> JPushInterface.getRegistrationID(context()).equals(server.deviceToken("1")));

        // Launching again with the stored session skips login. The assignment to MainActivity
        // fails if it does not, and the update dialog's title and notes must be on screen.
        MainActivity again = fromLauncher();
        assertTrue(dialogTexts().containsAll(Arrays.asList("版本更新", "1. 新增团队能力排行\n2. 修复若干问题")));
    }

    @Test
    public void splashWithoutNetworkGoesOnAtOnce() {
        // With no active network the splash decides during setup, so isFinishing is already true
        // without advancing time.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesBadInputAndWrongCode() {
        LoginActivity login = fromLauncher();
        assertTrue(visibleTexts(login).contains("客服热线：400-820-0000"));
        login.findViewById(R.id.tv_photo_help).performClick();
        assertTrue(dialogTexts().contains("400-820-0000"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        // The dialog's positive button starts a dial intent whose data is a tel: Uri for the
        // hotline shown.
        assertEquals("tel:400-820-0000", shadowOf(login).getNextStartedActivity().getDataString());

        EditText phone = login.findViewById(R.id.et_phone), code = login.findViewById(R.id.et_code);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        // Each bad input is refused with its own toast: an empty phone field, a 7-digit number,
        // then an 11-digit number the server does not know.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("非法手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        getCode.performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000000");
        getCode.performClick();
        // The label turns into a 60-second countdown when a code is requested. It returns to the
        // button text once the server refuses the number.
        assertEquals("60秒", getCode.getText().toString());
        toast("该手机号未开通账号");
        assertEquals("获取验证码", getCode.getText().toString());

        phone.setText(MOBILE);
        getCode.performClick();
        toast("验证码已发送");
        assertEquals("60秒", getCode.getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("错误验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code certain to differ from the one the server last issued: 111111 if that was
        // 000000, otherwise 000000.
        code.setText("000000".equals(server.lastCode(MOBILE)) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        toast("验证码错误");
        // A refused code keeps the login screen open and stores no token in the userInfo
        // preferences.
        assertFalse(login.isFinishing());
        assertNull(context().getSharedPreferences("userInfo", 0).getString("token", null));
    }

    @Test
    public void swipeRetapTodayAndBack() {
        MainActivity main = login(MOBILE);
        waitUntil(() -> visibleTexts(main).contains("李娜"));
        ViewPager pager = main.findViewById(R.id.vp_main);
        // Moving the pager directly, as a swipe would, must also move the checked radio button.
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_job)).isChecked());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_today)).isChecked());

        RecyclerView feed = (RecyclerView) find(page(main, FeedFragment.class), v -> v instanceof RecyclerView);
        // Scrolling to the last feed item and advancing 100 ms lets layout run, so the first
        // visible position is past 0. Tapping the already selected Today tab must bring it back to
        // 0 within 2000 ms.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        advance(100);
        assertTrue(((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        main.findViewById(R.id.rl_today).performClick();
        advance(2000);
        assertEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());

        // Back shows the exit hint. Once 2000 ms have passed, a second back shows the hint again
        // instead of finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        advance(2000);
        // Clearing the recorded toasts makes the next assertion see the second press's toast, not
        // the first one.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        advance(2000);
    }

    /**
     * Gathers the visible texts of every dialog shown so far that is still showing, in the order
     * the dialogs were shown.
     */
    private static List<String> dialogTexts() {
        List<String> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown.addAll(visibleTexts(d.getWindow().getDecorView()));
        return shown;
    }
}
