/*
 * Gives a FlowLayout one chip per recommended tag: an inflated item_recommed_tag view whose text
 * is the tag's name.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.RecommendTagModel;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class RecommendTagAdapter extends TagAdapter {
    private List<RecommendTagModel> tags;
    private Activity activity;

    public RecommendTagAdapter(Activity activity, List<RecommendTagModel> tags) {
        // The count comes from the list passed to TagAdapter, which is the same list read in
        // getView.
        super(tags);
        this.tags = tags;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_recommed_tag, parent, false);
        // The cast requires the root of item_recommed_tag to be a TextView; any other root throws
        // ClassCastException here.
        TextView tv = (TextView)view;
        tv.setText(tags.get(position).getName());
        return tv;
    }
}
