/*
 * Shows an employee's ability profile. It includes name, job and department, total rank, score and
 * avatar, a five-axis radar chart of dimension scores with an icon and title per axis, and a list
 * of per-dimension ranks. initViews sets the chart's look once, and the owner then fills the data
 * with bindEmployeeInfo and bindDimensions. Both methods write the score view, so whichever runs
 * last decides the number shown. Clicks on the back and detail views reach the owner as view ids.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.AbilityAdapter;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.bean.DimensionRankModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAbilityDetailPage extends BasePage {
    private TextView detailView;
    private ImageView backView;
    private RadarChart radarChart;
    private TextView nameView;
    private TextView companyView;
    private TextView rankingView;
    private TextView avatarTextView;
    private TextView scoreView;
    private RoundedImageView avatarView;
    /**
     * Icon slots 0 to 4 and title slots 0 to 4 pair with entries 0 to 4 of the list passed to
     * bindDimensions.
     */
    private ImageView positionIcon0;
    private ImageView positionIcon1;
    private ImageView positionIcon2;
    private ImageView positionIcon3;
    private ImageView positionIcon4;
    private TextView positionTitle0;
    private TextView positionTitle1;
    private TextView positionTitle2;
    private TextView positionTitle3;
    private TextView positionTitle4;
    private RecyclerView rankRecyclerView;

    public EmployeeAbilityDetailPage(Activity activity) {
        super(activity, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_employee_ability_detail;
    }

    /**
     * Reads fields from a map by the keys below. totalRank and score are turned into text with
     * toString, so both keys must be present. name must be non-null when there is no head image.
     */
    public void bindEmployeeInfo(ArrayMap<String, Object> info) {
        String name = (String) info.get("name");
        String jobName = (String) info.get("jobName");
        String departmentName = (String) info.get("departmentName");
        String ranking = info.get("totalRank").toString();
        String headImage = (String) info.get("headImageUrl");
        String score = info.get("score").toString();

        nameView.setText(name);
        // With no job name, the line shows only the department. Otherwise the job and department
        // are joined by one space.
        if (StringUtils.isEmpty(jobName)) {
            companyView.setText(departmentName);
        } else {
            companyView.setText(jobName + " " + departmentName);
        }
        rankingView.setText(ranking);
        if (StringUtils.isEmpty(headImage)) {
            avatarTextView.setVisibility(View.VISIBLE);
            // Without a head image, the avatar shows the last two characters of the name: a
            // four-character name ABCD shows CD. Names of two characters or fewer show in full.
            if (name.length() > 2) {
                avatarTextView.setText(name.substring(name.length() - 2, name.length()));
            } else {
                avatarTextView.setText(name);
            }
        } else {
            avatarTextView.setVisibility(View.GONE);
            ImageLoader2.loadImage(avatarView, headImage);
        }
        scoreView.setText(score);
        // dimensionRankList is converted into DimensionRankModel objects, and each call installs a
        // new AbilityAdapter over them.
        List<Object> rankData = (List<Object>) info.get("dimensionRankList");
        List<DimensionRankModel> rankModels = JsonUtils.parseList(rankData, DimensionRankModel.class);
        AbilityAdapter adapter = new AbilityAdapter(rankModels);
        rankRecyclerView.setAdapter(adapter);
    }

    public void bindDimensions(List<DimensionModel> data) {
        ArrayList<RadarEntry> entries = new ArrayList<>();
        // Uses exactly the first five entries: fewer throws IndexOutOfBoundsException, and entries
        // past five are ignored. Each score is a String that must parse as a float.
        float totalNum = Float.parseFloat(data.get(0).getScore())
                + Float.parseFloat(data.get(1).getScore()) + Float.parseFloat(data.get(2).getScore())
                + Float.parseFloat(data.get(3).getScore())
                + Float.parseFloat(data.get(4).getScore());
        // The cast truncates the sum: 10.5 + 20.4 + 30 + 15.3 + 9.9 = 86.1 shows as 86.
        scoreView.setText((int) totalNum + "");
        // Entry order sets the axis order, which matches the icon and title slots filled below.
        entries.add(new RadarEntry(Float.parseFloat(data.get(0).getScore()), data.get(0).getDimensionName()));
        entries.add(new RadarEntry(Float.parseFloat(data.get(1).getScore()), data.get(1).getDimensionName()));
        entries.add(new RadarEntry(Float.parseFloat(data.get(2).getScore()), data.get(2).getDimensionName()));
        entries.add(new RadarEntry(Float.parseFloat(data.get(3).getScore()), data.get(3).getDimensionName()));
        entries.add(new RadarEntry(Float.parseFloat(data.get(4).getScore()), data.get(4).getDimensionName()));
        RadarDataSet dataSet = new RadarDataSet(entries, "Dimension");
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.WHITE);
        // An alpha of 60 out of 255 keeps the white fill mostly see-through over the web lines.
        dataSet.setFillAlpha(60);
        dataSet.setLineWidth(0.05f);
        dataSet.setHighlightCircleFillColor(Color.WHITE);
        dataSet.setDrawHighlightCircleEnabled(true);
        RadarData radarData = new RadarData();
        radarData.addDataSet(dataSet);
        radarData.setValueTextSize(8f);
        // Point values are not drawn; the title views below name each axis.
        radarData.setDrawValues(false);
        radarChart.setData(radarData);
        radarChart.setVisibility(View.VISIBLE);
        // Animates the chart's values over 1000 ms each time data is bound.
        radarChart.animateY(1000);
        ImageLoader2.loadImage(positionIcon0, data.get(0).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon1, data.get(1).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon2, data.get(2).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon3, data.get(3).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon4, data.get(4).getSmallIconUrl());
        positionTitle0.setText(data.get(0).getDimensionName());
        positionTitle1.setText(data.get(1).getDimensionName());
        positionTitle2.setText(data.get(2).getDimensionName());
        positionTitle3.setText(data.get(3).getDimensionName());
        positionTitle4.setText(data.get(4).getDimensionName());
    }

    @Override
    public void initViews() {
        detailView = rootView.findViewById(R.id.tv_detail);
        backView = rootView.findViewById(R.id.iv_back);
        radarChart = rootView.findViewById(R.id.radarChart);
        nameView = rootView.findViewById(R.id.tv_name);
        companyView = rootView.findViewById(R.id.tv_company);
        rankingView = rootView.findViewById(R.id.tv_ranking);
        avatarTextView = rootView.findViewById(R.id.tv_img_name);
        scoreView = rootView.findViewById(R.id.tv_score);
        avatarView = rootView.findViewById(R.id.riv_user);
        positionIcon0 = rootView.findViewById(R.id.iv_position0);
        positionIcon1 = rootView.findViewById(R.id.iv_position1);
        positionIcon2 = rootView.findViewById(R.id.iv_position2);
        positionIcon3 = rootView.findViewById(R.id.iv_position3);
        positionIcon4 = rootView.findViewById(R.id.iv_position4);
        positionTitle0 = rootView.findViewById(R.id.tv_position0);
        positionTitle1 = rootView.findViewById(R.id.tv_position1);
        positionTitle2 = rootView.findViewById(R.id.tv_position2);
        positionTitle3 = rootView.findViewById(R.id.tv_position3);
        positionTitle4 = rootView.findViewById(R.id.tv_position4);
        rankRecyclerView = rootView.findViewById(R.id.rv_rank);

        // The chart is display only: touch and rotation are off, and the legend and description
        // are hidden.
        radarChart.setTouchEnabled(false);
        Description description = new Description();
        description.setEnabled(false);
        radarChart.getLegend().setEnabled(false);
        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(14f);
        xAxis.setTextColor(Color.WHITE);
        // Labels are hidden on both axes, and the separate title views show the dimension names.
        // Five x labels match the five entries, and the y axis starts at zero so a score of 0 sits
        // at the centre.
        xAxis.setDrawLabels(false);
        xAxis.setLabelCount(5, true);
        YAxis yAxis = radarChart.getYAxis();
        yAxis.setLabelCount(1, true);
        yAxis.setDrawLabels(false);
        yAxis.setStartAtZero(true);
        radarChart.setDescription(description);
        radarChart.setWebLineWidthInner(0.5f);
        radarChart.setWebAlpha(100);
        radarChart.setWebColor(Color.WHITE);
        radarChart.setWebColorInner(Color.WHITE);
        radarChart.setRotationEnabled(false);

        // FullyLinearLayoutManager with a fixed size. The adapter is attached later by
        // bindEmployeeInfo.
        rankRecyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
        rankRecyclerView.setItemAnimator(new DefaultItemAnimator());
        rankRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void bindListeners() {
        backView.setOnClickListener(this);
        detailView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
}
