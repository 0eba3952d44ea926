/*
 * Turns a list of comments into RecyclerView rows that show an avatar, a time, the author's name
 * and the body. Replies also show a tappable name of the person replied to. onCreateViewHolder
 * inflates item_detail_comment and wires the row, name, body and avatar to one onClick, which
 * passes the view and the adapter position to the host's listener if one is set. A long press on
 * the body copies it. onBindViewHolder rewrites every view on each bind because holders are reused
 * across rows, and reply names become ReplyNameSpan links that start EmployeeDetailActivity from
 * the adapter's activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.bean.CommentListModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Shows comments as rows. The casts in onBindViewHolder rely on onCreateViewHolder always
 * returning a CommentViewHolder.
 */
public class FeedDetailCommentAdapter extends RecyclerView.Adapter{
    /**
     * Held by reference, not copied, and read on every count and bind, so the host must notify the
     * adapter after changing it.
     */
    private List<CommentListModel> comments;
    /**
     * Gives the clipboard service, the copy toast, and the activity that reply-name taps start
     * EmployeeDetailActivity from.
     */
    private Activity activity;

    public FeedDetailCommentAdapter(List<CommentListModel> comments, Activity activity) {
        this.comments = comments;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommentListModel comment = comments.get(position);
        //是否有图片，没有就显示名字
        if (StringUtils.isEmpty(comment.getHeadImageUrl())) {
            ((CommentViewHolder) holder).headImage.setImageResource(R.color.greenMain);
            // With no head image, the avatar is a plain colour with the last two characters of the
            // name on it. A five-character name "ABCDE" shows "DE", and names of two or fewer
            // characters show whole.
            String name = comment.getName();
            if (name.length() > 2) {
                ((CommentViewHolder) holder).imageNameText.setText(name.substring(name.length() - 2, name.length()));
            } else {
                ((CommentViewHolder) holder).imageNameText.setText(name);
            }
            ((CommentViewHolder) holder).imageNameText.setVisibility(View.VISIBLE);

        } else {
            // The name overlay is hidden here because a recycled holder may still show it from a
            // row without an image.
            ImageLoader2.loadImage(((CommentViewHolder) holder).headImage, comment.getHeadImageUrl());
            ((CommentViewHolder) holder).imageNameText.setVisibility(View.GONE);
        }
        //时间
        ((CommentViewHolder) holder).timeText.setText(comment.getTime());
        //内容
        String name = comment.getName();
        String replyName = comment.getReplyPersonName();
        // A comment counts as a reply only when it has a reply person id. A direct comment reads
        // 'A：' then the body, and a reply reads 'A', '回复B：', then the body, so the full-width
        // colon always comes just before the body.
        String content = comment.getContent();

        //直接评论
        if (StringUtils.isEmpty(comment.getReplyPersonId())) {
            ((CommentViewHolder) holder).nameText.setText(name + "：");
            ((CommentViewHolder) holder).replyText.setText("");
            ((CommentViewHolder) holder).contentText.setText(comment.getContent());
        }
        //回复类型的评论
        else {
            ((CommentViewHolder) holder).nameText.setText(name);
            ((CommentViewHolder) holder).replyText.setText("回复");
            // "回复" is set with setText before the name is appended, so a recycled holder does not
            // keep the reply text from its previous bind.
            SpannableString spanReplyName = new SpannableString(replyName + "：");
            // A new span is made on each bind and carries this comment's reply person id, so a
            // recycled row never opens the previous row's employee. The movement method set next
            // is what lets the span receive taps.
            ReplyNameSpan replySpan = new ReplyNameSpan(replyName + "：", comment.getReplyPersonId(), activity);
            // The span covers the reply name plus the full-width colon, so a three-character name
            // gives the range 0 to 4. Tapping it opens that person's detail page.
            spanReplyName.setSpan(replySpan, 0, replyName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((CommentViewHolder) holder).replyText.append(spanReplyName);
            ((CommentViewHolder) holder).replyText.setMovementMethod(LinkMovementMethod.getInstance());
            ((CommentViewHolder) holder).contentText.setText(content);
        }
        //设置点击事件
        //内容
        ((CommentViewHolder) holder).contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * This listener is optional. Until it is set, taps on the row, content, name and head image do
     * nothing.
     */
    private CommentItemClickListener onItemClickListener;//声明自定义的接口

    /**
     * Replaces any earlier listener. Holders read the field at click time, so a listener set after
     * rows are bound still gets their taps.
     */
    public void setOnItemClickListener(CommentItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_comment, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * An inner class, not a static one, so its clicks and long press can reach the adapter's
     * listener field and activity.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView replyText;
        TextView contentText;
        RoundedImageView headImage;
        TextView imageNameText;
        TextView timeText;
        RelativeLayout commentLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.riv_head);
            nameText = itemView.findViewById(R.id.tv_name);
            replyText = itemView.findViewById(R.id.tv_reply);
            contentText = itemView.findViewById(R.id.tv_content);
            timeText = itemView.findViewById(R.id.tv_time);
            imageNameText = itemView.findViewById(R.id.tv_img_name);
            commentLayout = itemView.findViewById(R.id.rl_comment);
            // All four views share this holder's onClick, and the listener tells them apart by the
            // view it receives.
            commentLayout.setOnClickListener(this);
            contentText.setOnClickListener(this);
            nameText.setOnClickListener(this);
            headImage.setOnClickListener(this);

            // A long press copies the comment's body, which is all this view holds.
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reads what the body view shows at press time, so it copies whatever the
                    // latest bind set.
                    String text = contentText.getText().toString();
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("comment text", text));
                    ToastHelper.makeToast("已复制到粘贴板", activity).show();
                    // Returning true consumes the long press, so the click listener on the same
                    // view does not also fire.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition is the holder's current place in the adapter and can be
                // RecyclerView.NO_POSITION while an update is pending; it is passed on as is.
                onItemClickListener.onCommentClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Implemented by the host to act on a tapped row; the view tells which of the row, name, body
     * or avatar was tapped.
     */
    public interface CommentItemClickListener {
        public void onCommentClick(View view, int position);
    }

    /**
     * A clickable reply name that opens EmployeeDetailActivity for the given employee id with a
     * slide transition.
     */
    class ReplyNameSpan extends ClickableSpan {
        String text;
        String employeeId;
        Context context;

        public ReplyNameSpan(String text, String employeeId, Context context) {
            this.text = text;
            this.employeeId = employeeId;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(activity, EmployeeDetailActivity.class);
            intent.putExtra("employeeId", employeeId);
            // overridePendingTransition has to come right after startActivity to apply to this
            // transition.
            activity.startActivity(intent);
            //界面切换动画
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span gets only this colour and no underline.
            ds.setColor(Color.parseColor("#31D5A1"));
        }
    }
}
