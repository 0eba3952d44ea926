/*
 * Checks that the launcher opens the welcome screen and that, with no stored token, the welcome
 * screen hands over to login after 1500 ms.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    @Test
    public void launcherLeadsToLoginWithoutToken() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The manifest's launcher entry must name WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        advance(1500);
        waitUntil(splash::isFinishing);
        LoginActivity login = follow(splash);
        // The get-code button text identifies the login screen.
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("获取验证码"));
    }
}
