/*
 * Renders a feed in a RecyclerView with three row kinds, chosen by parsing each item's type
 * string: 0 for employee rows, 1 for system rows and 2 for H5 rows, each with its own holder and
 * layout. System and H5 rows show a support icon, a tappable comma-separated list of supporters
 * whose names open the employee detail screen, and a nested comment list backed by a new
 * CommentAdapter that gets the shared comment listener and the row position. Text sizes follow
 * DisplayUtil's screen level. Clicks on rows and on some child views go to the optional
 * ItemClickListener with the holder's adapter position.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.bean.BirthdayMetaModel;
import com.client.xrxs.com.xrxsapp.bean.CommentListModel;
import com.client.xrxs.com.xrxsapp.bean.FeedListModel;
import com.client.xrxs.com.xrxsapp.bean.SupportListModel;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; getItemCount, getItemViewType and every bind read it directly, so the
     * caller must notify the adapter after changing it.
     */
    private List<FeedListModel> feedList;
    private Activity activity;
    /**
     * Not used by this adapter itself; it is handed to every nested CommentAdapter along with the
     * feed position that adapter belongs to.
     */
    private CommentAdapter.OnCommentClickListener commentClickListener;
    //定义点击事件
    private ItemClickListener itemClickListener;

    //定义适配器
    public FeedAdapter(Activity activity, List<FeedListModel> feedList,
                       CommentAdapter.OnCommentClickListener commentClickListener) {
        this.activity = activity;
        this.feedList = feedList;
        this.commentClickListener = commentClickListener;
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    @Override
    public long getItemId(int position) {
        // The base adapter returns NO_ID here, so rows carry no stable ids.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, fixed earlier by getItemViewType and onCreateViewHolder, selects which
        // of the three binding branches below runs.
        FeedListModel feedListModel = feedList.get(position);
        // System rows. Screen level 3 picks the larger sizes (title 16 sp instead of 14,
        // support names 14 sp instead of 12). Any other value uses the smaller ones.
        if (holder instanceof SystemViewHolder) {
            //数据显示
            if (DisplayUtil.getScreenLevel(activity) == 3) {
                ((SystemViewHolder) holder).titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                ((SystemViewHolder) holder).titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            ((SystemViewHolder) holder).titleText.setText(Html.fromHtml(feedListModel.getTitle()));
            ((SystemViewHolder) holder).timeText.setText(feedListModel.getTime());
            //显示头像与生日标签小尺寸圆形头像
            BirthdayMetaModel birthdayMetaModel = JsonUtils.fromJson(feedListModel.getMeta(), BirthdayMetaModel.class);
            // The meta JSON decides the avatar style: a parsed model with a non-empty employee id
            // uses the small rounded avatar, while a null model or an empty id falls back to the
            // large square icon.
            if (birthdayMetaModel != null && !StringUtils.isEmpty(birthdayMetaModel.getEmployeeId())) {
                ((SystemViewHolder) holder).headImage.setVisibility(View.GONE);
                ((SystemViewHolder) holder).headImageRounded.setVisibility(View.VISIBLE);
                //没有头像显示姓名
                if (StringUtils.isEmpty(feedListModel.getHeadImageUrl())) {
                    // With no photo URL, the rounded view becomes a plain colour fill and the name
                    // overlay shows text taken from the meta model, not from the feed item.
                    String employeeName = birthdayMetaModel.getName();
                    //显示字
                    ((SystemViewHolder) holder).imgNameText.setVisibility(View.VISIBLE);
                    ((SystemViewHolder) holder).headImageRounded.setImageResource(R.color.greenMain);
                    // Names under three characters show whole; longer ones keep only the last two,
                    // e.g. a four-character name shows its third and fourth characters.
                    if (employeeName.length() < 3) {
                        ((SystemViewHolder) holder).imgNameText.setText(employeeName);
                    } else {
                        ((SystemViewHolder) holder).imgNameText.setText(employeeName.substring(employeeName.length() - 2, employeeName.length()));
                    }
                } else {
                    //显示照片
                    ((SystemViewHolder) holder).imgNameText.setVisibility(View.GONE);
                    ImageLoader2.loadImage(((SystemViewHolder) holder).headImageRounded,
                            feedListModel.getHeadImageUrl());
                }
            } else {
                //大图标头像
                ((SystemViewHolder) holder).headImage.setVisibility(View.VISIBLE);
                ((SystemViewHolder) holder).headImageRounded.setVisibility(View.GONE);
                ((SystemViewHolder) holder).imgNameText.setVisibility(View.GONE);
                // Every branch sets the visibility of the square icon, the rounded avatar and the
                // name overlay, because a recycled holder may still carry the state of the row it
                // showed before.
                ImageLoader2.loadImage(((SystemViewHolder) holder).headImage,
                        feedListModel.getHeadImageUrl());
            }

            //是否赞过
            if (StringUtils.isNotEmpty(feedListModel.getIsSupport())) {
                // Only the exact value "1" shows the selected support icon; any other or empty
                // value shows the plain icon, which also resets a recycled holder.
                if (StringUtils.isEqual(feedListModel.getIsSupport(), "1")) {
                    ((SystemViewHolder) holder).supportImage.setImageResource(R.mipmap.feed_support_selected);
                } else {
                    ((SystemViewHolder) holder).supportImage.setImageResource(R.mipmap.feed_support);
                }
            } else {
                ((SystemViewHolder) holder).supportImage.setImageResource(R.mipmap.feed_support);
            }

            //是否有评论和点赞
            boolean hasSupport = false;
            // Both flags start false and are set only when their list is non-empty; together they
            // decide below whether the whole comment panel is shown.
            boolean hasComment = false;
            // A null list and an empty list are treated alike: the supporter area is hidden and
            // hasSupport stays false.
            if (feedListModel.getSupportModelList() == null || feedListModel.getSupportModelList().size() == 0) {
                ((SystemViewHolder) holder).supportListLayout.setVisibility(View.GONE);
            } else {
                hasSupport = true;
                ((SystemViewHolder) holder).supportListLayout.setVisibility(View.VISIBLE);
                // This path runs only when the list has at least one entry, so the loop below
                // always appends one or more names.
                List<SupportListModel> supportListModelList = feedListModel.getSupportModelList();
                //显示支持列表
                if (DisplayUtil.getScreenLevel(activity) == 3) {
                    ((SystemViewHolder) holder).supportText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    ((SystemViewHolder) holder).supportText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                ((SystemViewHolder) holder).supportText.setText("       ");
                // The text is first reset to a run of spaces, so names left from a previously
                // bound row are cleared before appending.
                for (int i = 0; i < supportListModelList.size(); i++) {
                    // Each name gets an EmployeeClickSpan over all its characters, from 0 to its
                    // length, so tapping anywhere on the name opens that employee. The
                    // LinkMovementMethod set at the end of each pass is what makes the spans react
                    // to taps.
                    SpannableString employeeName = new SpannableString(supportListModelList.get(i).getName());
                    employeeName.setSpan(new EmployeeClickSpan(supportListModelList.get(i).getName(),
                                    supportListModelList.get(i).getEmployeeId(), activity), 0,
                            supportListModelList.get(i).getName().length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ((SystemViewHolder) holder).supportText.append(employeeName);
                    // A full-width comma follows every name except the last: supporters A, B and C
                    // give "A，B，C" after the leading spaces.
                    if (i != supportListModelList.size() - 1) {
                        ((SystemViewHolder) holder).supportText.append("，");
                    }
                    ((SystemViewHolder) holder).supportText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // On each bind a new layout manager, animator and CommentAdapter are created, so the
            // nested list shows this row's comments and not those of the row the holder served
            // before.
            if (feedListModel.getCommentModelList() == null || feedListModel.getCommentModelList().size() == 0) {
                ((SystemViewHolder) holder).commentListLayout.setVisibility(View.GONE);
            } else {
                hasComment = true;
                ((SystemViewHolder) holder).commentListLayout.setVisibility(View.VISIBLE);
                //显示评论列表
                List<CommentListModel> commentListModelList = feedListModel.getCommentModelList();
                ((SystemViewHolder) holder).commentRecycler.setLayoutManager(new FullyLinearLayoutManager(activity));
                ((SystemViewHolder) holder).commentRecycler.setItemAnimator(new DefaultItemAnimator());
                ((SystemViewHolder) holder).commentRecycler.setHasFixedSize(true);
                // The nested adapter gets the same comment listener for every row, plus this
                // bind's position, which is what ties a comment click back to its feed item.
                CommentAdapter commentAdapter = new CommentAdapter(commentListModelList, activity);
                commentAdapter.setOnCommentClickListener(commentClickListener, position);
                ((SystemViewHolder) holder).commentRecycler.setAdapter(commentAdapter);
            }

            // The outer comment panel is shown when either supporters or comments exist, and
            // hidden only when both lists were null or empty.
            if (!hasComment && !hasSupport) {
                ((SystemViewHolder) holder).commentLayout.setVisibility(View.GONE);
            } else {
                ((SystemViewHolder) holder).commentLayout.setVisibility(View.VISIBLE);
            }

            // Only the row at position 0 shows its divider view; every other row hides it, set
            // both ways because holders are recycled.
            if (position == 0) {
                ((SystemViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
            } else {
                ((SystemViewHolder) holder).dividerView.setVisibility(View.GONE);
            }
        } else if (holder instanceof EmployeeViewHolder) {
            //数据显示
            if (DisplayUtil.getScreenLevel(activity) == 3) {
                ((EmployeeViewHolder) holder).titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ((EmployeeViewHolder) holder).contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                ((EmployeeViewHolder) holder).titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ((EmployeeViewHolder) holder).contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            ((EmployeeViewHolder) holder).titleText.setText(feedListModel.getTitle());
            ((EmployeeViewHolder) holder).contentText.setText(Html.fromHtml(feedListModel.getContent()));
            ((EmployeeViewHolder) holder).timeText.setText(feedListModel.getTime());
            // Employee rows have no support or comment section; their binding is limited to text
            // sizes, title, HTML content, time and the head image.
            ImageLoader2.loadImage(((EmployeeViewHolder) holder).headImage,
                    feedListModel.getHeadImageUrl());

            // Same divider rule as system rows: shown at position 0 only.
            if (position == 0) {
                ((EmployeeViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
            } else {
                ((EmployeeViewHolder) holder).dividerView.setVisibility(View.GONE);
            }
        } else if (holder instanceof H5ViewHolder) {
            ((H5ViewHolder) holder).timeText.setText(feedListModel.getTime());
            // Title size matches the other row kinds: 16 sp at screen level 3, 14 sp for any other
            // level.
            if (DisplayUtil.getScreenLevel(activity) == 3) {
                ((H5ViewHolder) holder).titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                ((H5ViewHolder) holder).titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            ((H5ViewHolder) holder).titleText.setText(feedListModel.getTitle());

            //是否赞过
            if (StringUtils.isNotEmpty(feedListModel.getIsSupport())) {
                // Same support rule as system rows: only "1" shows the selected icon.
                if (StringUtils.isEqual(feedListModel.getIsSupport(), "1")) {
                    ((H5ViewHolder) holder).supportImage.setImageResource(R.mipmap.feed_support_selected);
                } else {
                    ((H5ViewHolder) holder).supportImage.setImageResource(R.mipmap.feed_support);
                }
            } else {
                ((H5ViewHolder) holder).supportImage.setImageResource(R.mipmap.feed_support);
            }

            ((H5ViewHolder) holder).headImage.setImageResource(R.mipmap.app_logo);
            // H5 rows always show the app logo as the head image; the item's thumbnail goes into
            // the separate icon view.
            ImageLoader2.loadImage(((H5ViewHolder) holder).iconImage, feedListModel.getThumbnail());

            //是否有评论和点赞
            boolean hasSupport = false;
            // The support and comment handling from here on matches the system branch, applied to
            // the H5 holder's views.
            boolean hasComment = false;
            // Null or empty supporter list hides the supporter area and leaves hasSupport false.
            if (feedListModel.getSupportModelList() == null || feedListModel.getSupportModelList().size() == 0) {
                ((H5ViewHolder) holder).supportListLayout.setVisibility(View.GONE);
            } else {
                hasSupport = true;
                ((H5ViewHolder) holder).supportListLayout.setVisibility(View.VISIBLE);
                List<SupportListModel> supportListModelList = feedListModel.getSupportModelList();
                //显示支持列表
                if (DisplayUtil.getScreenLevel(activity) == 3) {
                    ((H5ViewHolder) holder).supportText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    ((H5ViewHolder) holder).supportText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                ((H5ViewHolder) holder).supportText.setText("       ");
                // Spaces first clear any names from a recycled row; each supporter name then gets
                // a full-length click span.
                for (int i = 0; i < supportListModelList.size(); i++) {
                    SpannableString employeeName = new SpannableString(supportListModelList.get(i).getName());
                    employeeName.setSpan(new EmployeeClickSpan(supportListModelList.get(i).getName(),
                                    supportListModelList.get(i).getEmployeeId(), activity), 0,
                            supportListModelList.get(i).getName().length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ((H5ViewHolder) holder).supportText.append(employeeName);
                    // Comma after every name except the last one.
                    if (i != supportListModelList.size() - 1) {
                        ((H5ViewHolder) holder).supportText.append("，");
                    }
                    ((H5ViewHolder) holder).supportText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // A fresh comment adapter and layout manager are built on each bind, with the shared
            // listener and this position.
            if (feedListModel.getCommentModelList() == null || feedListModel.getCommentModelList().size() == 0) {
                ((H5ViewHolder) holder).commentListLayout.setVisibility(View.GONE);
            } else {
                hasComment = true;
                ((H5ViewHolder) holder).commentListLayout.setVisibility(View.VISIBLE);
                //显示评论列表
                List<CommentListModel> commentListModelList = feedListModel.getCommentModelList();
                ((H5ViewHolder) holder).commentRecycler.setLayoutManager(new FullyLinearLayoutManager(activity));
                ((H5ViewHolder) holder).commentRecycler.setItemAnimator(new DefaultItemAnimator());
                ((H5ViewHolder) holder).commentRecycler.setHasFixedSize(true);
                CommentAdapter commentAdapter = new CommentAdapter(commentListModelList, activity);
                commentAdapter.setOnCommentClickListener(commentClickListener, position);
                ((H5ViewHolder) holder).commentRecycler.setAdapter(commentAdapter);
            }

            // Comment panel hidden only when neither supporters nor comments exist.
            if (!hasComment && !hasSupport) {
                ((H5ViewHolder) holder).commentLayout.setVisibility(View.GONE);
            } else {
                ((H5ViewHolder) holder).commentLayout.setVisibility(View.VISIBLE);
            }

            // Divider shown only on the first row.
            if (position == 0) {
                ((H5ViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
            } else {
                ((H5ViewHolder) holder).dividerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The base method forwards to the two-argument onBindViewHolder, so any payload is ignored
        // and a partial update rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        // Holders read this field when a click happens, not when they are created, so setting it
        // later still reaches holders that already exist.
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is parsed as an int; a null or non-numeric type makes Integer.parseInt
        // throw NumberFormatException.
        String type = feedList.get(position).getType();
        return Integer.parseInt(type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Stays null for any type other than 0, 1 or 2, and that null is what this method returns.
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case 0:
                // Type 0 is the employee row, 1 the system row and 2 the H5 row; each layout is
                // inflated against the parent without attaching, as RecyclerView requires.
                holder = new EmployeeViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_feed_employee, parent, false));
                break;
            case 1:
                holder = new SystemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_feed_system, parent, false));
                break;
            case 2:
                holder = new H5ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_feed_h5, parent, false));
        }
        return holder;
    }

    //定义回调
    public interface ItemClickListener {
        /**
         * The view passed in may be the whole row or a child such as the support icon, comment
         * icon or avatar, so implementations must check which view was clicked.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Click span put over one supporter's name. A tap opens EmployeeDetailActivity with the
     * employee id as the "employeeId" extra; the outer adapter's activity is used for the launch.
     */
    class EmployeeClickSpan extends ClickableSpan {

        String name;
        String employeeId;
        Context context;

        public EmployeeClickSpan(String name, String employeeId, Context context) {
            this.name = name;
            this.employeeId = employeeId;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent employeeIntent = new Intent(activity, EmployeeDetailActivity.class);
            employeeIntent.putExtra("employeeId", employeeId);
            activity.startActivity(employeeIntent);
            // overridePendingTransition has to come right after startActivity to apply a custom
            // slide animation to that launch.
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the text colour is set; since the base updateDrawState is not called, its link
            // colour and underline are not applied.
            ds.setColor(Color.parseColor("#31D5A1"));
        }
    }

    /**
     * Holds the views of an employee row; a tap anywhere on the row goes to the listener.
     */
    private class EmployeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView timeText;
        TextView contentText;
        ImageView headImage;
        View dividerView;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            headImage = itemView.findViewById(R.id.iv_head);
            dividerView = itemView.findViewById(R.id.view_line);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition gives the holder's current position, or NO_POSITION (-1) if
                // the row was removed and layout has not yet caught up; the listener receives it
                // unchanged.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Holds the views of a system row. Besides the whole row, the rounded avatar, comment icon and
     * support icon each take clicks, so the listener gets that child view rather than the row.
     */
    private class SystemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView timeText;
        TextView imgNameText;
        TextView supportText;
        LinearLayout systemLayout;
        ImageView headImage;
        RoundedImageView headImageRounded;
        LinearLayout commentLayout;
        ImageView supportImage;
        ImageView commentImage;
        FrameLayout supportListLayout;
        LinearLayout commentListLayout;
        RecyclerView commentRecycler;
        View dividerView;

        public SystemViewHolder(View itemView) {
            super(itemView);
            imgNameText = itemView.findViewById(R.id.tv_img_name);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_time);
            systemLayout = itemView.findViewById(R.id.ll_system);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            supportListLayout = itemView.findViewById(R.id.fl_support_list);
            commentListLayout = itemView.findViewById(R.id.ll_comment_list);
            commentRecycler = itemView.findViewById(R.id.recyclerView);
            supportText = itemView.findViewById(R.id.tv_support_list);
            commentImage = itemView.findViewById(R.id.iv_comment);
            supportImage = itemView.findViewById(R.id.iv_support);
            headImage = itemView.findViewById(R.id.iv_head);
            headImageRounded = itemView.findViewById(R.id.riv_head);
            dividerView = itemView.findViewById(R.id.view_line);

            itemView.setOnClickListener(this);
            headImageRounded.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            supportImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Holds the views of an H5 row. Unlike the other holders the row view itself gets no click
     * listener; taps come from the inner H5 layout and the comment and support icons.
     */
    private class H5ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView timeText;
        TextView supportText;
        LinearLayout h5Layout;
        RoundedImageView headImage;
        ImageView iconImage;
        LinearLayout commentLayout;
        ImageView supportImage;
        ImageView commentImage;
        FrameLayout supportListLayout;
        LinearLayout commentListLayout;
        RecyclerView commentRecycler;
        View dividerView;

        public H5ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_time);
            iconImage = itemView.findViewById(R.id.iv_icon);
            commentImage = itemView.findViewById(R.id.iv_comment);
            supportImage = itemView.findViewById(R.id.iv_support);
            headImage = itemView.findViewById(R.id.riv_head);
            h5Layout = itemView.findViewById(R.id.ll_h5);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            supportListLayout = itemView.findViewById(R.id.fl_support_list);
            commentListLayout = itemView.findViewById(R.id.ll_comment_list);
            commentRecycler = itemView.findViewById(R.id.recyclerView);
            supportText = itemView.findViewById(R.id.tv_support_list);
            dividerView = itemView.findViewById(R.id.view_line);

            h5Layout.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            supportImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
