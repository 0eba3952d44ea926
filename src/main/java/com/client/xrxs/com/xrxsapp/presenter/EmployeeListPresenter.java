/*
 * Lists employees page by page for a search box. Every text change restarts at page 1, and
 * reaching the end of the list asks for the next page with the same text. Each reply either
 * replaces the results, when page is 1, or is appended to them, and the view then filters the list
 * by the current search text. Each reply also carries a base url, which onItemClick extends with
 * the employee's id and name to open a web page.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.adapter.EmployeeAdapter;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.WorkService;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.TeamEmployeePage;
import com.client.xrxs.com.xrxsapp.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListPresenter extends BasePresenter implements EmployeeAdapter.EmployeeClickListener, ResponseCallback, LoadMoreRecyclerView.LoadMoreListener {
    private TeamEmployeePage view;
    private String url;
    /**
     * 1-based page number sent with each request; a new search resets it to 1 and onLoadMore
     * raises it.
     */
    private int page;
    private int pageSize;

    private List<EmployeeModel> employees;

    public EmployeeListPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Sends the name search with the current page and pageSize under code 10042, which onSuccess
     * handles. init sends an empty name for the first load.
     */
    private void loadEmployees(String name) {
        request(RetrofitFactory.createService(WorkService.class).getEmployeeListByStr(name, page, pageSize),
                10042);
    }

    @Override
    public void init() {
        view = new TeamEmployeePage(activity);
        view.showProgressDialog("加载中...");
        setCallback(this);
        // This one list object is handed to the view, and onSuccess refills it in place rather
        // than assigning a new list.
        employees = new ArrayList<>();
        view.setEmployees(employees, this, this, "");
        view.setSearchWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new search starts again at page 1, so the reply clears the earlier results
                // instead of appending to them.
                page = 1;
                loadEmployees(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both values are set before the first load because loadEmployees sends them with the
        // request.
        page = 1;
        pageSize = 10;
        loadEmployees("");
    }

    @Override
    public void onSuccess(int requestCode, android.support.v4.util.ArrayMap<String, Object> response) {
        switch (requestCode) {
            case 10042:
                url = response.get("url").toString();
                List list = (List) response.get("list");
                // 未搜索到结果
                if (list.size() == 0) {
                    ToastHelper.makeToast("未搜索到结果", activity).show();
                }
                // This local list shadows the field; the field is reached through this.employees
                // below.
                List employees = JsonUtils.parseList(list, EmployeeModel.class);
                // Load-more stays enabled only when a full page came back: with pageSize 10, a
                // reply of 10 keeps it on and a reply of 7 turns it off.
                view.setLoadMoreEnabled(employees.size() == pageSize);
                // 分页加载
                if (page == 1) {
                    this.employees.clear();
                }
                this.employees.addAll(employees);

                // After every reply the list is filtered again by the text now in the search box.
                view.filterEmployees(view.getSearchText());

                view.dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Integer errorCode, String msg) {
        view.dismissProgressDialog();
        // 错误码2006不弹出提示
        if (errorCode != 2006) {
            ToastHelper.makeToast(msg, activity).show();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:" + e.getMessage());
    }

    @Override
    public void onDataLoaded(int requestCode, List data) {

    }

    @Override
    public void onItemClick(View v, int pos) {
        Intent intent = new Intent(activity, H5Activity.class);
        // The common parameters, id and name are joined with "&" when the url already has a query,
        // and a "?" starts one otherwise. For example, "p?a=1" becomes "p?a=1&" followed by the
        // common parameters, "&id=" and "&name=". A reply must have set url before any click.
        if (url.contains("?")) {
            intent.putExtra("url", url + "&" + StringUtils.getCommonParams() + "&id=" + employees.get(pos).getEmployeeId() + "&name=" + employees.get(pos).getName());
        } else {
            intent.putExtra("url", url + "?" + StringUtils.getCommonParams() + "&id=" + employees.get(pos).getEmployeeId() + "&name=" + employees.get(pos).getName());
        }
        intent.putExtra("title", employees.get(pos).getName());
        intent.putExtra("isNeedZoom", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, so onSuccess sees a page above 1 and appends the
        // reply.
        page++;
        loadEmployees(view.getSearchText());
    }

    public TeamEmployeePage getView() {
        return view;
    }
}
