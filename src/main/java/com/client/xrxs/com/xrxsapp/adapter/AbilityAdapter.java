/*
 * Renders a list of dimension rank models as RecyclerView rows, each showing a name, a rank text
 * and a remotely loaded icon, with a divider under every row except the last. The list is held by
 * reference, so changes made to it appear only after the caller notifies the adapter.
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder fills that holder
 * for each position.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.DimensionRankModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;

import java.util.List;

public class AbilityAdapter extends RecyclerView.Adapter {
    private List<DimensionRankModel> abilities;

    public AbilityAdapter(List<DimensionRankModel> abilities) {
        this.abilities = abilities;
    }

    @Override
    public int getItemCount() {
        return abilities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DimensionRankModel dimension = abilities.get(position);
        ((AbilityViewHolder) holder).nameText.setText(dimension.getName());
        ((AbilityViewHolder) holder).rankText.setText(dimension.getRank());
        ImageLoader2.loadImage(((AbilityViewHolder) holder).iconImage, dimension.getDetailIconUrl());
        // Holders are recycled, so visibility is set in both branches. For example, with 3 items
        // only position 2 hides its divider, and a holder later reused at position 0 shows it
        // again.
        if(position == abilities.size()-1){
            ((AbilityViewHolder) holder).divider.setVisibility(View.INVISIBLE);
        }else {
            ((AbilityViewHolder) holder).divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employee_ability_detail, parent, false);
        return new AbilityViewHolder(view);
    }

    /**
     * Looks up the four child views once, so binding does not search the layout again on each
     * reuse.
     */
    private class AbilityViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView rankText;
        ImageView iconImage;
        View divider;

        public AbilityViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            rankText = itemView.findViewById(R.id.tv_rank);
            iconImage = itemView.findViewById(R.id.iv_icon);
            divider = itemView.findViewById(R.id.view_line);
        }

    }
}
