/*
 * Shows employee search results in a RecyclerView, using the employee row layout with the
 * department line always hidden. When readOnly is false, the first match of searchKeyword in each
 * name is coloured; when it is true, names are shown plain. Each row shows a photo or, when there
 * is none, the name's last two characters as a text avatar. Clicks go from the inner row layout
 * through SearchEmployeeViewHolder to the listener, along with readOnly.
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
import com.client.xrxs.com.xrxsapp.bean.SearchEmployeeModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchEmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchEmployeeModel> employees = new ArrayList<>();
    private SearchEmployeeClickListener listener;
    private String searchKeyword;
    private boolean readOnly;
    /**
     * readOnly and searchKeyword are fixed here and have no setter, so a different keyword needs a
     * new adapter.
     */
    public SearchEmployeeAdapter(List<SearchEmployeeModel> employees, SearchEmployeeClickListener listener, boolean readOnly, String searchKeyword) {
        this.employees = employees;
        this.listener = listener;
        this.readOnly = readOnly;
        this.searchKeyword = searchKeyword;
    }
    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchEmployeeViewHolder employeeHolder = (SearchEmployeeViewHolder) holder;
        SearchEmployeeModel employee = employees.get(position);
        String employeeName = employee.getName();
        // readOnly is tested first, so in read-only mode the keyword is never read; otherwise it
        // must be non-null. With name "ABC" and keyword "B" the span covers [1, 2), and an empty
        // keyword colours nothing.
        if (!readOnly && employeeName.contains(searchKeyword)) {
            SpannableStringBuilder spannableStringBuilder =  new SpannableStringBuilder(employeeName);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00B4A5"));
            spannableStringBuilder.setSpan(span, employeeName.indexOf(searchKeyword), employeeName.indexOf(searchKeyword) + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            employeeHolder.nameView.setText(spannableStringBuilder);
        } else {
            employeeHolder.nameView.setText(employeeName);
        }
        if (StringUtils.isEmpty(employee.getAvatar())) {
            employeeHolder.avatarTextView.setVisibility(View.VISIBLE);
            // For "ABC" the text avatar reads "BC"; names of one or two characters are shown
            // whole.
            String name = employeeName.length() > 2 ?
                    employeeName.substring(employeeName.length() - 2, employeeName.length()) : employeeName;
            employeeHolder.avatarTextView.setText(name);
        } else {
            employeeHolder.avatarTextView.setVisibility(View.GONE);
            ImageLoader2.loadImage(employeeHolder.avatarImageView, employee.getAvatar());
        }

        // Visibility is set in both branches, so a recycled holder never keeps the previous row's
        // divider state; only the last row has no divider.
        if (position == employees.size() - 1) {
            employeeHolder.dividerView.setVisibility(View.GONE);
        } else {
            employeeHolder.dividerView.setVisibility(View.VISIBLE);
        }

        // The item_search_employee layout includes a department view, and this adapter hides it on
        // every bind.
        employeeHolder.departmentView.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_employee, parent, false);
        SearchEmployeeViewHolder holder = new SearchEmployeeViewHolder(v, listener);
        return holder;
    }

    private class SearchEmployeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView avatarTextView;
        TextView departmentView;
        RoundedImageView avatarImageView;
        LinearLayout itemLayout;
        View dividerView;

        private SearchEmployeeClickListener listener;
        private SearchEmployeeViewHolder(View itemView, SearchEmployeeClickListener listener) {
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
                // The listener receives the row's current position, which may be
                // RecyclerView.NO_POSITION while the row is being removed, plus the adapter's
                // readOnly flag.
                listener.onItemClick(view, getAdapterPosition(), readOnly);
            }
        }
    }

    public interface SearchEmployeeClickListener {
        void onItemClick(View view, int position, boolean readOnly);
    }
}
