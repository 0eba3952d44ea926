/*
 * Fills a profile page with data its caller passes in. initViews finds every view and sets up the
 * radar chart. Then the bind methods write the user info, the tag list and the dimension scores
 * into those views. initViews must run before bindListeners and before any bind method, because
 * they all use the view fields. Apart from the views, the only state kept is the dimension list:
 * bindDimensions stores it and showDimensionDialog reads it. The screen level from DisplayUtil
 * decides how many tags fit before the tag area is capped, and whether the company text shrinks.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.PersonTagAdapter;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.bean.TagModel;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.widget.dialog.AbilityDialog;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Page showing the user's profile, tags and a five-dimension radar chart. The dimension code
 * assumes exactly five dimensions, in the same order for chart, icons and labels.
 */
public class MinePage extends BasePage{
    /**
     * Set up once in initViews with a fixed 0 to 100 scale; bindDimensions and showEmptyChart
     * replace its data.
     */
    private RadarChart radarChart;
    private LinearLayout tagAreaLayout;
    private LinearLayout noTagRemindLayout;
    private TagFlowLayout tagLayout;
    private RelativeLayout userLayout;
    private TextView scoreText;
    /**
     * The same list object the caller passed to bindDimensions, not a copy; it stays null until
     * that method runs.
     */
    private List<DimensionModel> dimensions;
    //职位区域
    private LinearLayout position0Layout;
    private LinearLayout position1Layout;
    private LinearLayout position2Layout;
    private LinearLayout position3Layout;
    private LinearLayout position4Layout;
    private ImageView positionIcon0;
    private ImageView positionIcon1;
    private ImageView positionIcon2;
    private ImageView positionIcon3;
    private ImageView positionIcon4;
    private TextView positionLabel0;
    private TextView positionLabel1;
    private TextView positionLabel2;
    private TextView positionLabel3;
    private TextView positionLabel4;

    //用户信息
    private RoundedImageView avatarImage;
    private TextView avatarNameText;
    private TextView nameText;
    private TextView companyText;
    private TextView jobText;
    private TextView securityText;
    private TextView aboutText;
    private TextView helpText;

    /**
     * Every view field stays null until initViews runs.
     */
    public MinePage(Activity activity, boolean isNeedWeightLayoutParams) {
        super(activity, isNeedWeightLayoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Hiding the reminder does not show tagLayout again; bindTags does that.
     */
    public void setNoTagVisibility(int visibility){
        // GONE and INVISIBLE both just hide the reminder here; only VISIBLE also hides the tag
        // list.
        noTagRemindLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE){
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires initViews to have run; tags must be non-null, since its size sets the height.
     */
    public void bindTags(PersonTagAdapter adapter, List<TagModel> tags){
        // The list is made visible before the adapter is set, so it shows even if
        // setNoTagVisibility hid it earlier.
        tagLayout.setVisibility(View.VISIBLE);
        tagLayout.setAdapter(adapter);
        adjustTagHeight(tags);
    }

    /**
     * Screen levels 0 to 3 allow 4, 5, 6 and 6 tags before the height is fixed at 168dp. Any other
     * level never adjusts. Once set, the height is not put back by this method.
     */
    private void adjustTagHeight(List<TagModel> tags) {
        // The count is compared with int limits; for example, at level 1 six tags give 6 > 5, so
        // the area is capped at 168dp.
        float tagCount = tags.size();
        boolean needToAdjust = false;
        // There is no default branch, so a level outside 0 to 3 leaves needToAdjust false.
        switch (DisplayUtil.getScreenLevel(activity)){
            case 0:
                if (tagCount > 4)
                    needToAdjust = true;
                break;
            case 1:
                if (tagCount > 5)
                    needToAdjust = true;
                break;
            case 2:
                if (tagCount > 6)
                    needToAdjust = true;
                break;
            case 3:
                if (tagCount > 6)
                    needToAdjust = true;
                break;
        }
        if (needToAdjust){
            // The params object is changed in place and requestLayout is not called here, so the
            // new height takes effect on the next layout pass.
            tagLayout.getLayoutParams().height = DisplayUtil.dp2px(activity, 168);
        }
    }

    /**
     * The keys name, position, company and avatar must be present and non-null; toString on a
     * missing key throws NullPointerException.
     */
    public void bindUserInfo(LinkedHashMap<String,Object> user){
        String name = user.get("name").toString();
        String job;
        // An empty position string is replaced with a placeholder text, so job is never empty.
        if (StringUtils.isEmpty(user.get("position").toString())){
            job = "暂无职位信息";
        } else {
            job = user.get("position").toString();
        }
        // Names over 5 characters are cut, e.g. a 7-character name shows its first 5 plus "...".
        if (name.length() > 5){
            nameText.setText(name.substring(0,5) + "...");
        } else {
            nameText.setText(name);
        }
        // Jobs over 8 characters are cut the same way: 8 characters plus "...".
        if (job.length() > 8){
            jobText.setText(job.substring(0,8) + "...");
        } else {
            jobText.setText(job);
        }
        // Only screen level 3 shrinks the company text to 14sp; other levels keep the layout's
        // size.
        if (DisplayUtil.getScreenLevel(activity) == 3)
            companyText.setTextSize(14);
        // The company is shown in full, with no length limit like the one on name and job.
        companyText.setText(user.get("company").toString());
        String imgUrl = user.get("avatar").toString();
        if (imgUrl == null || StringUtils.isEmpty(imgUrl)){
            // Without an avatar URL the last two characters of the name stand in, e.g. "abcd"
            // shows "cd".
            if (name.length() > 2){
                avatarNameText.setText(name.substring(name.length() - 2,name.length()));
            } else {
                avatarNameText.setText(name);
            }
            avatarNameText.setVisibility(View.VISIBLE);
        } else {
            ImageLoader2.loadImage(avatarImage,imgUrl, R.color.greenMain);
            avatarNameText.setVisibility(View.GONE);
        }

    }

    /**
     * Needs at least five dimensions, each with a score Float.parseFloat accepts; only indexes 0
     * to 4 are read. A null or non-numeric score throws.
     */
    public void bindDimensions(List<DimensionModel> dimensions) {
        // Stored before any parsing, so if a score fails to parse the list is still kept for
        // showDimensionDialog.
        this.dimensions = dimensions;
        ArrayList<RadarEntry> entries = new ArrayList<>();
        // Each score is parsed here for the total and parsed again below for the chart entries.
        float sum = Float.parseFloat(dimensions.get(0).getScore());
        float score = Float.parseFloat(dimensions.get(1).getScore());
        sum += score;
        score = Float.parseFloat(dimensions.get(2).getScore());
        sum += score;
        score = Float.parseFloat(dimensions.get(3).getScore());
        sum += score;
        score = Float.parseFloat(dimensions.get(4).getScore());
        sum += score;
        // The cast truncates the sum, e.g. 80.5 + 70.6 + 60 + 50 + 40 = 301.1 shows "301".
        int total = (int) sum;
        // Concatenating with "" turns the int into the string TextView shows.
        scoreText.setText("" + total);
        // Entry order sets the spoke order and must match positionIcon0-4 and positionLabel0-4
        // below.
        entries.add(new RadarEntry(Float.parseFloat(dimensions.get(0).getScore()),dimensions.get(0).getDimensionName()));
        entries.add(new RadarEntry(Float.parseFloat(dimensions.get(1).getScore()),dimensions.get(1).getDimensionName()));
        entries.add(new RadarEntry(Float.parseFloat(dimensions.get(2).getScore()),dimensions.get(2).getDimensionName()));
        entries.add(new RadarEntry(Float.parseFloat(dimensions.get(3).getScore()),dimensions.get(3).getDimensionName()));
        entries.add(new RadarEntry(Float.parseFloat(dimensions.get(4).getScore()),dimensions.get(4).getDimensionName()));
        // The "Dimension" label is never shown, because initViews turns off the legend.
        RadarDataSet dataSet = new RadarDataSet(entries,"Dimension");
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.WHITE);
        // Alpha 60 of 255 keeps the white fill translucent over the background.
        dataSet.setFillAlpha(60);
        dataSet.setLineWidth(0.05f);
        dataSet.setHighlightCircleFillColor(Color.WHITE);
        // Touch is turned off in initViews, so a tap can't trigger this highlight.
        dataSet.setDrawHighlightCircleEnabled(true);

        RadarData data = new RadarData();
        data.addDataSet(dataSet);
        data.setValueTextSize(8f);
        // Values are not drawn, so the 8f text size has no visible effect.
        data.setDrawValues(false);
        // Unlike showEmptyChart, no invalidate follows; the new data appears on the chart's next
        // draw or when animateChart runs.
        radarChart.setData(data);
        // Icons use the two-argument loadImage, with no placeholder color, unlike the avatar.
        ImageLoader2.loadImage(positionIcon0,dimensions.get(0).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon1,dimensions.get(1).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon2,dimensions.get(2).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon3,dimensions.get(3).getSmallIconUrl());
        ImageLoader2.loadImage(positionIcon4,dimensions.get(4).getSmallIconUrl());
        positionLabel0.setText(dimensions.get(0).getDimensionName());
        positionLabel1.setText(dimensions.get(1).getDimensionName());
        positionLabel2.setText(dimensions.get(2).getDimensionName());
        positionLabel3.setText(dimensions.get(3).getDimensionName());
        positionLabel4.setText(dimensions.get(4).getDimensionName());
    }

    @Override
    public void initViews() {
        radarChart = rootView.findViewById(R.id.radarChart);
        tagAreaLayout = rootView.findViewById(R.id.ll_tag_area);
        noTagRemindLayout = rootView.findViewById(R.id.ll_no_tag_remind);
        tagLayout = rootView.findViewById(R.id.tagFlowLayout);
        userLayout = rootView.findViewById(R.id.rl_user);


        scoreText = rootView.findViewById(R.id.tv_score);
        position0Layout = rootView.findViewById(R.id.ll_position0);
        position1Layout = rootView.findViewById(R.id.ll_position1);
        position2Layout = rootView.findViewById(R.id.ll_position2);
        position3Layout = rootView.findViewById(R.id.ll_position3);
        position4Layout = rootView.findViewById(R.id.ll_position4);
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

        avatarImage = rootView.findViewById(R.id.riv_user);
        avatarNameText = rootView.findViewById(R.id.tv_img_name);
        nameText = rootView.findViewById(R.id.tv_name);
        companyText = rootView.findViewById(R.id.tv_company);
        jobText = rootView.findViewById(R.id.tv_job);
        securityText = rootView.findViewById(R.id.tv_security);
        aboutText = rootView.findViewById(R.id.tv_about);
        helpText = rootView.findViewById(R.id.tv_help);
        //初始化雷达图
            radarChart.setTouchEnabled(false);
            // A disabled Description hides the chart's corner text.
            Description description = new Description();
            description.setEnabled(false);
            radarChart.getLegend().setEnabled(false);
            XAxis xAxis = radarChart.getXAxis();
            xAxis.setTextSize(14f);
            xAxis.setTextColor(Color.WHITE);
            // Axis labels are hidden; the icon and label cells in the layout name the spokes
            // instead.
            xAxis.setDrawLabels(false);
            // Forced to 5 labels to match the five dimensions.
            xAxis.setLabelCount(5,true);
            YAxis yAxis = radarChart.getYAxis();
            // One forced label on a 0 to 100 axis; its labels are hidden, so this affects only the
            // inner web.
            yAxis.setLabelCount(1,true);
            yAxis.setDrawLabels(false);
            // Fixed 0 to 100 range, so every score is drawn on the same scale whatever the data
            // holds.
            yAxis.setAxisMinimum(0);
            yAxis.setAxisMaximum(100);
            radarChart.setDescription(description);
            radarChart.setWebLineWidthInner(0.5f);
            // Web alpha 100 of 255 keeps the white web lines faint.
            radarChart.setWebAlpha(100);
            radarChart.setWebColor(Color.WHITE);
            radarChart.setWebColorInner(Color.WHITE);
            radarChart.setRotationEnabled(false);
    }

    @Override
    public void initData() {

    }

    /**
     * Does nothing until bindDimensions has stored exactly five dimensions; index is passed to the
     * dialog as given.
     */
    public void showDimensionDialog(int index) {
        // index is not range-checked here; it goes to AbilityDialog as given.
        if (dimensions != null && dimensions.size() == 5){
            AbilityDialog abilityDialog = new AbilityDialog(activity,dimensions,index);
            abilityDialog.show();
        }
    }

    @Override
    public void bindListeners() {
        // Every click goes to this page's onClick, which must tell the views apart by id. Requires
        // initViews to have run first.
        userLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        securityText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        tagAreaLayout.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        position0Layout.setOnClickListener(this);
        position1Layout.setOnClickListener(this);
        position2Layout.setOnClickListener(this);
        position3Layout.setOnClickListener(this);
        position4Layout.setOnClickListener(this);
    }

    /**
     * Null check lets this be called before initViews without crashing.
     */
    public void animateChart(){
        // Animates the bound data upward over 1000 ms, which also redraws the chart.
        if (radarChart != null)
            radarChart.animateY(1000);
    }

    /**
     * Draws five zero-score spokes so the empty chart keeps the same web shape. It does not set
     * this.dimensions, so showDimensionDialog stays inactive unless data was bound before.
     */
    public void showEmptyChart() {
        if (radarChart != null){
            // This local list shadows the field, which is how the stored dimensions stay
            // unchanged.
            List<DimensionModel> dimensions = new ArrayList<>();
            for (int i = 0 ; i < 5 ; i++){
                DimensionModel dimensionModel = new DimensionModel();
                // Only the score is set, so parseFloat gives 0 and each entry's name is whatever a
                // new DimensionModel holds.
                dimensionModel.setScore("0");
                dimensions.add(dimensionModel);
            }
            ArrayList<RadarEntry> entries = new ArrayList<>();
            entries.add(new RadarEntry(Float.parseFloat(dimensions.get(0).getScore()),dimensions.get(0).getDimensionName()));
            entries.add(new RadarEntry(Float.parseFloat(dimensions.get(1).getScore()),dimensions.get(1).getDimensionName()));
            entries.add(new RadarEntry(Float.parseFloat(dimensions.get(2).getScore()),dimensions.get(2).getDimensionName()));
            entries.add(new RadarEntry(Float.parseFloat(dimensions.get(3).getScore()),dimensions.get(3).getDimensionName()));
            entries.add(new RadarEntry(Float.parseFloat(dimensions.get(4).getScore()),dimensions.get(4).getDimensionName()));
            RadarDataSet dataSet = new RadarDataSet(entries,"Dimension");
            dataSet.setDrawFilled(true);
            dataSet.setFillColor(Color.WHITE);
            dataSet.setFillAlpha(60);
            // The line is 0.1f here, against 0.05f in bindDimensions.
            dataSet.setLineWidth(0.1f);
            dataSet.setHighlightCircleFillColor(Color.WHITE);
            dataSet.setDrawHighlightCircleEnabled(true);

            RadarData data = new RadarData();
            data.addDataSet(dataSet);
            data.setValueTextSize(8f);
            data.setDrawValues(false);
            radarChart.setData(data);

            // Forces a redraw so the zeroed data shows at once.
            radarChart.invalidate();
        }
    }
}
