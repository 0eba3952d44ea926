/*
 * Supplies an effectively endless ViewPager of dimension cards. The count is Integer.MAX_VALUE,
 * and each page position is folded onto one of the first five list entries with position % 5, so
 * the list must hold at least five items. Each page is inflated fresh, filled with name,
 * description and big icon, and added to the container; destroyItem removes it again.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;

import java.util.List;

public class DimensionPagerAdapter extends PagerAdapter {

    private List<DimensionModel> dimensions;
    private Activity activity;

    public DimensionPagerAdapter(Activity activity, List<DimensionModel> dimensions) {
        this.activity = activity;
        this.dimensions = dimensions;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every live page as changed, so notifyDataSetChanged destroys and
        // re-creates all of them instead of keeping stale content.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View ability = activity.getLayoutInflater().inflate(R.layout.fragment_ability,null);
        ImageView imageView = ability.findViewById(R.id.iv_image);
        TextView titleText = ability.findViewById(R.id.tv_title);
        TextView contentText = ability.findViewById(R.id.tv_content);
        // Example: page position 12 reads entry 12 % 5 = 2, and position 13 reads entry 3.
        titleText.setText(dimensions.get(position % 5).getDimensionName());
        contentText.setText(dimensions.get(position % 5).getDescription());
        ImageLoader2.loadImage(imageView,
                dimensions.get(position % 5).getBigIconUrl());
        if (container.equals(ability.getParent())) {
            container.removeView(ability);
        }
        container.addView(ability);
        return ability;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
