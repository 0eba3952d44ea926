/*
 * Shows a read-only detail view of team ability data: the dimension list passed in the intent's
 * data bundle is handed to a TeamDataPage placed under a gradient title bar.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.view.TeamDataPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;

import java.util.ArrayList;

/**
 * 详细数据界面
 */
public class MyTeamAbilityDataActivity extends BaseActivity {
    /**
     * 团队数据显示页面视图
     */
    private TeamDataPage dataView;
    /**
     * 能力维度的集合数据
     */
    private ArrayList<DimensionModel> dimensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        //获得能力维度数据
        dimensions = getIntent().getBundleExtra("data")
                .getParcelableArrayList("dimensionList");
        //添加标题栏
        LinearLayout llMain = findViewById(R.id.ll_main);
        TitleBarController titleBarController = new TitleBarController(this, statusBarImmersive);
        titleBarController.showGradientBackTitle("详细数据");
        dataView = new TeamDataPage(this);
        llMain.addView(titleBarController.getView());
        llMain.addView(dataView.getRootView());
        // The page is filled only after both views are attached to ll_main.
        dataView.showDimensions(dimensions);

    }

}
