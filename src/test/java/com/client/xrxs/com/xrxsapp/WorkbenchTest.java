package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest extends AppTestSupport {


    @Test
    public void jobTabShowsTiles() {
        MainActivity main = login(MOBILE);
        main.findViewById(R.id.rl_job).performClick();
        waitUntil(() -> visibleTexts(main.getWindow().getDecorView()).contains("我的考勤"));
        System.out.println("TEXTS " + visibleTexts(main.getWindow().getDecorView()));
    }
}
