/*
 * Lists functions in a RecyclerView, one row each with a title, a description in which one
 * highlight substring is coloured, an icon that falls back to the app logo, and a divider on every
 * row except the last. Every holder captures the item click listener when it is created and passes
 * it the clicked view and the holder's adapter position.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.FunctionMainModel;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter {

    private List<FunctionMainModel> functions = new ArrayList<>();
    private FunctionItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return functions.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public FunctionAdapter(List<FunctionMainModel> functions,
                           FunctionItemClickListener itemClickListener) {
        // Replaces the empty default list with the caller's list, held by reference.
        this.functions = functions;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunctionViewHolder functionViewHolder = (FunctionViewHolder) holder;
        FunctionMainModel functionModel = functions.get(position);
        functionViewHolder.titleText.setText(functionModel.getTitle());
        String describeText = functionModel.getInfo();
        String highLightText = functionModel.getHighlight();
        SpannableStringBuilder builder = new SpannableStringBuilder(describeText);
        // The colour string from the model is parsed with Color.parseColor, which throws
        // IllegalArgumentException if it cannot be parsed.
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor(functionModel.getColor()));
        // indexOf finds only the first match: info "abcab" with highlight "ab" colours characters
        // 0 to 2. If the highlight is absent, start is -1 and setSpan throws.
        int start = describeText.indexOf(highLightText);
        int end = start + highLightText.length();
        builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        functionViewHolder.describeText.setText(builder);
        ImageLoader2.loadImage(functionViewHolder.logoImage,
                functionModel.getIcon(), R.mipmap.app_logo);
        // The last row hides its divider and all others show it; both cases are set because
        // holders are recycled.
        if (position == functions.size() - 1) {
            functionViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            functionViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(FunctionItemClickListener itemClickListener) {
        // onCreateViewHolder reads this field, so a new listener reaches only holders created
        // afterwards; existing holders keep the one they captured.
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View functionView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_function, parent, false);
        // The holder gets the listener current at creation time, not a lookup at click time.
        return new FunctionViewHolder(functionView, itemClickListener);
    }

    public interface FunctionItemClickListener {
        void onItemClick(View view, int position);
    }

    private class FunctionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView describeText;
        ImageView logoImage;
        View dividerView;
        private FunctionItemClickListener listener;

        private FunctionViewHolder(View view, FunctionItemClickListener listener) {
            super(view);
            this.listener = listener;
            titleText = view.findViewById(R.id.tv_name);
            describeText = view.findViewById(R.id.tv_describe);
            logoImage = view.findViewById(R.id.iv_logo);
            dividerView = view.findViewById(R.id.view_line);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
