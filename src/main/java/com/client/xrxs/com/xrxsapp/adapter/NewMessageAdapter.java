/*
 * Shows new messages in a RecyclerView with two row kinds, picked by parsing each message's type
 * string: 0 reuses the employee feed layout and 1 uses a user message layout. Employee rows bind
 * title, HTML content, time and an image. User rows bind title, plain content, the HTML feed title
 * and time, and show either a photo or, when there is no image URL, the end of the title as avatar
 * text. Clicks on a row, and on the avatar of user rows, go to the optional listener with the
 * current adapter position.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.NewMessageModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class NewMessageAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; count, view type and binding all read it directly, so changes need a
     * notify call.
     */
    private List<NewMessageModel> messages;
    private NewMessageItemClickListener itemClickListener;

    public NewMessageAdapter(List<NewMessageModel> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewMessageModel newMessageModel = messages.get(position);
        if (holder instanceof EmployeeMessageViewHolder) {
            ((EmployeeMessageViewHolder) holder).dividerView.setVisibility(View.GONE);
            ((EmployeeMessageViewHolder) holder).titleText.setText(newMessageModel.getTitle());
            ((EmployeeMessageViewHolder) holder).contentText.setText(Html.fromHtml(newMessageModel.getContent()));
            ((EmployeeMessageViewHolder) holder).timeText.setText(newMessageModel.getTime());
            ImageLoader2.loadImage(((EmployeeMessageViewHolder) holder).headImage,
                    newMessageModel.getImageUrl());
        } else if (holder instanceof UserMessageViewHolder) {
            ((UserMessageViewHolder) holder).titleText.setText(newMessageModel.getTitle());
            ((UserMessageViewHolder) holder).contentText.setText(newMessageModel.getContent());
            ((UserMessageViewHolder) holder).messageText.setText(Html.fromHtml(newMessageModel.getFeedTitle()));
            ((UserMessageViewHolder) holder).timeText.setText(newMessageModel.getTime());
            // With no image URL the title becomes the avatar text: titles up to two characters
            // show whole, longer ones keep their last two, e.g. a four-character title shows its
            // third and fourth characters.
            if (StringUtils.isEmpty(newMessageModel.getImageUrl())) {
                String employeeName = newMessageModel.getTitle();
                if (employeeName.length() > 2){
                    employeeName = employeeName.substring(employeeName.length() - 2, employeeName.length());
                }
                ((UserMessageViewHolder) holder).imgNameText.setVisibility(View.VISIBLE);
                ((UserMessageViewHolder) holder).imgNameText.setText(employeeName);
            } else {
                ((UserMessageViewHolder) holder).imgNameText.setVisibility(View.GONE);
                // The name overlay is hidden first, so a recycled holder does not keep an old name
                // above the loaded photo.
                ImageLoader2.loadImage(((UserMessageViewHolder) holder).headImage,
                        newMessageModel.getImageUrl());
            }
        }
    }

    public void setOnItemClickListener(NewMessageItemClickListener itemClickListener) {
        // Holders read this field at click time, so a listener set after binding still receives
        // clicks.
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        String type = messages.get(position).getType();
        // A null or non-numeric type makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1, and that null is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new EmployeeMessageViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_feed_employee, parent, false));
                break;
            case 1:
                holder = new UserMessageViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_new_message_user, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Receives either the whole row or, for user rows, the avatar view, so callers must check
     * which view was clicked.
     */
    public interface NewMessageItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds an employee message row built from the feed's employee layout; a tap on the row goes
     * to the listener.
     */
    private class EmployeeMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView timeText;
        TextView contentText;
        ImageView headImage;
        View dividerView;

        public EmployeeMessageViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.view_line);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            headImage = itemView.findViewById(R.id.iv_head);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Holds a user message row; both the row and the rounded avatar forward clicks, each passing
     * its own view.
     */
    private class UserMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView timeText;
        TextView contentText;
        TextView imgNameText;
        TextView messageText;
        RoundedImageView headImage;

        public UserMessageViewHolder(View itemView) {
            super(itemView);
            imgNameText = itemView.findViewById(R.id.tv_img_name);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            messageText = itemView.findViewById(R.id.tv_content_msg);
            headImage = itemView.findViewById(R.id.riv_head);
            itemView.setOnClickListener(this);
            headImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Passes the holder's current adapter position, which is NO_POSITION (-1) if the
                // row was just removed.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
