/*
 * Shows supporters as round head images in a RecyclerView. An entry with no head image URL gets a
 * color fill with the last two characters of its name overlaid as text; otherwise the URL is
 * loaded and the text is hidden. Taps on the head image go to the listener set through
 * setOnItemClickListener, along with the holder's current adapter position. When no listener is
 * set, the tap is ignored.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.SupportListModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SupportAdapter extends RecyclerView.Adapter{
    private List<SupportListModel> supports;

    public SupportAdapter(List<SupportListModel> supports) {
        this.supports = supports;
    }

    @Override
    public int getItemCount() {
        return supports.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //是否有图片
        //没有显示两个字姓名，有显示图片
        if (StringUtils.isEmpty(supports.get(position).getHeadImageUrl())) {
            ((SupportViewHolder) holder).headImage.setImageResource(R.color.greenMain);
            String name = supports.get(position).getName();
            // For a name such as "ABCDE" (length 5), substring(3, 5) gives "DE". Names of two
            // characters or fewer are shown whole.
            if (name.length() > 2) {
                ((SupportViewHolder) holder).imageNameText.setText(name.substring(name.length() - 2, name.length()));
            } else {
                ((SupportViewHolder) holder).imageNameText.setText(name);
            }
            ((SupportViewHolder) holder).imageNameText.setVisibility(View.VISIBLE);
        } else {
            // Hiding the overlay text here matters because a recycled holder may still be showing
            // a name from an earlier position.
            ImageLoader2.loadImage(((SupportViewHolder) holder).headImage, supports.get(position).getHeadImageUrl());
            ((SupportViewHolder) holder).imageNameText.setVisibility(View.GONE);
        }
    }

    private SupportItemClickListener onItemClickListener;//声明自定义的接口
    public void setOnItemClickListener(SupportItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_support_image, parent, false);
        return new SupportViewHolder(view);
    }

    private class SupportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView headImage;
        TextView imageNameText;

        public SupportViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.riv_head);
            imageNameText = itemView.findViewById(R.id.tv_img_name);
            headImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener!= null) {
                // getAdapterPosition reports the item's current position, which can differ from
                // the position it was bound at if the list has changed. It can be NO_POSITION (-1)
                // while a layout is pending.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
    /**
     * Implemented by the caller to receive the tapped view and its index in the supports list.
     */
    public interface SupportItemClickListener {
        public void onItemClick(View view, int position);
    }

}
