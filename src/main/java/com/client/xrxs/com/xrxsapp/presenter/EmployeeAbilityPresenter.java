/*
 * Shows a paged ranking of one department's members for one dimension and opens a member's detail
 * screen on tap. The constructor builds the list view and an adapter over employeeList, then loads
 * the first page. Each reply tagged 10041 fills employeeList, sets the spacing and the load-more
 * switch, and broadcasts that the rank screen's dialog can close. departmentId and pageIndex are
 * shared by loadData and onLoadMore, so a caller showing another department calls resetPage and
 * then loadData.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeAvilityDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.TeamRankAdapter;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.WorkService;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.view.AbilityRankListView;
import com.client.xrxs.com.xrxsapp.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAbilityPresenter extends BasePresenter implements TeamRankAdapter.OnMemberClickListener,
        ResponseCallback, LoadMoreRecyclerView.LoadMoreListener {

    private AbilityRankListView view;
    private String departmentId;
    private String dimensionType;
    private TeamRankAdapter adapter;
    private List<EmployeeModel> employeeList;
    /**
     * One-based number of the page last requested.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size; a reply shorter than this marks the last page.
     */
    private int pageSize = 10;

    public EmployeeAbilityPresenter(Activity activity, String departmentId, String dimensionType) {
        super(activity);
        this.departmentId = departmentId;
        this.dimensionType = dimensionType;
        view = new AbilityRankListView(this.activity);
        setCallback(this);
        employeeList = new ArrayList<>();
        // employeeList is the list onSuccess fills and the one handed to the adapter.
        adapter = new TeamRankAdapter(this.activity, employeeList, this);
        view.setAdapterAndLoadMoreListener(adapter, this);
        // The first load runs with pageIndex 1.
        this.loadData(departmentId);
    }

    @Override
    public void init() {

    }

    //列表数据加载后的回调
    @Override
    public void onSuccess(int requestCode, ArrayMap<String, Object> data) {
        switch (requestCode) {
            case 10041:
                List<EmployeeModel> employees = JsonUtils.parseList((List) data.get("list"),
                                        EmployeeModel.class);

                // Page 1 replaces the list, so a reload after resetPage drops the old members;
                // later pages append.
                if (pageIndex == 1) {
                    employeeList.clear();
                }

                employeeList.addAll(employees);
                //部门成员不少于三人时隐藏间距
                if (employeeList.size() > 2) {
                    view.setMarginVisibility(View.GONE);
                } else {
                    view.setMarginVisibility(View.VISIBLE);
                }
                view.finishLoadMore();
                // With pageSize 10, a page of 10 keeps loading on and a page of 7 turns it off; an
                // empty page turns it off too.
                view.setLoadMoreEnabled(pageSize == employees.size());
                Intent intent = new Intent();
                intent.setAction("ACTION_BROADCAST_DISMISS_ABILITY_RANK_DIALOG");
                // Sent after every successful page so the rank screen's dialog closes.
                activity.sendBroadcast(intent);
                view.dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Integer code, String message) {
        view.dismissProgressDialog();
        // The rank screen's own dialog waits for a list page; a failed one closes it too.
        activity.sendBroadcast(new Intent("ACTION_BROADCAST_DISMISS_ABILITY_RANK_DIALOG"));
        // Failures with code 2006 close the dialogs but show no toast.
        if (code != 2006) {
            ToastHelper.makeToast(message, activity).show();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        view.dismissProgressDialog();
        activity.sendBroadcast(new Intent("ACTION_BROADCAST_DISMISS_ABILITY_RANK_DIALOG"));
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:" + e.getMessage());
    }

    @Override
    public void onDataLoaded(int requestCode, List datas) {

    }

    //点击某个员工查看个人详细信息
    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent();
        intent.setClass(activity, EmployeeAvilityDetailActivity.class);
        // The view's id tells which slot was tapped; the three top slots map straight to list
        // indexes 0, 1 and 2.
        switch (view.getId()) {
            case R.id.ll_main://其余部门成员
                // With more than two members the first three fill the top slots, so row position p
                // maps to index p+2 (position 1 to index 3); otherwise rows map one to one.
                if (employeeList.size() > 2) {
                    intent.putExtra("employeeId", employeeList.get(position + 2).getEmployeeId());
                } else {
                    intent.putExtra("employeeId", employeeList.get(position).getEmployeeId());
                }
                break;
            case R.id.ll_top2:
                intent.putExtra("employeeId", employeeList.get(1).getEmployeeId());
                break;

            case R.id.ll_top1:
                intent.putExtra("employeeId", employeeList.get(0).getEmployeeId());
                break;

            case R.id.ll_top3:
                intent.putExtra("employeeId", employeeList.get(2).getEmployeeId());
                break;
        }
        // Started even if the tapped id matches no case, and then the intent has no employeeId
        // extra.
        activity.startActivity(intent);
        //员工详情界面跳转动画
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);

    }

    //根据部门id加载部员能力值
    public void loadData(String departmentId) {
        // Stored so that onLoadMore() keeps paging the same department. pageIndex is not reset here;
        // call resetPage() first to start again from page 1.
        this.departmentId = departmentId;
        request(RetrofitFactory.createService(WorkService.class)
                .getAbilityListInfo(departmentId, this.dimensionType, pageIndex, pageSize), 10041);
    }


    //上划加载更多
    @Override
    public void onLoadMore() {
        // The page number rises before the request, so each call asks for the following page of
        // the stored department and dimension.
        pageIndex++;
        request(RetrofitFactory.createService(WorkService.class)
                .getAbilityListInfo(departmentId, dimensionType, pageIndex, pageSize), 10041);
    }

    //重置页号
    public void resetPage() {
        // Loads nothing itself; call loadData afterwards.
        pageIndex = 1;
    }

    public AbilityRankListView getView() {
        return view;
    }
}
