/*
 * Robolectric tests for the team ability screens. They log in, walk from the Job tab to the team
 * page and on to the rank, member detail and data screens, and compare the shown texts, chart
 * values and list counts with what the test server returns. teamAbility stores the opened
 * MyTeamActivity in team, and later steps follow the screens that activity starts. Data arrives
 * asynchronously, so every check after a tap first waits for its content.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.client.xrxs.com.xrxsapp.activity.AbilityRankActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.MyTeamActivity;
import com.client.xrxs.com.xrxsapp.adapter.TopThreeAdapter;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.fragments.TeamAbilityFragment;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AbilityTest extends AppTestSupport {

    /**
     * Set by teamAbility; it is the screen from which the data, rank and detail activities are
     * followed.
     */
    private MyTeamActivity team;

    /** From the Job tab's "我的团队" tile to the team ability tab, loaded. */
    private View teamAbility() {
        MainActivity main = login(MOBILE);
        // Row 3 of the Job page list is the team tile.
        row((RecyclerView) WorkbenchTest.jobPage(main).findViewById(R.id.recyclerView), 3).performClick();
        team = follow(main);
        team.findViewById(R.id.rl_right).performClick();
        // The fragment is added only after the tab tap, so the test waits until it exists before
        // looking it up.
        waitUntil(() -> team.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TeamAbilityFragment));
        View page = team.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeamAbilityFragment).findFirst().get().getView();
        // Waits for the rank list to fill, since the page's data arrives after the fragment is
        // shown.
        waitUntil(() -> ((RecyclerView) page.findViewById(R.id.rv_rank)).getChildCount() > 0);
        return page;
    }

    /** Picks a department in the single-choice dialog that the view opens. */
    private static void pickDepartment(View opener, int position) {
        opener.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // In these tests position 1 picks 研发部, 3 picks 市场部 and 4 picks 财务部; the choice takes
        // effect only after the positive button is tapped.
        row(dialog.getRecyclerView(), position).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static List<Float> chart(View page) {
        List<Float> values = new ArrayList<>();
        // Reads the entry values of the first data set in entry order, one value per dimension.
        for (RadarEntry e : ((RadarChart) page.findViewById(R.id.radarChart)).getData().getDataSets().get(0).getEntries()) {
            values.add(e.getValue());
        }
        return values;
    }

    /** The rank list of tab i. */
    private static RecyclerView tab(Activity rank, int i) {
        ViewPager pager = rank.findViewById(R.id.viewPager);
        // The adapter is set after the screen opens, so this waits for it before reading the view
        // of tab i's fragment.
        waitUntil(() -> pager.getAdapter() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_rank);
    }

    /** Whether the round head view shows a loaded picture, not its 2-pixel color placeholder. */
    private static boolean photo(ImageView head) {
        return ((RoundedDrawable) head.getDrawable()).getSourceBitmap().getWidth() > 2;
    }

    private static String dimensionRows(Activity data) {
        RecyclerView list = data.findViewById(R.id.rv_dimension);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // Each row becomes its texts, a space and the bar's progress, then a bar sign: a row
            // reading 执行力 67 with its bar at 67 gives "执行力 67 67|".
            rows.append(texts(row)).append(" ").append(((ProgressBar) row.findViewById(R.id.progressBar)).getProgress()).append("|");
        }
        return rows.toString();
    }

    @Test
    public void teamAbilityShowsScoresChartTopMembersAndSwitchesDepartment() {
        View page = teamAbility();
        assertEquals("全公司 详细数据 团队胜任力总分 339 执行力 学习力 沟通力 创新力 协作力 胜任力排行 查看更多 "
                + "欧阳志远 研发部 450 王芳 王芳 人事部 413 张伟 张伟 研发部 407", texts(page));
        assertEquals(List.of(70f, 69f, 68f, 66f, 66f), chart(page));

        pickDepartment(page.findViewById(R.id.tv_change_department), 3);
        waitUntil(() -> texts(page).startsWith("市场部"));
        // After 市场部 is chosen the page holds a single member, 刘洋, so the team total 395 and the
        // chart equal his own scores.
        assertTrue(texts(page).endsWith("团队胜任力总分 395 执行力 学习力 沟通力 创新力 协作力 胜任力排行 查看更多 刘洋 刘洋 市场部 395"));
        assertEquals(List.of(65f, 70f, 95f, 80f, 85f), chart(page));
    }

    @Test
    public void dataScreenListsEachDimensionWithScoreAndBar() {
        View page = teamAbility();
        pickDepartment(page.findViewById(R.id.tv_change_department), 1);
        waitUntil(() -> texts(page).startsWith("研发部"));
        page.findViewById(R.id.btn_data).performClick();
        Activity data = follow(team);
        assertTrue(texts(data.getWindow().getDecorView()).startsWith("详细数据 320 能力总分"));
        assertEquals("执行力 67 67|学习力 65 65|沟通力 64 64|创新力 63 63|协作力 61 61|", dimensionRows(data));
    }

    @Test
    public void rankScreenShowsTabsPodiumAndPagesInServerOrder() {
        View page = teamAbility();
        page.findViewById(R.id.tv_more).performClick();
        Activity rank = follow(team);
        // Tab 0 is 综合 and tab 4 is 创新力, in the order of the tab titles checked below.
        RecyclerView total = tab(rank, 0), innovation = tab(rank, 4);
        waitUntil(() -> total.getChildCount() > 0 && innovation.getChildCount() > 0);
        assertTrue(texts(rank.getWindow().getDecorView()).startsWith("全公司 综合 执行力 学习力 沟通力 创新力 协作力"));
        // Row 0 holds the podium in the display order second, first, third: 王芳 413, 欧阳志远 450, 张伟
        // 407.
        assertEquals("王芳 王芳 人事部 413 欧阳志远 研发部 450 张伟 张伟 研发部 407", texts(row(total, 0)));
        // ties in the server's order: 张伟 and 陈静 both 70 in 创新力
        assertEquals("4 刘洋 刘洋 市场部 80", texts(row(innovation, 1)));
        assertEquals("5 张伟 张伟 研发部 70", texts(row(innovation, 2)));
        assertEquals("6 陈静 陈静 财务部 70", texts(row(innovation, 3)));

        // 14 employees: a full first page keeps load-more on, the short second page turns it off
        assertEquals(8 + 1, total.getAdapter().getItemCount());
        // Reaching row 8, the last item, asks for the next page.
        row(total, 8);
        // Twelve items means the podium plus ranks 4 to 14, with no load-more item left.
        waitUntil(() -> total.getAdapter().getItemCount() == 12);
        assertEquals("14 吕强 吕强 研发部 265", texts(row(total, 11)));
        // More time passes with no new items, so loading really ended with the short page.
        advance(500);
        assertEquals(12, total.getAdapter().getItemCount());

        // 学习力's third place has a photo; in 研发部 it goes to 张伟, who has none
        RecyclerView learning = tab(rank, 2);
        // Row 0 of the 学习力 tab is its podium, and riv_top3 is the third-place head.
        ImageView third = row(learning, 0).findViewById(R.id.riv_top3);
        waitUntil(() -> photo(third));
        Drawable photo = third.getDrawable();
        pickDepartment(rank.findViewById(R.id.tv_department), 1);
        waitUntil(() -> texts(row(learning, 0)).endsWith("张伟 张伟 研发部 76"));
        // A new drawable shows the view was rebound, and the failed photo check shows the earlier
        // photo was not kept.
        assertNotSame(photo, third.getDrawable());
        assertFalse(photo(third));
    }

    @Test
    public void rankScreenLoadingDialogClosesWhenItsListsFail() {
        View page = teamAbility();
        page.findViewById(R.id.tv_more).performClick();
        // Built by hand from the started intent, so the base URL can be changed between create and
        // start.
        ActivityController<AbilityRankActivity> rank = Robolectric.buildActivity(AbilityRankActivity.class,
                shadowOf(team).getNextStartedActivity()).create();
        // the tab titles are on their way; the lists asked for after them are not found
        System.setProperty("api.base.url", server.baseUrl() + "gone/");
        rank.start().postCreate(null).resume().visible();
        // The failing lists must both show the network toast and dismiss the loading dialog.
        toast("网络开小差了，请稍候重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void topListRowReboundToAFourthMemberShowsNoRankIconNorTheOldPhoto() {
        // The first holder of the team page's top list, showing a member whose photo has loaded.
        RecyclerView.ViewHolder first = ((RecyclerView) teamAbility().findViewById(R.id.rv_rank)).findViewHolderForAdapterPosition(0);
        ImageView head = first.itemView.findViewById(R.id.riv_head);
        waitUntil(() -> photo(head));
        Map<String, String> zhao = Map.of("name", "赵磊", "departmentName", "研发部", "score", "300", "headImageUrl", "");
        // Rebinds that same holder to position 3 of a new four-member adapter, as happens when a
        // recycled view is reused for a rank past the top three; the empty headImageUrl leaves no
        // photo to load.
        new TopThreeAdapter(JsonUtils.parseList(Collections.nCopies(4, zhao), EmployeeModel.class), null).onBindViewHolder(first, 3);
        // Past the top three there is no rank icon, so the icon left from the earlier binding must
        // be cleared.
        assertNull(((ImageView) first.itemView.findViewById(R.id.iv_ranking)).getDrawable());
        assertFalse(photo(head));
        assertEquals("赵磊 赵磊 研发部 300", texts(first.itemView));
    }

    @Test
    public void rankScreenOpensOnTheTeamDepartmentAndSwitchReloadsEveryTab() {
        View page = teamAbility();
        pickDepartment(page.findViewById(R.id.tv_change_department), 3);
        waitUntil(() -> texts(page).startsWith("市场部"));
        page.findViewById(R.id.tv_more).performClick();
        Activity rank = follow(team);
        // These are 刘洋's total and then his five dimension scores, in tab order.
        String[] liu = {"395", "65", "70", "95", "80", "85"};
        for (int i = 0; i < 6; i++) {
            RecyclerView list = tab(rank, i);
            waitUntil(() -> list.getChildCount() > 0);
            assertEquals("1 刘洋 刘洋 市场部 " + liu[i], texts(row(list, 0)));
            // Each tab holds exactly one item, the rank-1 row for 刘洋.
            assertEquals(1, list.getAdapter().getItemCount());
        }
        assertTrue(texts(rank.getWindow().getDecorView()).startsWith("市场部 综合"));

        // Switching the department on the rank screen must reload all six tabs.
        pickDepartment(rank.findViewById(R.id.tv_department), 4);
        String[] chen = {"403", "90", "80", "75", "70", "88"};
        for (int i = 0; i < 6; i++) {
            RecyclerView list = tab(rank, i);
            String expected = "1 陈静 陈静 财务部 " + chen[i];
            // Each tab reloads on its own, so each one is awaited separately.
            waitUntil(() -> expected.equals(texts(row(list, 0))));
        }
        assertTrue(texts(rank.getWindow().getDecorView()).startsWith("财务部 综合"));
    }

    @Test
    public void memberOpensAbilityDetailAndItsData() {
        View page = teamAbility();
        // Row 1 of the team page's top list is 王芳, following the order checked in the first test.
        row((RecyclerView) page.findViewById(R.id.rv_rank), 1).findViewById(R.id.ll_main).performClick();
        Activity detail = follow(team);
        View screen = detail.getWindow().getDecorView();
        // The detail screen fills in after its request completes, so the name showing up is the
        // sign that it has loaded.
        waitUntil(() -> visibleTexts(screen).contains("王芳"));
        assertEquals("详细数据 王芳 王芳 HRBP 人事部 2 总排名 413 总分 执行力 学习力 沟通力 创新力 协作力 各项能力排名 "
                + "执行力 3 学习力 1 沟通力 6 创新力 3 协作力 5", texts(screen));
        assertEquals(List.of(88f, 92f, 70f, 85f, 78f), chart(screen));

        detail.findViewById(R.id.tv_detail).performClick();
        Activity data = follow(detail);
        // The data screen opened from a member shows that member's total of 413, not the team's.
        assertTrue(texts(data.getWindow().getDecorView()).startsWith("详细数据 413 能力总分"));
        assertEquals("执行力 88 88|学习力 92 92|沟通力 70 70|创新力 85 85|协作力 78 78|", dimensionRows(data));
    }
}
