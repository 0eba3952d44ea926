/*
 * Shows employee search results as RecyclerView rows. Each row colours the first match of a
 * keyword inside the name, draws either a photo or a two-character text avatar, and shows the
 * department. Clicks run from the row's inner layout through EmployeeViewHolder to the
 * EmployeeClickListener given at construction, which receives the clicked view and the adapter
 * position. The keyword is shared state read on every bind, so it must be non-null whenever rows
 * are bound.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<EmployeeModel> employees = new ArrayList<>();
    private EmployeeClickListener listener;
    private String keyword;

    public EmployeeAdapter(List<EmployeeModel> employees, EmployeeClickListener listener, String keyword) {
        this.employees = employees;
        this.listener = listener;
        this.keyword = keyword;
    }
    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmployeeViewHolder employeeHolder = (EmployeeViewHolder) holder;
        EmployeeModel employee = employees.get(position);
        String employeeName = employee.getName();
        // Only the first occurrence is coloured: with name "ABC" and keyword "B", indexOf gives 1
        // and the span covers [1, 2). An empty keyword matches every name but gives a zero-length
        // span, so nothing is coloured.
        if (employeeName.contains(keyword)) {
            SpannableStringBuilder spannableStringBuilder =  new SpannableStringBuilder(employeeName);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00B4A5"));
            spannableStringBuilder.setSpan(span, employeeName.indexOf(keyword), employeeName.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            employeeHolder.nameView.setText(spannableStringBuilder);
        } else {
            employeeHolder.nameView.setText(employeeName);
        }
        if (StringUtils.isEmpty(employee.getHeadImageUrl())) {
            employeeHolder.avatarTextView.setVisibility(View.VISIBLE);
            // Names longer than two characters show their last two, so "ABC" becomes "BC"; names
            // of one or two characters are shown whole.
            String name = employeeName.length() > 2 ?
                    employeeName.substring(employeeName.length() - 2, employeeName.length()) : employeeName;
            employeeHolder.avatarTextView.setText(name);
            // The greenMain colour fills the image behind the text avatar and replaces any photo
            // left in a recycled holder.
            employeeHolder.avatarImageView.setImageResource(R.color.greenMain);
        } else {
            employeeHolder.avatarTextView.setVisibility(View.GONE);
            ImageLoader2.loadImage(employeeHolder.avatarImageView, employee.getHeadImageUrl());
        }

        employeeHolder.departmentView.setVisibility(View.VISIBLE);
        employeeHolder.departmentView.setText(employee.getDepartmentName());
        // Visibility is set in both branches, so a recycled holder never keeps the previous row's
        // divider state; only the last row has no divider.
        if (position == employees.size() - 1) {
            employeeHolder.dividerView.setVisibility(View.GONE);
        } else {
            employeeHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the new keyword. Rows already on screen keep their old highlighting until they
     * are bound again, for example after notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_employee, parent, false);
        EmployeeViewHolder holder = new EmployeeViewHolder(v, listener);
        return holder;
    }

    private class EmployeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView avatarTextView;
        TextView departmentView;
        RoundedImageView avatarImageView;
        LinearLayout itemLayout;
        View dividerView;

        private EmployeeClickListener listener;
        private EmployeeViewHolder(View itemView, EmployeeClickListener listener) {
            super(itemView);
            this.listener = listener;
            nameView = itemView.findViewById(R.id.tv_name);
            avatarTextView = itemView.findViewById(R.id.tv_img_name);
            departmentView = itemView.findViewById(R.id.tv_department);
            avatarImageView = itemView.findViewById(R.id.riv_user);
            itemLayout = itemView.findViewById(R.id.ll_employee);
            dividerView = itemView.findViewById(R.id.view_line);
            // Clicks are taken on the inner ll_employee layout, not on the whole item view.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives the row's current position. It can be
                // RecyclerView.NO_POSITION while the row is being removed, or after the data has
                // changed but before the next layout pass.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface EmployeeClickListener {
        void onItemClick(View view, int position);
    }
}
