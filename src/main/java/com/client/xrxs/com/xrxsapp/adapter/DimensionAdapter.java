/*
 * Binds a list of DimensionModel entries into RecyclerView rows that show each dimension's name,
 * its score as text, an icon and a progress bar. onCreateViewHolder inflates one row layout and
 * keeps its four child views in a DimensionViewHolder, and onBindViewHolder fills those views from
 * the item at the given position.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;

import java.util.List;

public class DimensionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so the row count always comes from the caller's list, and changes the
     * caller makes to it appear only after the adapter is notified.
     */
    private List<DimensionModel> dimensions;

    public DimensionAdapter(List<DimensionModel> dimensions) {
        this.dimensions = dimensions;
    }
    @Override
    public int getItemCount() {
        return dimensions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DimensionModel dimension = dimensions.get(position);
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // always returns a DimensionViewHolder.
        DimensionViewHolder viewHolder = (DimensionViewHolder)holder;
        viewHolder.nameView.setText(dimension.getDimensionName());
        // The score is used both as text and as bar progress, cut to an int: "85.5" fills 85. A
        // null score throws. ProgressBar clamps the value to its own range.
        viewHolder.scoreView.setText(dimension.getScore());
        ImageLoader2.loadImage(viewHolder.iconView, dimension.getDetailIconUrl());
        viewHolder.progressBar.setProgress((int) Double.parseDouble(dimension.getScore()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ability_dimension_data, parent, false);
        return new DimensionViewHolder(view);
    }

    /**
     * Finds each child view once per inflated row, so binding a recycled row on scroll needs no
     * further findViewById calls.
     */
    private class DimensionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView scoreView;
        ImageView iconView;
        ProgressBar progressBar;
        public DimensionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            iconView = itemView.findViewById(R.id.iv_icon);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
