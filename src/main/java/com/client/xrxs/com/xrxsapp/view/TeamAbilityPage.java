/*
 * A team ability screen that pairs a five-axis radar chart with five icon-and-name slots, a score
 * label, a department label and a ranking list. initViews finds the views and configures the chart
 * once: no touch, rotation, legend or description, a white web, and a value axis fixed to 0..100.
 * showDimensions later fills the chart, the five slots and the score from one list of dimensions.
 * The rank list gets a new TopThreeAdapter on each setRankAdapter call, and the department, more
 * and data controls route clicks to this page's own click handler.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.TopThreeAdapter;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.ArrayList;
import java.util.List;

public class TeamAbilityPage extends BasePage {
    private com.github.mikephil.charting.charts.RadarChart radarChart;

    private TextView departmentView;
    private TextView moreView;
    private RecyclerView rankList;
    private Button dataButton;

    //维度图标
    private ImageView positionIcon0, positionIcon1, positionIcon2, positionIcon3, positionIcon4;
    //名字
    private TextView positionLabel0, positionLabel1, positionLabel2, positionLabel3, positionLabel4;
    //分数
    private TextView scoreView;


    public TeamAbilityPage(Activity activity) {
        super(activity, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_team_ability;
    }

    @Override
    public void initViews() {
        departmentView = rootView.findViewById(R.id.tv_change_department);
        moreView = rootView.findViewById(R.id.tv_more);
        rankList = rootView.findViewById(R.id.rv_rank);
        dataButton = rootView.findViewById(R.id.btn_data);
        radarChart = rootView.findViewById(R.id.radarChart);

        scoreView = rootView.findViewById(R.id.tv_score);

        positionIcon0 = rootView.findViewById(R.id.iv_position0);
        positionIcon1 = rootView.findViewById(R.id.iv_position1);
        positionIcon2 = rootView.findViewById(R.id.iv_position2);
        positionIcon3 = rootView.findViewById(R.id.iv_position3);
        positionIcon4 = rootView.findViewById(R.id.iv_position4);

        positionLabel0 = rootView.findViewById(R.id.tv_position0);
        positionLabel1 = rootView.findViewById(R.id.tv_position1);
        positionLabel2 = rootView.findViewById(R.id.tv_position2);
        positionLabel3 = rootView.findViewById(R.id.tv_position3);
        positionLabel4 = rootView.findViewById(R.id.tv_position4);

        // With touch off, the chart takes no taps or drags.
        radarChart.setTouchEnabled(false);
        Description description = new Description();
        // The description is disabled here and attached below with setDescription, so the chart
        // draws no description text.
        description.setEnabled(false);
        radarChart.getLegend().setEnabled(false);//隐藏图例

        XAxis xAxis;
        {   // X轴的显示
            xAxis = radarChart.getXAxis();
            xAxis.setTextSize(14f);
            xAxis.setTextColor(Color.WHITE);
            xAxis.setDrawLabels(false);
            // Five labels, forced, match the five entries showDimensions adds; the labels
            // themselves are not drawn.
            xAxis.setLabelCount(5, true);
        }

        {
            YAxis yAxis = radarChart.getYAxis();
            yAxis.setLabelCount(1, true); //设置y轴标签个数
            yAxis.setDrawLabels(false);//不显示Y值
            // Fixing the axis to 0..100 keeps the web scale the same between data sets, so a score
            // of 50 always reaches half the radius, whatever the other scores are.
            yAxis.setAxisMinimum(0f);
            yAxis.setAxisMaximum(100f);
        }

        radarChart.setDescription(description);
        //修改内层网格线的宽度
        radarChart.setWebLineWidthInner(0.5f);
        //修改网格的透明度
        radarChart.setWebAlpha(100);
        // 设置网的颜色
        radarChart.setWebColor(Color.WHITE);
        radarChart.setWebColorInner(Color.WHITE);

        //禁止旋转
        radarChart.setRotationEnabled(false);

        rankList.setLayoutManager(new FullyLinearLayoutManager(activity));
        rankList.setItemAnimator(new DefaultItemAnimator());
        rankList.setHasFixedSize(true);

    }

    /**
     * Builds a fresh adapter on each call, replacing any earlier one; the list and listener go
     * straight to TopThreeAdapter.
     */
    public void setRankAdapter(List<EmployeeModel> list, TopThreeAdapter.OnTopClickListener listener) {
        TopThreeAdapter adapter = new TopThreeAdapter(list, listener);
        rankList.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        dataButton.setOnClickListener(this);
        departmentView.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    public void setDepartment(String name) {
        departmentView.setText(name);
    }

    /**
     * Writes the same label that showDimensions also sets, so whichever call runs last wins.
     */
    public void setScore(String score) {
        scoreView.setText(score);
    }

    /**
     * Reads indexes 0 through 4 and ignores any further items, so a list shorter than five throws
     * IndexOutOfBoundsException. Each score string must parse as a float, or NumberFormatException
     * is thrown before the chart changes; the score label has already been updated by then.
     */
    public void showDimensions(List<DimensionModel> list, String score) {
        scoreView.setText(score);

        ArrayList<RadarEntry> radarEntries = new ArrayList<>();
        // Entry i takes item i's parsed score as its value and the dimension name as its data, so
        // the axis order around the web follows list order. For example, a score of "75.5" becomes
        // 75.5 on the 0..100 scale.
        radarEntries.add(new RadarEntry(Float.parseFloat(list.get(0).getScore()), list.get(0).getDimensionName()));
        radarEntries.add(new RadarEntry(Float.parseFloat(list.get(1).getScore()), list.get(1).getDimensionName()));
        radarEntries.add(new RadarEntry(Float.parseFloat(list.get(2).getScore()), list.get(2).getDimensionName()));
        radarEntries.add(new RadarEntry(Float.parseFloat(list.get(3).getScore()), list.get(3).getDimensionName()));
        radarEntries.add(new RadarEntry(Float.parseFloat(list.get(4).getScore()), list.get(4).getDimensionName()));
        RadarDataSet radarDataSet = new RadarDataSet(radarEntries, "Dimension");
        // Filled white at alpha 60 out of 255, about a quarter opacity, over the white web.
        radarDataSet.setDrawFilled(true);
        radarDataSet.setFillColor(Color.WHITE);
        // 透明度
        radarDataSet.setFillAlpha(60);
        //设置一圈数据线的宽度
        radarDataSet.setLineWidth(0.05f);
        radarDataSet.setHighlightCircleFillColor(Color.WHITE);
        radarDataSet.setDrawHighlightCircleEnabled(true);

        // 填充数据
        RadarData radarData = new RadarData();
        radarData.addDataSet(radarDataSet);
        radarData.setValueTextSize(8);
        // No numeric values are drawn over the points.
        radarData.setDrawValues(false);
        radarChart.setData(radarData);

        // Slot i's icon and label come from the same item i as radar entry i, so each slot matches
        // one axis.
        ImageLoader2.loadImage(positionIcon0, list.get(0).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon1, list.get(1).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon2, list.get(2).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon3, list.get(3).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon4, list.get(4).getSmallIconUrl());

        positionLabel0.setText(list.get(0).getDimensionName());
        positionLabel1.setText(list.get(1).getDimensionName());
        positionLabel2.setText(list.get(2).getDimensionName());
        positionLabel3.setText(list.get(3).getDimensionName());
        positionLabel4.setText(list.get(4).getDimensionName());
        // Replays the data growing along the value axis over 1000 ms each time new data is shown.
        radarChart.animateY(1000);
    }
}
