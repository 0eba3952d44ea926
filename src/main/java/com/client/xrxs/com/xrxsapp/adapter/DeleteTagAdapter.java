/*
 * Feeds TagModel items to a flow layout, inflating one item_delete_tag TextView per tag and
 * setting its text to the tag name.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.TagModel;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;

public class DeleteTagAdapter extends com.zhy.view.flowlayout.TagAdapter {

    private Activity activity;
    private ArrayList<TagModel> tags;

    public DeleteTagAdapter(Activity activity, ArrayList<TagModel> tags) {
        super(tags);
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // The count comes from the list passed to super, which is the same list getView indexes,
        // so positions stay in range.
        return super.getCount();
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_delete_tag, parent, false);
        tv.setText(tags.get(position).getTagName());

        return tv;
    }
}
