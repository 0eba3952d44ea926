/*
 * Tests clocking in. The device position is placed in the shadow LocationManager, runtime
 * permissions are answered as a user would, and the outcome is read from toasts, dialogs and the
 * last clock-in body the test server received. A clock-in starts from the Today tab's button, from
 * the Job tab's shortcut, or on its own when the app returns to the foreground. Going to the
 * background and back is simulated by driving MainActivity's lifecycle and resetting Counter. The
 * failure cases check that no request reaches the server when permission is refused, when no
 * position is known, or when the latitude is out of range.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.state.Counter;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClockInTest extends AppTestSupport {

    /**
     * The order matters: answer compares this list with the screen's request element by element.
     */
    private static final String[] ASKED = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /** Puts a position into Android's location service, as the device's GPS would. */
    private static void setPosition(double latitude, double longitude) {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The position is stamped with the current time, so it reads as a recent reading.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The user answers the permission dialog the screen raised last; Android hands the answer back. */
    private static void answer(MainActivity main, boolean grant) {
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The test fails if the screen asked for a different set of permissions or a different
        // order.
        assertEquals(Arrays.asList(ASKED), Arrays.asList(asked.requestedPermissions));
        // The granted state changes before the callback runs, so any check the app makes while
        // handling the answer sees it.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
        int[] results = new int[ASKED.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result callback is invoked here with the request's own code, standing in for the
        // system's delivery of the answer.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so matches and startsWith never hit a
        // null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
    }

    /** The app goes to the background and comes back: every screen stops, then the home screen starts again. */
    private static void backgroundAndBack(MainActivity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        Counter.count = 0; // the finished splash and login screens, which Robolectric never stops, are gone too
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        // idle runs what onStart and onResume posted, including any automatic clock-in that was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNothingSent(String before) {
        // advance runs delayed work up to 100 ms ahead, and the real sleep gives network threads
        // time to deliver a request if one was made. The server's last body must still be the one
        // given.
        advance(100);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(before, server.lastClockIn());
    }

    @Test
    public void todayClockButtonAsksThenSigns() {
        setPosition(22.5431, 113.9423);
        MainActivity main = login(MOBILE);
        main.findViewById(R.id.tv_clock).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is already showing while the permission answer is pending.
        assertTrue(visibleTexts(progress.getWindow().getDecorView()).contains("打卡中..."));
        // The answer comes after the progress check, because the request was raised by the click
        // above.
        answer(main, true);
        waitUntil(() -> toast().startsWith("打卡成功"));
        assertTrue(toast(), toast().matches("打卡成功，打卡时间 \\d\\d:\\d\\d"));
        assertFalse(progress.isShowing());
        // The body must carry employee id 1 and the position exactly as set, longitude before
        // latitude.
        assertTrue(server.lastClockIn(), server.lastClockIn().matches(".*\"employeeId\":\"1\".*\"longitude\":113.9423,\"latitude\":22.5431,.*"));
    }

    @Test
    public void jobClockShortcutSigns() {
        setPosition(22.5431, 113.9423);
        MainActivity main = login(MOBILE);
        // Granting ahead means the shortcut raises no permission dialog.
        grant();
        main.findViewById(R.id.rl_job).performClick();
        main.findViewById(R.id.ll_clock).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> toast().startsWith("打卡成功"));
        assertTrue(toast(), toast().matches("打卡成功，打卡时间 \\d\\d:\\d\\d"));
        assertFalse(progress.isShowing());
        assertTrue(server.lastClockIn(), server.lastClockIn().contains("\"longitude\":113.9423,\"latitude\":22.5431"));
    }

    @Test
    public void foregroundPastNextSignTimeSignsOnce() {
        MainActivity main = login(MOBILE);
        setPosition(22.5431, 113.9423);
        grant();
        String before = server.lastClockIn();
        backgroundAndBack(main);
        // The test waits for three things together: a new body on the server, and a dialog that is
        // showing and has its confirm button.
        waitUntil(() -> !before.equals(server.lastClockIn()) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认"));
        Dialog signed = ShadowDialog.getLatestDialog();
        String shown = String.join("|", visibleTexts(signed.getWindow().getDecorView()));
        assertTrue(shown, shown.matches("极速打卡成功\\|打卡时间为\\d\\d:\\d\\d\\|确认"));
        assertTrue(server.lastClockIn().contains("\"longitude\":113.9423,\"latitude\":22.5431"));
        signed.dismiss();

        // The server's nextSignTime is now stored and lies ahead: coming back again sends nothing.
        String after = server.lastClockIn();
        // A new position makes any second request's body differ from the first, so
        // assertNothingSent would catch it.
        setPosition(22.6, 114.0);
        backgroundAndBack(main);
        assertNothingSent(after);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedPermissionNoPositionAndFailedSign() {
        MainActivity main = login(MOBILE);
        String before = server.lastClockIn();
        main.findViewById(R.id.rl_job).performClick();
        main.findViewById(R.id.ll_clock).performClick();
        Dialog jobProgress = ShadowDialog.getLatestDialog();
        answer(main, false);
        // A refusal ends with this toast and hides the progress dialog without sending.
        assertEquals("Location Permission Denied!", toast());
        assertFalse(jobProgress.isShowing());
        assertNothingSent(before);

        grant();
        // Permission is granted but no position was ever set in this test, so locating fails after
        // a short delay.
        main.findViewById(R.id.ll_clock).performClick();
        advance(100);
        assertEquals("定位失败：未能获取到位置", toast());
        assertFalse(jobProgress.isShowing());

        main.findViewById(R.id.rl_today).performClick();
        main.findViewById(R.id.tv_clock).performClick();
        Dialog todayProgress = ShadowDialog.getLatestDialog();
        advance(100);
        assertEquals("定位失败：未能获取到位置", toast());
        assertFalse(todayProgress.isShowing());
        assertNothingSent(before);

        // Latitude 91 lies outside the range of -90 to 90. The app answers with an error toast and
        // the server keeps the earlier body.
        setPosition(91, 113.9423);
        main.findViewById(R.id.rl_job).performClick();
        main.findViewById(R.id.ll_clock).performClick();
        waitUntil(() -> "定位信息错误".equals(toast()));
        assertFalse(jobProgress.isShowing());
        assertEquals(before, server.lastClockIn());
    }
}
