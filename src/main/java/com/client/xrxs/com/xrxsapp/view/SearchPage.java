/*
 * A search screen built from the activity_search layout. initViews looks up the input, the history
 * and result lists, the empty-state block and the cancel, clear and delete controls. bindListeners
 * routes those clicks to this page's own click handler, and initData sets up both lists. The
 * caller supplies the TextWatcher and the two adapters, then drives what is shown through the four
 * visibility setters. Every field is set in initViews, so it must run before bindListeners,
 * initData or any setter, or those calls throw NullPointerException.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.SearchEmployeeAdapter;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;

public class SearchPage extends BasePage {
    private LinearLayout historyLayout, emptyLayout;
    private ImageView deleteView;
    private EditText searchInput;
    private TextView cancelView, clearHistoryView;
    private LinearLayout clearLayout;
    private RecyclerView resultList, historyList;
    /**
     * Always passes true to the BasePage constructor, where other pages in this package let the
     * caller choose.
     */
    public SearchPage(Activity activity) {
        super(activity, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        historyLayout = rootView.findViewById(R.id.ll_history);
        emptyLayout = rootView.findViewById(R.id.ll_no_data_remind);
        deleteView = rootView.findViewById(R.id.iv_search_delete);
        searchInput = rootView.findViewById(R.id.et_search);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        clearLayout = rootView.findViewById(R.id.ll_clear);
        resultList = rootView.findViewById(R.id.rv_result);
        historyList = rootView.findViewById(R.id.rv_history);
        clearHistoryView = rootView.findViewById(R.id.tv_clear);

    }

    @Override
    public void bindListeners() {
        cancelView.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        resultList.setLayoutManager(new FullyLinearLayoutManager(activity));
        resultList.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own size, so
        // it can skip a full layout pass on item changes.
        resultList.setHasFixedSize(true);
        // 历史记录
        historyList.setLayoutManager(new FullyLinearLayoutManager(activity));
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setHasFixedSize(true);
    }

    public void setSearchWatcher(TextWatcher watcher) {
        // Adds rather than replaces: each call stacks another watcher on the same input, and all
        // of them fire on every edit, including the one made by clearSearchText.
        searchInput.addTextChangedListener(watcher);
    }

    public void setHistoryAdapter(SearchEmployeeAdapter adapter) {
        historyList.setAdapter(adapter);
    }

    public void setResultAdapter(SearchEmployeeAdapter adapter) {
        resultList.setAdapter(adapter);
    }

    /**
     * The hidden state is GONE rather than INVISIBLE, so the history block gives up its space in
     * the layout; the three setters below work the same way.
     */
    public void setHistoryVisible(boolean visible) {
        if (visible) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    public void setResultVisible(boolean visible) {
        if (visible) {
            resultList.setVisibility(View.VISIBLE);
        } else {
            resultList.setVisibility(View.GONE);
        }
    }

    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void setDeleteVisible(boolean visible) {
        if (visible) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    public void clearSearchText() {
        // Setting empty text fires every watcher added through setSearchWatcher with an empty
        // string.
        searchInput.setText("");
    }
}
