/*
 * Builds a person's tag chips for a FlowLayout, inflating one view per TagModel with its name, a
 * support count and styling. A tag with neither a name nor an id becomes the "+ 添加印象" placeholder
 * chip. Other tags are styled by whether the current user has already supported them, and every
 * chip's opacity rises with its support count.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.TagModel;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class PersonTagAdapter extends TagAdapter {
    private List<TagModel> tags;
    private Activity activity;

    public PersonTagAdapter(Activity activity, List<TagModel> tags) {
        super(tags);
        this.activity = activity;
        // The same list goes to TagAdapter and is kept here, so the base class's count matches the
        // items read in getView.
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_person_tag, parent, false);

        LinearLayout llMain = view.findViewById(R.id.ll_main);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvFlag = view.findViewById(R.id.tv_flag);
        TextView tvAmount = view.findViewById(R.id.tv_amount);

        String tagName = tags.get(position).getTagName();
        int count = tags.get(position).getSupport();
        // The displayed count is capped at 99, so a support of 150 shows "99"; the opacity below
        // uses the uncapped value.
        count = count > 99 ? 99 : count;
        tvAmount.setText("" + count);

        if (StringUtils.isEmpty(tagName) && StringUtils.isEmpty(tags.get(position).getId())) {
            tvName.setText("+ 添加印象");
            llMain.setBackgroundResource(R.drawable.shape_gray_add_tag);
            tvName.setTextColor(Color.parseColor("#646464"));
            tvFlag.setVisibility(View.GONE);
            tvAmount.setVisibility(View.GONE);
        } else {
            tvName.setText(tagName);
            llMain.setBackgroundResource(R.drawable.shape_green_circle_button);
            tvName.setTextColor(Color.WHITE);
            tvAmount.setVisibility(View.VISIBLE);
            if (count == 0) {
                // INVISIBLE, rather than GONE, keeps the flag's space in the layout.
                tvFlag.setVisibility(View.INVISIBLE);
            } else {
                tvFlag.setVisibility(View.VISIBLE);
            }

            // This branch overrides the text colour and background set just above. An
            // isAlreadySupport of "1" gives white text on the filled green shape; any other value
            // gives green text on shape_green_tag_selected.
            if (StringUtils.isEqual(tags.get(position).getIsAlreadySupport(), "1")) {
                tvName.setTextColor(Color.parseColor("#FFFFFF"));
                tvFlag.setTextColor(Color.parseColor("#FFFFFF"));
                tvAmount.setTextColor(Color.parseColor("#FFFFFF"));
                llMain.setBackgroundResource(R.drawable.shape_green_circle_button);
            } else {
                tvName.setTextColor(Color.parseColor("#00A597"));
                tvFlag.setTextColor(Color.parseColor("#00A597"));
                tvAmount.setTextColor(Color.parseColor("#00A597"));
                llMain.setBackgroundResource(R.drawable.shape_green_tag_selected);
            }
        }

        // Support 0 gives 0.4, 1–4 gives 0.6, 5–19 gives 0.8 and 20 or more gives 1.0. The
        // placeholder chip is faded by the same rule.
        view.setAlpha(tags.get(position).getSupport() == 0 ? 0.4f :
                tags.get(position).getSupport() < 5 ? 0.6f :
                        tags.get(position).getSupport() < 20 ? 0.8f : 1.0f);

        return view;
    }
}
