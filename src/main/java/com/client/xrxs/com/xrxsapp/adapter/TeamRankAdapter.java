/*
 * Shows a ranking of employees, taking the list's order as the ranking. With more than two
 * employees, the first row is a header that shows employees 0, 1 and 2 side by side, and each
 * later row shows one employee from index 3 on. With two or fewer, every row is a plain member row
 * numbered from 1. getItemCount, getItemViewType and onBindViewHolder each test employees.size() >
 * 2 on their own and must agree, since the row count, the row type and the index offset all follow
 * from that test. Clicks on either holder type go to the OnMemberClickListener given to the
 * constructor.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TeamRankAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int viewTypeMember = 0;
    private final int viewTypeHeader = 1;
    private List<EmployeeModel> employees;
    private Activity activity;
    private OnMemberClickListener listener;

    /**
     * The listener is fixed here and copied into every holder; there is no setter to change it
     * later.
     */
    public TeamRankAdapter(Activity activity, List<EmployeeModel> employees, OnMemberClickListener listener) {
        this.activity = activity;
        this.employees = employees;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The header row stands for three employees, so the count drops by two. With 5 employees
        // there are 3 rows: the header, rank 4 and rank 5. With exactly 3, the header is the only
        // row. With one or two employees the count equals the list size.
        if (employees.size() > 2) {
            return employees.size() - 2;
        }
        return employees.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == viewTypeHeader) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ability_rank_header, parent, false);
            viewHolder = new HeaderViewHolder(view, listener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_member, parent, false);
            viewHolder = new MemberViewHolder(view, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Same size test as getItemCount and getItemViewType; the header branch reads employees 0
        // to 2, which exist only when the size is above two.
        if (employees.size() > 2) {
            if (getItemViewType(position) == viewTypeHeader) {

                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                ViewGroup.LayoutParams lp = headerViewHolder.top1Layout.getLayoutParams();
                // Screen level 3 gets a wider first-place block, 140dp instead of 120dp. The height
                // is 192dp either way.
                if (DisplayUtil.getScreenLevel(activity) == 3) {
                    lp.width = DisplayUtil.dp2px(activity, 140);
                    lp.height = DisplayUtil.dp2px(activity, 192);
                }else {
                    lp.width = DisplayUtil.dp2px(activity, 120);
                    lp.height = DisplayUtil.dp2px(activity, 192);
                }

                // Setting the params back is what makes the changed width and height take effect
                // on the next layout.
                headerViewHolder.top1Layout.setLayoutParams(lp);

                // With no head image URL, the avatar shows the last two characters of the name
                // over the placeholder color: a name "ABCD" shows "CD", and a name of two or fewer
                // characters is shown whole. Otherwise the name text is hidden and the image is
                // loaded from the URL.
                if (StringUtils.isEmpty(employees.get(0).getHeadImageUrl())) {
                    headerViewHolder.imageName1.setVisibility(View.VISIBLE);
                    if (employees.get(0).getName().length() > 2) {
                        headerViewHolder.imageName1.setText(employees.get(0).getName().substring(employees.get(0).getName().length() - 2, employees.get(0).getName().length()));
                    } else {
                        headerViewHolder.imageName1.setText(employees.get(0).getName());
                    }
                    // The color placeholder replaces any picture left over from an earlier list.
                    headerViewHolder.head1Image.setImageResource(R.color.greenMain);
                } else {
                    // Hiding the name text matters on a recycled holder that last showed the name
                    // fallback.
                    headerViewHolder.imageName1.setVisibility(View.GONE);
                    ImageLoader2.loadImage(headerViewHolder.head1Image, employees.get(0).getHeadImageUrl());
                }

                // Second and third places follow the same avatar rule with their own views.
                if (StringUtils.isEmpty(employees.get(1).getHeadImageUrl())) {
                    headerViewHolder.imageName2.setVisibility(View.VISIBLE);
                    if (employees.get(1).getName().length() > 2) {
                        headerViewHolder.imageName2.setText(employees.get(1).getName().substring(employees.get(1).getName().length() - 2, employees.get(1).getName().length()));
                    } else {
                        headerViewHolder.imageName2.setText(employees.get(1).getName());
                    }
                    headerViewHolder.head2Image.setImageResource(R.color.greenMain);
                } else {
                    headerViewHolder.imageName2.setVisibility(View.GONE);
                    ImageLoader2.loadImage(headerViewHolder.head2Image, employees.get(1).getHeadImageUrl());
                }

                if (StringUtils.isEmpty(employees.get(2).getHeadImageUrl())) {
                    headerViewHolder.imageName3.setVisibility(View.VISIBLE);
                    if (employees.get(2).getName().length() > 2) {
                        headerViewHolder.imageName3.setText(employees.get(2).getName().substring(employees.get(2).getName().length() - 2, employees.get(2).getName().length()));
                    } else {
                        headerViewHolder.imageName3.setText(employees.get(2).getName());
                    }
                    headerViewHolder.head3Image.setImageResource(R.color.greenMain);
                } else {
                    headerViewHolder.imageName3.setVisibility(View.GONE);
                    ImageLoader2.loadImage(headerViewHolder.head3Image, employees.get(2).getHeadImageUrl());
                }

                // Name, department and score for places one to three go straight into the matching
                // header views.
                headerViewHolder.nameTop1.setText(employees.get(0).getName());
                headerViewHolder.nameTop2.setText(employees.get(1).getName());
                headerViewHolder.nameTop3.setText(employees.get(2).getName());

                headerViewHolder.departmentTop1.setText(employees.get(0).getDepartmentName());
                headerViewHolder.departmentTop2.setText(employees.get(1).getDepartmentName());
                headerViewHolder.departmentTop3.setText(employees.get(2).getDepartmentName());

                headerViewHolder.scoreTop1.setText(employees.get(0).getScore());
                headerViewHolder.scoreTop2.setText(employees.get(1).getScore());
                headerViewHolder.scoreTop3.setText(employees.get(2).getScore());
            } else {

                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;

                // Row 1 is the first member row after the header, so it takes employee index 3 and
                // shows rank 4. In general the index is position + 2 and the rank is position + 3.
                EmployeeModel employee = employees.get(position + 2);
                memberViewHolder.rankingText.setText(position + 3 + "");
                memberViewHolder.nameText.setText(employee.getName());
                memberViewHolder.departmentText.setText(employee.getDepartmentName());
                memberViewHolder.scoreText.setText(employee.getScore());

                String imageName = employee.getName();
                if (StringUtils.isEmpty(employee.getHeadImageUrl())) {
                    if (employee.getName().length() > 2) {
                        imageName = employee.getName().substring(employee.getName().length() - 2, employee.getName().length());
                    }
                    memberViewHolder.imageNameText.setVisibility(View.VISIBLE);
                    memberViewHolder.imageNameText.setText(imageName);
                    // The color resource replaces any head image left over from a recycled row.
                    memberViewHolder.headImage.setImageResource(R.color.greenMain);
                } else {
                    memberViewHolder.imageNameText.setVisibility(View.GONE);
                    // This loader call also passes the placeholder color resource, unlike the
                    // other avatar loads in this adapter.
                    ImageLoader2.loadImage(memberViewHolder.headImage, employee.getHeadImageUrl(), R.color.greenMain);
                }

                // Only the last row hides its divider; the else branch restores the divider on a
                // recycled holder that was last before.
                if (position == getItemCount() - 1) {
                    memberViewHolder.lineView.setVisibility(View.INVISIBLE);
                } else {
                    memberViewHolder.lineView.setVisibility(View.VISIBLE);
                }
            }
        } else {

            // With two or fewer employees there is no header, rows map one to one onto the list,
            // and the rank is position + 1.
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;

            EmployeeModel employee = employees.get(position);
            memberViewHolder.rankingText.setText(position + 1 + "");
            memberViewHolder.nameText.setText(employee.getName());
            memberViewHolder.departmentText.setText(employee.getDepartmentName());
            memberViewHolder.scoreText.setText(employee.getScore());

            String imageName = employee.getName();
            if (StringUtils.isEmpty(employee.getHeadImageUrl())) {
                if (employee.getName().length() > 2) {
                    imageName = employee.getName().substring(employee.getName().length() - 2, employee.getName().length());
                }
                // Same avatar rule as the header and member rows above.
                memberViewHolder.headImage.setImageResource(R.color.greenMain);
                memberViewHolder.imageNameText.setVisibility(View.VISIBLE);
                memberViewHolder.imageNameText.setText(imageName);
            } else {
                ImageLoader2.loadImage(memberViewHolder.headImage, employee.getHeadImageUrl());
                memberViewHolder.imageNameText.setVisibility(View.GONE);
            }

            // Without a header the row count equals employees.size(), so this test finds the last
            // row.
            if (position == employees.size() - 1) {
                memberViewHolder.lineView.setVisibility(View.INVISIBLE);
            } else {
                memberViewHolder.lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 becomes the header, and only when the list has more than two employees.
        if (employees.size() > 2) {
            return position == 0 ? viewTypeHeader : viewTypeMember;
        } else {
            return viewTypeMember;
        }
    }

    /**
     * Holds the views of the top-three header; the three place blocks share this holder and its
     * click handler.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout top1Layout;
        private LinearLayout top2Layout;
        private LinearLayout top3Layout;

        private RoundedImageView head1Image;
        private RoundedImageView head2Image;
        private RoundedImageView head3Image;

        private TextView imageName1;
        private TextView imageName2;
        private TextView imageName3;

        private TextView nameTop1;
        private TextView nameTop2;
        private TextView nameTop3;

        private TextView departmentTop1;
        private TextView departmentTop2;
        private TextView departmentTop3;

        private TextView scoreTop1;
        private TextView scoreTop2;
        private TextView scoreTop3;

        private OnMemberClickListener clickListener;

        private HeaderViewHolder(View itemView, OnMemberClickListener listener) {
            super(itemView);
            this.clickListener = listener;

            top1Layout = itemView.findViewById(R.id.ll_top1);
            top2Layout = itemView.findViewById(R.id.ll_top2);
            top3Layout = itemView.findViewById(R.id.ll_top3);

            head1Image = itemView.findViewById(R.id.riv_top1);
            head2Image = itemView.findViewById(R.id.riv_top2);
            head3Image = itemView.findViewById(R.id.riv_top3);

            imageName1 = itemView.findViewById(R.id.tv_img_name1);
            imageName2 = itemView.findViewById(R.id.tv_img_name2);
            imageName3 = itemView.findViewById(R.id.tv_img_name3);

            nameTop1 = itemView.findViewById(R.id.tv_name_top1);
            nameTop2 = itemView.findViewById(R.id.tv_name_top2);
            nameTop3 = itemView.findViewById(R.id.tv_name_top3);

            departmentTop1 = itemView.findViewById(R.id.tv_department_top1);
            departmentTop2 = itemView.findViewById(R.id.tv_department_top2);
            departmentTop3 = itemView.findViewById(R.id.tv_department_top3);

            scoreTop1 = itemView.findViewById(R.id.tv_score_top1);
            scoreTop2 = itemView.findViewById(R.id.tv_score_top2);
            scoreTop3 = itemView.findViewById(R.id.tv_score_top3);

            // Only the three place blocks take clicks, not the header as a whole.
            top1Layout.setOnClickListener(this);
            top2Layout.setOnClickListener(this);
            top3Layout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The header sits at row 0, so all three place blocks report that same position;
                // the listener can tell them apart only by the view passed in.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holds one ranked row: a row below the header when there are more than two employees,
     * otherwise any row.
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView rankingIcon;
        TextView rankingText;
        TextView nameText;
        TextView departmentText;
        TextView scoreText;
        TextView imageNameText;
        View lineView;
        RoundedImageView headImage;
        LinearLayout mainLayout;

        private OnMemberClickListener clickListener;

        private MemberViewHolder(View itemView, OnMemberClickListener listener) {
            super(itemView);
            this.clickListener = listener;

            rankingIcon = itemView.findViewById(R.id.iv_ranking);
            rankingText = itemView.findViewById(R.id.tv_ranking);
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
            if (clickListener != null) {
                // The position is the row's, not the list index: in header mode the employee
                // tapped is employees.get(position + 2).
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Receives the tapped view and the adapter position of its row.
     */
    public interface OnMemberClickListener {
        void onItemClick(View view, int position);
    }
}
