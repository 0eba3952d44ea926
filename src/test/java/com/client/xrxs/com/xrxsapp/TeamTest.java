/*
 * Drives the My Team screen under Robolectric and checks it against data from the test server.
 * Each test logs in and opens the screen from the fourth workbench tile through openMyTeam. The
 * first test switches the two tabs by tap and by swipe, pages and filters the member list, and
 * follows a member into the web screen. The second turns the member tab off on the server and
 * expects only the ability page. openMyTeam returns only once the pager has an adapter, so callers
 * can read its page count at once.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.MyTeamActivity;
import com.client.xrxs.com.xrxsapp.fragments.TeamAbilityFragment;
import com.client.xrxs.com.xrxsapp.fragments.TeamEmployeeFragment;
import com.client.xrxs.com.xrxsapp.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TeamTest extends AppTestSupport {

    private MyTeamActivity openMyTeam() {
        MainActivity main = login(MOBILE);
        // jobPage returns only after the tiles have been reloaded and laid out, so row 3, the
        // fourth tile, is a bound row when it is clicked.
        RecyclerView tiles = WorkbenchTest.jobPage(main).findViewById(R.id.recyclerView);
        row(tiles, 3).performClick();
        MyTeamActivity team = follow(main);
        ViewPager pager = team.findViewById(R.id.viewPager);
        // The adapter can still be null when the activity has just started, so getCount in the
        // tests would fail without this wait.
        waitUntil(() -> pager.getAdapter() != null);
        return team;
    }

    /**
     * Fakes a horizontal drag across the middle of the pager, where from and to are fractions of
     * its width; a drag to the right brings in the previous page, and a drag to the left brings in
     * the next one.
     */
    private static void swipe(View pager, float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five evenly spaced moves 10 ms apart: for from 0.2 and to 0.9 on a 1000 px wide
            // pager, the x values are 340, 480, 620, 760 and 900, so the last move already sits
            // where the up event lands at 60 ms.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 5), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * to, y, 0));
        // Advancing the clock afterwards lets the pager finish settling, so getCurrentItem reads
        // the final page.
        advance(1000);
    }

    @Test
    public void myTeamTabsSwitchAndDirectoryFiltersAndOpensMember() {
        MyTeamActivity team = openMyTeam();
        ViewPager pager = team.findViewById(R.id.viewPager);
        // Two pages because the server leaves the member tab on by default; the second test shows
        // the count drop to one.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(visibleTexts(team.findViewById(R.id.ll_tab)).containsAll(Arrays.asList("团队成员", "团队能力")));
        RadioButton left = team.findViewById(R.id.rb_left), right = team.findViewById(R.id.rb_right);
        // The click goes to the rl_right container, not the radio button; the white text on
        // rb_right shows that the tab labels follow the page.
        team.findViewById(R.id.rl_right).performClick();
        advance(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, right.getCurrentTextColor());
        // Dragging right from 0.2 to 0.9 of the width returns to page 0, and the left label then
        // turns white.
        swipe(pager, 0.2f, 0.9f);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.WHITE, left.getCurrentTextColor());

        // the directory: a page of ten members and a footer; scrolling to it loads the rest
        View page = ((TeamEmployeeFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView();
        RecyclerView members = page.findViewById(R.id.rv_search);
        waitUntil(() -> members.getAdapter().getItemCount() == 11);
        assertEquals("[张伟, 张伟, 研发部]", visibleTexts(row(members, 0)).toString());
        members.smoothScrollToPosition(10);
        // 14 rows, with a member at index 13, so after the second load the last row is a member
        // and no longer the footer.
        waitUntil(() -> members.getAdapter().getItemCount() == 14);
        assertTrue(visibleTexts(row(members, 13)).contains("吕强"));
        // The search field starts hidden; tapping tv_search shows it, and advance(400) lets that
        // happen before the visibility check.
        page.findViewById(R.id.tv_search).performClick();
        advance(400);
        EditText input = page.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("李");
        // Typing one character filters the list down to the single matching row, with no footer
        // row.
        waitUntil(() -> members.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(row(members, 0)).contains("李娜"));
        row(members, 0).findViewById(R.id.ll_employee).performClick();
        H5Activity profile = follow(team);
        // The profile URL is the common parameters followed by the tapped member's id and name,
        // here id 2 for 李娜.
        assertEquals(server.baseUrl() + "h5/employee?" + StringUtils.getCommonParams() + "&id=2&name=李娜",
                shadowOf((WebView) profile.findViewById(R.id.webview)).getLastLoadedUrl());

        page.findViewById(R.id.tv_cancel).performClick();
        // Cancel drops the filter, and the list goes back to its first page of ten members plus
        // the footer.
        waitUntil(() -> members.getAdapter().getItemCount() == 11);
    }

    @Test
    public void memberTabHiddenWhenServerSaysNo() {
        // The flag is set before the screen opens, so the team setting it loads already has the
        // member tab off; the tab strip is then gone and the only page is the ability fragment.
        server.set("team", "haveMemberTab", "0");
        MyTeamActivity team = openMyTeam();
        ViewPager pager = team.findViewById(R.id.viewPager);
        assertEquals(View.GONE, team.findViewById(R.id.ll_tab).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof TeamAbilityFragment);
    }
}
