/*
 * Shows a centered dialog that pages through a list of DimensionModel items with a ViewPager fed
 * by DimensionPagerAdapter, and keeps a five-button RadioGroup in step with the page shown. The
 * constructor stores the activity, list and start index before calling setupViews, because
 * setupViews reads all three to build the adapter and choose the first page. The close image
 * dismisses the dialog, and back cancels it, but touches outside do not.
 */
package com.client.xrxs.com.xrxsapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.DimensionPagerAdapter;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;

import java.util.List;

/**
 * 展示胜任能力的对话框
 */
public class AbilityDialog extends Dialog {

    private Activity activity;
    private List<DimensionModel> dimensions;
    /**
     * Added to the large starting page position in setupViews, so it decides which page shows
     * first.
     */
    private int startIndex;

    public AbilityDialog(Activity activity, List<DimensionModel> dimensions, int startIndex) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.dimensions = dimensions;
        this.startIndex = startIndex;

        setContentView(R.layout.dialog_ability);  //定义主窗口的布局
        getWindow().setGravity(Gravity.CENTER);//使dialog在正中间
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //设置窗口的大小

        setupViews();

        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void setupViews(){
        ViewPager viewPager = findViewById(R.id.viewPager);
        final ImageView cancel = findViewById(R.id.iv_cancel);
        final RadioGroup radioGroup = findViewById(R.id.radioGroup);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Keeps one page on each side of the current one alive, so a swipe in either direction has
        // its neighbour ready.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new DimensionPagerAdapter(activity, dimensions));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps any page position onto the five indicator buttons by remainder, e.g. a
                // start index of 2 gives position 1073741822, and 1073741822 % 5 = 2 checks rb_2;
                // positions are not negative, so the remainder stays within 0 to 4.
                switch (position % 5){
                    case 0:
                        radioGroup.check(R.id.rb_0);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_1);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_2);
                        break;
                    case 3:
                        radioGroup.check(R.id.rb_3);
                        break;
                    case 4:
                        radioGroup.check(R.id.rb_4);
                        break;
                    default:
                        break;
                }
            }
        });

        // 从一个很大且能被5整除的位置开始，以便左右循环滑动
        viewPager.setCurrentItem(1073741820 + startIndex);
    }

}
