package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    private <T extends android.app.Activity> T fromLauncher() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertTrue(visibleTexts(splash.getWindow().getDecorView()).contains("Version 1.0.0"));
        advance(1500);
        waitUntil(splash::isFinishing);
        return follow(splash);
    }

    private static List<String> texts(android.app.Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    @Test
    public void launcherLoginHomeTabsAndRestart() {
        LoginActivity login = fromLauncher();
        ((EditText) login.findViewById(R.id.et_phone)).setText(MOBILE);
        login.findViewById(R.id.tv_get_code).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(MOBILE));
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        MainActivity main = follow(login);
        waitUntil(() -> texts(main).contains("李娜"));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_today)).isChecked());
        System.out.println("TODAY " + texts(main));

        main.findViewById(R.id.rl_job).performClick();
        waitUntil(() -> texts(main).contains("我的团队"));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_job)).isChecked());
        main.findViewById(R.id.rl_mine).performClick();
        System.out.println("MINE " + texts(main));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());

        MainActivity again = fromLauncher();
        View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(((TextView) message).getText().toString().startsWith("1. 新增团队能力排行"));
    }
}
