/*
 * Drives the team-ability screen: init builds the page and requests data for the default
 * department, and onSuccess fills in the score, the dimension table and the employee ranking from
 * one reply. Each reply replaces the department, dimension and employee lists. The click handler,
 * the dialog and the getters all read these lists. Picking another department in the dialog stores
 * its position in selectedIndex and requests again, and the reply then shows the name at that
 * position. Failures and network errors close the progress dialog and show a toast.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.EmployeeAvilityDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.TopThreeAdapter;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.WorkService;
import com.client.xrxs.com.xrxsapp.bean.DepartmentModel;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.view.TeamAbilityPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示团队能力
 */
public class DepartmentPresenter extends BasePresenter implements TopThreeAdapter.OnTopClickListener, ResponseCallback {
    // view
    private TeamAbilityPage view;
    // data
    private List<DepartmentModel> departments;
    /**
     * Parsed from the latest reply; onItemClick uses the row position as an index into it, so it
     * must match the list the ranking adapter shows.
     */
    private List<EmployeeModel> employees;
    /**
     * Dimension rows from the latest reply; getDimensionList returns a copy of it.
     */
    private List<DimensionModel> dimensions;
    // 默认显示第一个部门
    private int selectedIndex = 0;

    public DepartmentPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Sends the team-ability request for one department under code 10039, the only code onSuccess
     * handles. init sends an empty id for the first load.
     */
    private void loadEmployees(String departmentId) {
        request(RetrofitFactory.createService(WorkService.class).getTeamAbilityIndex(departmentId),
                10039);
    }

    /**
     * The callback is registered before the first request so that the reply reaches onSuccess. The
     * progress dialog opened here is closed by onSuccess, onFailure or onError.
     */
    @Override
    public void init() {
        view = new TeamAbilityPage(activity);
        setCallback(this);
        // 加载该部门下的员工
        loadEmployees("");
        view.showProgressDialog("加载中...");
    }

    @Override
    public void onSuccess(int requestCode, android.support.v4.util.ArrayMap<String, Object> response) {
        switch (requestCode) {
            // 团队能力数据结果
            case 10039:
                // 展示分数
                view.setScore(response.get("total").toString());
                // 获取团队能力数据
                List departmentList = (List) response.get("departmentList");
                List dimensionList = (List) response.get("dimensionList");
                List employeeList = (List) response.get("employeeModelList");
                // 数据解析及存储
                departments = JsonUtils.parseList(departmentList, DepartmentModel.class);
                dimensions = JsonUtils.parseList(dimensionList, DimensionModel.class);
                employees = JsonUtils.parseList(employeeList, EmployeeModel.class);
                // 该部门下的员工为空时显示提示
                if (employees.size() == 0) {
                    ToastHelper.makeToast("该部门下暂无员工", activity).show();
                }

                // 设置能力维度表，构造tableLayout
                view.showDimensions(dimensions, response.get("total").toString());
                // 加载该部门下的员工，构造RecyclerView
                view.setRankAdapter(employees, this);
                // selectedIndex is an index into the department list from this reply, so it must
                // stay below that list's size; it starts at 0 and is set only from a dialog
                // position.
                String departmentName = departments.get(selectedIndex).getName();

                view.setDepartment(departmentName);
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

    /**
     * 点击触发事件
     *
     * @param v
     */
    @Override
    public void onItemClick(View v, int pos) {
        switch (v.getId()) {
            // Only clicks on the row's ll_main view open the detail page; other view ids do
            // nothing.
            case R.id.ll_main:
                // 跳转员工能力详情页
                Intent intent = new Intent();
                intent.setClass(activity, EmployeeAvilityDetailActivity.class);
                intent.putExtra("employeeId", employees.get(pos).getEmployeeId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_y_move);
                break;
        }
    }

    /**
     * 展示选项列表，请求对应数据，并设置列表
     */
    public void showDepartmentDialog() {
        // 显示dialog
        // 创建dialog
        String[] items = new String[departments.size()];
        // Names are copied in list order, so a dialog position is also an index into departments.
        // Any count other than one, including zero, leads to the dialog.
        for (int i = 0; i < departments.size(); i++) {
            items[i] = departments.get(i).getName();
        }
        // 可查看的部门仅一个时，不显示dialog，Toast提示
        if (items.length != 1) {
            // 定义标题样式
            SpannableString title = new SpannableString("选择部门");
            // The span covers all four characters of the title at 18 dip, since the second
            // argument marks the size as density-independent.
            AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan(18, true);
            title.setSpan(titleSize, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 定义确认样式
            SpannableString confirm = new SpannableString("确认");
            // The confirm label gets 16 dip across both of its characters.
            AbsoluteSizeSpan confirmSize = new AbsoluteSizeSpan(16, true);
            confirm.setSpan(confirmSize, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 显示列表项dialog
            new MaterialDialog.Builder(activity)
                    .title(title)
                    .widgetColor(Color.parseColor("#26a69a"))
                    .items(items)
                    .titleColor(Color.parseColor("#26a69a"))
                    .positiveText(confirm)
                    .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        // The dialog opens with selectedIndex checked. Picking an entry sends its
                        // request and then stores the position, which onSuccess reads when it
                        // shows the department name.
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // 加载该部门下的员工
                            loadEmployees(departments.get(which).getDepartmentId());
                            selectedIndex = which;
                            return false;
                        }
                    })
                    .positiveText("确认")
                    .show();
        } else {
            ToastHelper.makeToast("只有这一个部门了~", activity).show();
        }
    }

    public TeamAbilityPage getView() {
        return view;
    }

    /**
     * Returns a new ArrayList filled with the current dimensions, so a caller that changes it
     * leaves the presenter's list as it is; dimensions must already have been parsed from a reply.
     */
    public ArrayList<DimensionModel> getDimensionList() {
        ArrayList<DimensionModel> data = new ArrayList<>();
        data.addAll(dimensions);
        return data;
    }

    /**
     * Position in the department list of the last dialog choice; 0 until a choice is made.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedDepartmentId() {
        // Null until the first reply; the rank screen then falls back to the position.
        return departments == null ? null : departments.get(selectedIndex).getDepartmentId();
    }
}
