/*
 * Searches employees as the user types and keeps, in a private SharedPreferences file, a history
 * of employees opened from the results. Each non-empty text change sends a search, and the reply
 * arrives through onDataLoaded to fill the result list. Clicking a result or a history entry moves
 * it to the newest end of the history, rewrites the whole file and opens the employee's detail
 * page. The history is held twice: selectedHistory in stored order, oldest first, and allHistory
 * reversed for display, newest first. loadSearchHistory creates both lists; it must run after
 * init, because it uses the view, and before any click.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.SearchEmployeeAdapter;
import com.client.xrxs.com.xrxsapp.api.EmployeeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.SearchEmployeeModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.view.SearchPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmployeeSearchPresenter extends BasePresenter implements TextWatcher,
        SearchEmployeeAdapter.SearchEmployeeClickListener, ResponseCallback {
    private SearchPage view;

    /**
     * Text from the last change, kept so that the result adapter built from the reply gets the
     * same keyword.
     */
    private String keyword;
    private List<SearchEmployeeModel> employees;
    /**
     * History in stored order, oldest first; its index i matches the name_i, employeeId_i and
     * avatar_i keys.
     */
    private List<SearchEmployeeModel> selectedHistory;
    /**
     * The same entries as selectedHistory in reverse order; the history adapter is built on this
     * list.
     */
    private List<SearchEmployeeModel> allHistory;

    public EmployeeSearchPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        view = new SearchPage(activity);
        setCallback(this);
        view.setSearchWatcher(this);
    }

    /**
     * Empty because the search is sent with requestList and its reply is handled in onDataLoaded.
     */
    @Override
    public void onSuccess(int requestCode, android.support.v4.util.ArrayMap<String, Object> response) {

    }

    @Override
    public void onFailure(int requestCode, Integer errorCode, String msg) {
        // 错误码2006不弹出提示
        if (errorCode != 2006) {
            ToastHelper.makeToast(msg, activity).show();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:" + e.getMessage());
    }

    @Override
    public void onDataLoaded(int requestCode, List data) {
        switch (requestCode) {
            case 10022:
                // With no data, results and history are hidden and only the empty state shows.
                if (data == null || data.size() == 0) {
                    view.setEmptyVisible(true);
                    view.setResultVisible(false);
                    view.setHistoryVisible(false);
                } else {
                    view.setEmptyVisible(false);
                    // 解析已获取的数据，设置Adapter
                    employees = JsonUtils.parseList(data, SearchEmployeeModel.class);
                    SearchEmployeeAdapter adapter = new SearchEmployeeAdapter(employees,
                            this, false, keyword);
                    view.setResultAdapter(adapter);
                    // Results are shown, and the history is shown alongside them only when it has
                    // entries.
                    view.setResultVisible(true);
                    // 获取缓存好的员工历史
                    if (selectedHistory != null && selectedHistory.size() != 0) {
                        view.setHistoryVisible(true);
                    } else {
                        view.setHistoryVisible(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every non-empty change fires a search. Clearing the text hides the delete button and
        // the earlier results, and shows the history again.
        keyword = s.toString();
        if (s.toString().length() == 0) {
            view.setDeleteVisible(false);
            view.setResultVisible(false);
            view.setEmptyVisible(false);
            view.setHistoryVisible(selectedHistory != null && selectedHistory.size() != 0);
        } else {
            view.setDeleteVisible(true);
            requestList(RetrofitFactory.createService(EmployeeService.class).searchEmployees(s.toString())
                    , 10022);
        }
    }

    @Override
    public void onItemClick(View v, int pos, boolean isHistory) {
        String employeeId;
        if(!isHistory) {
            // 记录点击了哪个Item,点击之前的重新放进缓存
            employeeId = employees.get(pos).getEmployeeId();
            // An earlier entry with the same id and name is removed first, so each employee
            // appears once and the clicked one ends up last, in the newest position.
            int previousIndex = -1;
            for(int i=0;i<selectedHistory.size();i++) {
                if(selectedHistory.get(i).getEmployeeId().equals(employeeId)
                        && selectedHistory.get(i).getName().equals(employees.get(pos).getName())) {
                    previousIndex = i;
                    break;
                }
            }
            if(previousIndex != -1) {
                selectedHistory.remove(previousIndex);
            }
            selectedHistory.add(employees.get(pos));
        } else {
            employeeId = allHistory.get(pos).getEmployeeId();
            SearchEmployeeModel clicked = allHistory.get(pos);
            // Because allHistory is reversed, display position pos is index size-1-pos in
            // selectedHistory. With stored [A, B, C] shown as [C, B, A], clicking A at pos 2
            // removes index 0 and appends A, leaving [B, C, A]. This relies on both lists holding
            // the same entries; allHistory itself is not reordered here.
            selectedHistory.remove(allHistory.size()-1-pos);
            selectedHistory.add(clicked);
        }
        // 缓存点击了哪个Item,重新缓存
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SHARE_PREFER_SEARCH_HISTORY_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The file is cleared and rewritten from selectedHistory, so the stored entries follow its
        // current order and size holds the count.
        editor.clear();
        editor.putInt("size", selectedHistory.size());
        for(int i=0;i<selectedHistory.size();i++) {
            editor.remove("name_" + i);
            editor.putString("name_" + i, selectedHistory.get(i).getName());
            editor.remove("employeeId_" + i);
            editor.putString("employeeId_" + i, selectedHistory.get(i).getEmployeeId());
            editor.remove("avatar_" + i);
            editor.putString("avatar_" + i, selectedHistory.get(i).getAvatar());
        }
        editor.apply();
        // 跳转，查看员工详情
        Intent intent = new Intent(activity, EmployeeDetailActivity.class);
        intent.putExtra("employeeId",employeeId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void loadSearchHistory() {
        // 历史信息
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SHARE_PREFER_SEARCH_HISTORY_INFO", Context.MODE_PRIVATE);
        // 倒序即可达到搜索记录新的显示在前面效果
        allHistory = new ArrayList<>();
        selectedHistory = new ArrayList<>();
        // size is the entry count written by onItemClick; missing keys read back as empty strings.
        int size = sharedPreferences.getInt("size", 0);
        for(int i=0;i<size;i++) {
            SearchEmployeeModel model = new SearchEmployeeModel();
            model.setName(sharedPreferences.getString("name_" + i, ""));
            model.setEmployeeId(sharedPreferences.getString("employeeId_" + i, ""));
            model.setAvatar(sharedPreferences.getString("avatar_" + i, ""));

            allHistory.add(model);
            selectedHistory.add(model);
        }
        // Only allHistory is reversed, so the newest entries show first while selectedHistory
        // keeps the stored order that onItemClick writes back.
        Collections.reverse(allHistory);
        SearchEmployeeAdapter adapter = new SearchEmployeeAdapter(allHistory,
                this, true, "");
        view.setHistoryAdapter(adapter);
        if(size == 0) {
            view.setHistoryVisible(false);
        } else {
            view.setHistoryVisible(true);
        }
    }

    /**
     * 清除查看员工详情历史搜索记录
     */
    public void clearSearchHistory() {
        // Both lists are emptied in place and the whole preferences file is wiped.
        selectedHistory.clear();
        allHistory.clear();
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SHARE_PREFER_SEARCH_HISTORY_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear().apply();
        view.setHistoryVisible(false);
    }

    public SearchPage getView() {
        return view;
    }
}
