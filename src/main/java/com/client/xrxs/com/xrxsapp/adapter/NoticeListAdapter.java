/*
 * Lists notices in a RecyclerView. Each row shows a shortened title, a formatted operation time
 * and three markers for unread, pinned and attachment. Statuses arrive as strings, and each marker
 * is shown for one exact value and hidden for anything else, including null. Clicks go from the
 * whole row through NoticeViewHolder to a NoticeItemClickListener, along with the canSelect flag
 * fixed at construction.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.NoticeListItemModel;
import com.client.xrxs.com.xrxsapp.util.DateFormatter;

import java.util.List;

public class NoticeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<NoticeListItemModel> notices;
    private NoticeItemClickListener listener;
    private boolean canSelect;

    public NoticeListAdapter(Context context, List<NoticeListItemModel> notices, boolean canSelect) {
        this.context = context;
        this.notices = notices;
        this.canSelect = canSelect;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Delegates to the base class, so no stable item ids are provided.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
        NoticeListItemModel notice = notices.get(position);
        String title = notice.getTitle();
        String operateTime = notice.getOperateTime();
        String topStatus = notice.getTopStatus();
        String readStatus = notice.getReadStatus();
        String attachment = notice.getHasAttachment();
        // A title longer than 20 characters keeps its first 20 and gains "...", so a 25-character
        // title is shown as 23 characters. The title must be non-null at this point.
        if (title.length() > 20) {
            title = title.substring(0,20) + "...";
        }
        noticeHolder.titleView.setText(title);
        noticeHolder.subtitleView.setText("操作时间 " + DateFormatter.format(operateTime));
        // The unread marker appears only when readStatus is "0"; "1", any other value and null all
        // hide it.
        if ("0".equals(readStatus)) {
            noticeHolder.readStatusView.setVisibility(View.VISIBLE);
        } else {
            noticeHolder.readStatusView.setVisibility(View.GONE);
        }
        // The pinned label shows only for topStatus "1", and the attachment icon below shows only
        // for hasAttachment "1".
        if ("1".equals(topStatus)) {
            noticeHolder.topView.setVisibility(View.VISIBLE);
        } else {
            noticeHolder.topView.setVisibility(View.GONE);
        }
        if ("1".equals(attachment)) {
            noticeHolder.attachmentView.setVisibility(View.VISIBLE);
        } else {
            noticeHolder.attachmentView.setVisibility(View.GONE);
        }
    }

    public interface NoticeItemClickListener {
        void onItemClick(View view, int position, boolean canSelect);
    }

    /**
     * Each holder receives the listener when it is created, so it must be set before the
     * RecyclerView starts creating rows. Holders made earlier keep the old listener, which may be
     * null.
     */
    public void setOnItemClickListener(NoticeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_notice, parent, false);
        NoticeViewHolder holder = new NoticeViewHolder(view, listener);
        return holder;
    }

    private class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView subtitleView;
        TextView topView;
        ImageView readStatusView;
        ImageView attachmentView;
        private NoticeItemClickListener listener;

        public NoticeViewHolder(View itemView, NoticeItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            topView = itemView.findViewById(R.id.tv_top);
            readStatusView = itemView.findViewById(R.id.iv_read_status);
            attachmentView = itemView.findViewById(R.id.iv_pdf);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // canSelect is read from the enclosing adapter at click time. The position may be
                // RecyclerView.NO_POSITION if the row is being removed.
                listener.onItemClick(view, getAdapterPosition(), canSelect);
            }
        }
    }
}
