/*
 * Searches colleagues from the Job tab and checks both the result list and the search history.
 * Typing part of a name shows matches, and opening one records it in history. An empty search box
 * shows the history instead of results, and clearing the history hides it for good. The
 * ActivityController is kept so the screen can be paused and resumed as if returning from the
 * colleague's profile.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    @Test
    public void searchByPartOfNameOpensColleagueAndKeepsHistory() {
        MainActivity main = login(MOBILE);
        WorkbenchTest.jobPage(main).findViewById(R.id.rl_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The activity is built from the captured intent, keeping its controller for the later
        // pause and resume.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, open).setup();
        SearchActivity search = controller.get();
        View history = search.findViewById(R.id.ll_history);
        RecyclerView results = search.findViewById(R.id.rv_result);
        // Before any colleague has been opened, the history is hidden.
        assertEquals(View.GONE, history.getVisibility());

        ((EditText) search.findViewById(R.id.et_search)).setText("志远");
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0);
        // Exactly one colleague matches the partial name.
        assertEquals("[欧阳志远]", visibleTexts(results).toString());
        row(results, 0).findViewById(R.id.ll_employee).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(EmployeeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The selected colleague is passed on as employeeId "6".
        assertEquals("6", detail.getStringExtra("employeeId"));

        // back from the colleague, an empty text shows the history, not the results
        controller.pause().resume();
        // The delete icon empties the search text.
        search.findViewById(R.id.iv_search_delete).performClick();
        // The clock is moved 100 ms before visibility is checked.
        advance(100);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, history.getVisibility());
        RecyclerView kept = search.findViewById(R.id.rv_history);
        // The colleague opened earlier now appears in the history.
        assertTrue(visibleTexts(kept).contains("欧阳志远"));
        row(kept, 0).findViewById(R.id.ll_employee).performClick();
        // History rows open the same colleague id as result rows do.
        assertEquals("6", shadowOf(search).getNextStartedActivity().getStringExtra("employeeId"));

        search.findViewById(R.id.ll_clear).performClick();
        assertEquals(View.GONE, history.getVisibility());
        // After another pause and resume the history is still hidden, so resuming does not bring
        // cleared entries back.
        controller.pause().resume();
        assertEquals(View.GONE, history.getVisibility());
    }
}
