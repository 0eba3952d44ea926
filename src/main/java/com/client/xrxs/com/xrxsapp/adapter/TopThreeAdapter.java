/*
 * Lists employees in ranking order, one item_ability_rank_top3 row each. The first three rows get
 * a medal icon, and every row shows the name, department, score and an avatar that falls back to
 * the last two characters of the name when there is no image URL. The row count is simply the list
 * size, and the divider is hidden under the last row. Taps on a row's main layout reach the
 * OnTopClickListener passed to the constructor, which each holder copies when it is created.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TopThreeAdapter extends RecyclerView.Adapter {

    private List<EmployeeModel> employees;
    private OnTopClickListener listener;

    public TopThreeAdapter(List<EmployeeModel> employees, OnTopClickListener onTopClickListener) {
        this.employees = employees;
        this.listener = onTopClickListener;
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ability_rank_top3, parent, false);
        return new TopThreeViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TopThreeViewHolder viewHolder = (TopThreeViewHolder) holder;

        EmployeeModel employee = employees.get(position);

        // Positions 0, 1 and 2 show ranking icons one, two and three. Later positions clear the
        // icon, which a recycled holder may still carry.
        switch (position) {
            case 0:
                viewHolder.rankingIcon.setImageResource(R.mipmap.ability_ranking1);
                break;
            case 1:
                viewHolder.rankingIcon.setImageResource(R.mipmap.ability_ranking2);
                break;
            case 2:
                viewHolder.rankingIcon.setImageResource(R.mipmap.ability_ranking3);
                break;
            default:
                viewHolder.rankingIcon.setImageDrawable(null);
                break;
        }

        viewHolder.nameText.setText(employee.getName());
        viewHolder.departmentText.setText(employee.getDepartmentName());
        viewHolder.scoreText.setText(employee.getScore());

        String imageName = employee.getName();
        // With an empty URL, up to the last two characters of the name are shown over the
        // placeholder color, so "ABC" becomes "BC" and "AB" stays whole.
        if (StringUtils.isEmpty(employee.getHeadImageUrl())) {
            if (employee.getName().length() > 2) {
                imageName = employee.getName().substring(employee.getName().length() - 2, employee.getName().length());
            }

            viewHolder.imageNameText.setVisibility(View.VISIBLE);
            viewHolder.imageNameText.setText(imageName);
            viewHolder.headImage.setImageResource(R.color.greenMain);
        } else {
            // Hiding the name text keeps a recycled holder from showing an old fallback over the
            // loaded image.
            ImageLoader2.loadImage(viewHolder.headImage, employee.getHeadImageUrl());
            viewHolder.imageNameText.setVisibility(View.GONE);
        }

        // Only the last row hides its divider; the else branch brings it back when a holder that
        // was last is reused higher up.
        if (position == employees.size() - 1) {
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds one row's views; the listener is copied in at creation, so the adapter's listener
     * field is read only when holders are created.
     */
    private class TopThreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView rankingIcon;
        TextView nameText;
        TextView departmentText;
        TextView scoreText;
        TextView imageNameText;
        View lineView;
        RoundedImageView headImage;
        LinearLayout mainLayout;

        private OnTopClickListener listener;

        private TopThreeViewHolder(View itemView, OnTopClickListener listener) {
            super(itemView);
            this.listener = listener;

            rankingIcon = itemView.findViewById(R.id.iv_ranking);
            nameText = itemView.findViewById(R.id.tv_name);
            departmentText = itemView.findViewById(R.id.tv_department);
            scoreText = itemView.findViewById(R.id.tv_score);
            imageNameText = itemView.findViewById(R.id.tv_img_name);
            headImage = itemView.findViewById(R.id.riv_head);
            mainLayout = itemView.findViewById(R.id.ll_main);
            lineView = itemView.findViewById(R.id.view_line);

            // Only the main layout inside the row takes clicks.
            mainLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the row's current adapter position, which here equals the index into
                // employees.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Receives the tapped view and the row position.
     */
    public interface OnTopClickListener {
        void onItemClick(View view, int position);
    }

}
