/*
 * Binds comment models to rows that each hold one TextView, built from clickable name spans and
 * the comment body. A plain comment reads as the name, a full-width colon and the content. A reply
 * reads as the name, 回复, the reply person's name, a colon and the content. Tapping a name opens
 * EmployeeDetailActivity for that person. Tapping elsewhere on the text reports the comment to the
 * OnCommentClickListener along with the stored parentPosition, and a long press copies the body to
 * the clipboard. Holders read the listener and the list from the adapter at click time, so the
 * listener may be set after rows exist.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.bean.CommentListModel;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.StringUtils;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {
    private List<CommentListModel> comments;
    private OnCommentClickListener listener;
    /**
     * One value for all rows, handed back unchanged in every onCommentClick call; only
     * setOnCommentClickListener sets it.
     */
    private int parentPosition;
    private Activity activity;

    public CommentAdapter(List<CommentListModel> comments, Activity activity) {
        this.comments = comments;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);

        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentListModel comment = comments.get(position);

        String name = comment.getName();
        String replyName = comment.getReplyPersonName();
        String content = comment.getContent();
        SpannableString spanName;

        // Screen level 3 uses 14sp comment text, every other level 13sp.
        if (DisplayUtil.getScreenLevel(activity) == 3) {
            ((CommentViewHolder) holder).contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            ((CommentViewHolder) holder).contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        // A recycled holder still carries the previous comment's text
        ((CommentViewHolder) holder).contentText.setText("");

        // An empty reply person id marks a top-level comment; any other value makes it a reply.
        if (StringUtils.isEmpty(comment.getReplyPersonId())) {

            spanName = new SpannableString(name + "：");
            // The span covers indexes 0 to name.length() only, so the colon after the name stays
            // plain text and does not open the detail page.
            spanName.setSpan(new EmployeeNameSpan(name+"：", comment.getEmployeeId(), activity), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ((CommentViewHolder) holder).contentText.append(spanName);
            ((CommentViewHolder) holder).contentText.append(content);
        } else {

            spanName = new SpannableString(name);
            spanName.setSpan(new EmployeeNameSpan(name, comment.getEmployeeId(), activity), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ((CommentViewHolder) holder).contentText.append(spanName);
            ((CommentViewHolder) holder).contentText.append("回复");

            SpannableString spanReplyName = new SpannableString(replyName);
            // The reply name gets its own span with the reply person's id, so the two names in a
            // reply open different employees.
            spanReplyName.setSpan(new ReplyNameSpan(replyName, comment.getReplyPersonId(), activity), 0,
                    replyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ((CommentViewHolder) holder).contentText.append(spanReplyName);
            ((CommentViewHolder) holder).contentText.append("：" + content);
        }

        ((CommentViewHolder) holder).contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The listener and parent position are kept on the adapter, and every holder reads them when
     * it is clicked.
     */
    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener, int parentPosition) {
        this.listener = onCommentClickListener;
        this.parentPosition = parentPosition;
    }

    public interface OnCommentClickListener {
        void onCommentClick(View view, int position, int parentPosition, CommentListModel comment);
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contentText;

        public CommentViewHolder(View itemView) {
            super(itemView);

            contentText = itemView.findViewById(R.id.tv_comment);
            contentText.setOnClickListener(this);

            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String text = contentText.getText().toString();
                    String copyText;
                    // The copied body starts after the first full-width colon. For "A：hi：ok" that
                    // colon follows the name, so "hi：ok" is copied. For a reply such as "A回复B：hi"
                    // the colon follows the reply name, so "hi" is copied. Text with no such colon
                    // is copied whole.
                    if (text.contains("：")) {
                        int index = text.indexOf("：");
                         copyText = text.substring(index+1, text.length());
                    } else {

                        copyText = text;
                    }

                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("comment text", copyText);
                    clipboard.setPrimaryClip(clip);
                    ToastHelper.makeToast("已复制到粘贴板",activity).show();

                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition() is also used to look up the comment, so the listener
                // receives the comment now at that row.
                listener.onCommentClick(v, getAdapterPosition(), parentPosition, comments.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Link for the person being replied to. onClick uses the adapter's activity, not the stored
     * context, to start EmployeeDetailActivity with the employeeId extra and a slide transition.
     */
    class ReplyNameSpan extends ClickableSpan {
        String name;
        String employeeId;
        Context context;

        public ReplyNameSpan(String name, String employeeId, Context context) {
            this.name = name;
            this.employeeId = employeeId;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent i = new Intent(activity, EmployeeDetailActivity.class);
            i.putExtra("employeeId", employeeId);
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
        }

        /**
         * Only the color is set and super is not called, so the name is drawn green with no
         * underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#31D5A1"));
        }
    }

    /**
     * Link for the comment's author; it behaves like ReplyNameSpan, with the same detail page,
     * transition and green text without underline.
     */
    class EmployeeNameSpan extends ClickableSpan {
        String name;
        String employeeId;
        Context context;

        public EmployeeNameSpan(String name, String employeeId, Context context) {
            this.name = name;
            this.employeeId = employeeId;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent i = new Intent(activity, EmployeeDetailActivity.class);
            i.putExtra("employeeId", employeeId);
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#31D5A1"));
        }
    }
}
