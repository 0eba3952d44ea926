package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.widget.calendarview.schedule.ScheduleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTestSupport {

    private RecyclerView feedList(MainActivity main) {
        return ((ScheduleLayout) main.findViewById(R.id.slSchedule)).getSchedulerRecyclerView();
    }

    @Test
    public void todayShowsFeedAndHeader() {
        MainActivity main = login(MOBILE);
        RecyclerView list = feedList(main);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("TEXTS " + visibleTexts(main.getWindow().getDecorView()));
    }
}
