/*
 * Drives the workbench (Job) tab of the main screen, its leave and apply shortcuts and the web
 * screen they open, against the test server. The tests log in, wait through jobPage for the tiles
 * the tab reloads when shown, tap tiles or shortcuts, and check the started intent or the URL the
 * WebView last loaded. TeamTest reuses jobPage and backButton to get to its own screen. The web
 * test calls the WebViewClient callbacks by hand and gives the page's location bridge a GPS fix
 * through Robolectric shadows. It then checks the error view and how back moves through the page
 * history.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.MyTeamActivity;
import com.client.xrxs.com.xrxsapp.fragments.JobFragment;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest extends AppTestSupport {

    /** Taps the Job tab and returns its page once the tiles it loads on showing are in. */
    static View jobPage(MainActivity main) {
        // The adapter that exists before the tab is tapped is remembered, so the second wait can
        // tell the reload that the tap triggers from the earlier load; waiting only for a non-null
        // adapter would return stale tiles.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof JobFragment) {
                RecyclerView tiles = f.getView().findViewById(R.id.recyclerView);
                waitUntil(() -> tiles.getAdapter() != null);
                RecyclerView.Adapter first = tiles.getAdapter();
                main.findViewById(R.id.rl_job).performClick();
                waitUntil(() -> tiles.getAdapter() != first && tiles.getChildCount() > 0);
                return f.getView();
            }
        }
        // Reached only when no attached fragment is a JobFragment.
        throw new AssertionError("no Job tab");
    }

    /**
     * Takes the first TitleBar found in the window and treats its first child as the back control,
     * so this depends on the bar's child order.
     */
    static View backButton(Activity activity) {
        ViewGroup bar = (ViewGroup) find(activity.getWindow().getDecorView(), v -> v instanceof TitleBar);
        return bar.getChildAt(0);
    }

    @Test
    public void jobTabShowsTilesThatOpenWebAndTeam() {
        MainActivity main = login(MOBILE);
        RecyclerView tiles = jobPage(main).findViewById(R.id.recyclerView);
        // Five tiles: row 0 is the approvals tile, whose subtitle carries the pending count from
        // the server (2), and row 4 is the referral tile.
        assertEquals(5, tiles.getAdapter().getItemCount());
        assertEquals("[审批, 您有 2 条待审批]", visibleTexts(row(tiles, 0)).toString());
        assertEquals("[内部推荐, 推荐人才赢取奖金]", visibleTexts(row(tiles, 4)).toString());

        row(tiles, 0).performClick();
        // follow takes the activity that the tap started from main; the approvals page opens as an
        // H5Activity whose title shows in its window.
        H5Activity web = follow(main);
        assertEquals(server.baseUrl() + "h5/approval?" + StringUtils.getCommonParams(),
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("审批"));

        row(tiles, 3).performClick();
        // Tile 3 is checked only by the class of the started intent here, because TeamTest follows
        // it into the screen.
        assertEquals(MyTeamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyAndLeaveOpenFormsAndReturnReloads() {
        MainActivity main = login(MOBILE);
        View page = jobPage(main);
        RecyclerView tiles = page.findViewById(R.id.recyclerView);
        String leave = server.baseUrl() + "h5/leave?" + StringUtils.getCommonParams();
        // Tapped twice to show that every tap starts the form again, with request code 9991 and
        // the same url and title, not only the first tap.
        for (int i = 0; i < 2; i++) {
            page.findViewById(R.id.ll_leave).performClick();
            ShadowActivity.IntentForResult form = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(9991, form.requestCode);
            assertEquals(leave, form.intent.getStringExtra("url"));
            assertEquals("请假申请", form.intent.getStringExtra("title"));
        }

        // Clearing askForLeaveUrl only takes effect after the workbench reloads, which the end of
        // this test shows.
        server.set("workbench", "askForLeaveUrl", null);
        page.findViewById(R.id.ll_apply).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        advance(100);
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("加班申请", "出差申请", "报销申请")));
        // Row 1 of the dialog's list is 出差申请, so the confirmed choice opens the apply form with
        // kind=trip ahead of the common parameters.
        row(dialog.getRecyclerView(), 1).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult apply = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(server.baseUrl() + "h5/apply?kind=trip&" + StringUtils.getCommonParams(), apply.intent.getStringExtra("url"));
        assertEquals("出差申请", apply.intent.getStringExtra("title"));

        // back from the form: the workbench loads again, now without a leave link
        H5Activity form = Robolectric.buildActivity(H5Activity.class, apply.intent).setup().get();
        backButton(form).performClick();
        assertTrue(form.isFinishing());
        RecyclerView.Adapter before = tiles.getAdapter();
        // Delivering the form's result back to main is what makes the workbench load again; the
        // wait below sees this as a new tile adapter.
        shadowOf(main).receiveResult(apply.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitUntil(() -> tiles.getAdapter() != before);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        page.findViewById(R.id.ll_leave).performClick();
        // With no leave link in the reloaded data, the shortcut shows this toast and starts
        // nothing.
        assertEquals("管理员未开启任何请假类型，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void webPageLoadsGoesBackShowsErrorsAndAnswersLocation() throws Exception {
        MainActivity main = login(MOBILE);
        // Tile 4 is the referral page; its URL carries the token first, so only the prefix is
        // compared.
        row((RecyclerView) jobPage(main).findViewById(R.id.recyclerView), 4).performClick();
        H5Activity web = follow(main);
        WebView webView = web.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.startsWith(server.baseUrl() + "h5/recommend?token="));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Robolectric's WebView loads no real page, so the client's start and finish callbacks are
        // called by hand; 600 ms after finish, the loading dialog is closed.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        advance(600);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the page asks for the position through its bridge and gets it through putLocation
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix is stamped with the current time and set as GPS's last known position; the
        // permissions are granted so that reading it is allowed.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // initLocation is called by reflection on the object registered under the name android,
        // the same way the page would call it; setAccessible lets the call go through even if the
        // bridge class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        Method initLocation = bridge.getClass().getMethod("initLocation");
        initLocation.setAccessible(true);
        initLocation.invoke(bridge);
        advance(100);
        // After 100 ms the location answer has come back, and the page was sent the fix as
        // javascript:putLocation(latitude,longitude).
        assertEquals("javascript:putLocation(31.2304,121.4737)", shadowOf(webView).getLastLoadedUrl());

        // A connection error hides the WebView and shows the failure text in its place.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("页面加载失败，请稍候重试"));

        // back walks the page history first and closes the page at its start
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory(server.baseUrl() + "h5/leave");
        backButton(web).performClick();
        assertFalse(web.isFinishing());
        assertEquals(url, webView.getUrl());
        backButton(web).performClick();
        assertTrue(web.isFinishing());
    }
}
