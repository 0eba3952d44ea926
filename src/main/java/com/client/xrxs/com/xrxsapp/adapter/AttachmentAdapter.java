/*
 * Shows a list of attachment maps in a RecyclerView, one item_attachment row each, with the name
 * and size text taken from each map's entries. A tap on a row goes through its holder to the
 * OnAttachmentClickListener, passing the row's adapter position. Each holder copies the listener
 * when it is created, so setOnItemClickListener must be called before the list creates its rows,
 * or those rows keep the earlier listener.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 附件控件适配器
 */
public class AttachmentAdapter extends RecyclerView.Adapter {
    private List<LinkedHashMap<String, Object>> attachments;
    private OnAttachmentClickListener listener;

    public AttachmentAdapter(List<LinkedHashMap<String, Object>> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment, parent, false);

        return new AttachmentViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachmentViewHolder viewHolder = (AttachmentViewHolder) holder;

        // Each map must hold non-null name, size, downloadURL and attachment_id values, because
        // toString() on a missing entry throws NullPointerException.
        String attachmentName = attachments.get(position).get("name").toString();
        String attachmentSize = attachments.get(position).get("size").toString();
        String attachmentURL = attachments.get(position).get("downloadURL").toString();
        String attachmentID = attachments.get(position).get("attachment_id").toString();

        viewHolder.nameText.setText(attachmentName);
        viewHolder.sizeText.setText(attachmentSize);
    }

    public void setOnItemClickListener(OnAttachmentClickListener listener) {
        this.listener = listener;
    }

    public interface OnAttachmentClickListener {
        void onItemClick(View view, int position);
    }

    private class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView sizeText;
        private OnAttachmentClickListener listener;

        public AttachmentViewHolder(View itemView, OnAttachmentClickListener listener) {
            super(itemView);
            this.listener = listener;

            nameText = itemView.findViewById(R.id.tv_name);
            sizeText = itemView.findViewById(R.id.tv_size);


            // The whole row takes clicks, not only the two text views.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at tap time, so it matches the row's current place in the
                // adapter.
                listener.onItemClick(v,getAdapterPosition());
            }
        }
    }

}
