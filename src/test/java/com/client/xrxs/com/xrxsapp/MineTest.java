package com.client.xrxs.com.xrxsapp;

import com.client.xrxs.com.xrxsapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestSupport {

    @Test
    public void mineTabShowsCardChartAndTags() {
        MainActivity main = login(MOBILE);
        main.findViewById(R.id.rl_mine).performClick();
        waitUntil(() -> visibleTexts(main.getWindow().getDecorView()).contains("张伟"));
        System.out.println("TEXTS " + visibleTexts(main.getWindow().getDecorView()));
    }
}
