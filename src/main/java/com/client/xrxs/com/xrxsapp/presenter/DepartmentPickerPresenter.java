/*
 * Builds the ability-ranking screen from one request that returns the departments and the ranking
 * dimensions. From these the presenter makes one AbilityRankFragment per dimension, each told the
 * dimension type and the selected department's id, and binds them to a tabbed pager titled by
 * dimension name. showDepartmentPicker lets the user choose another department from a
 * single-choice dialog; after that the shown name changes and each fragment refreshes with the new
 * id. departments, dimensionTypes, fragments and dimensionNames are filled only by the reply, and
 * the last three share one order, index for index.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.WorkService;
import com.client.xrxs.com.xrxsapp.bean.DepartmentModel;
import com.client.xrxs.com.xrxsapp.bean.DimensionTypeModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.fragments.AbilityRankFragment;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.AbilityRankPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DepartmentPickerPresenter extends BasePresenter implements ResponseCallback {

    /**
     * Created in init, before this class's constructor body runs.
     */
    private AbilityRankPage view;
    /**
     * Index i here matches fragments i and dimensionNames i.
     */
    private List<DimensionTypeModel> dimensionTypes;
    private List<Fragment> fragments;
    private List<DepartmentModel> departments;
    //保存当前选定的部门的下标
    private int departmentIndex = 0;
    /**
     * The id given by the caller, used once on load to find the matching entry in departments.
     */
    private String departmentId;
    private List<String> dimensionNames;

    /**
     * super runs init, which sends the list request before these two fields are assigned.
     */
    public DepartmentPickerPresenter(Activity activity, int departmentIndex, String departmentId) {
        super(activity);
        this.departmentIndex = departmentIndex;
        this.departmentId = departmentId;
    }

    @Override
    public void init() {
        view = new AbilityRankPage(activity);
        // Only onFailure and onError in this class close this dialog.
        view.showProgressDialog("加载中...");
        setCallback(this);
        // Tag 10040 is the only case onSuccess handles.
        request(RetrofitFactory.createService(WorkService.class)
                .getAbilityListTitle(), 10040);
    }

    @Override
    public void onSuccess(int requestCode, ArrayMap<String, Object> data) {
        switch (requestCode) {
            case 10040:
                List mapDepartmentList = (List<Map<String, Object>>) data.get("departmentList");
                List mapDimensionList = (List<Map<String, Object>>) data.get("dimensionList");
                departments = JsonUtils.parseList(mapDepartmentList, DepartmentModel.class);
                dimensionTypes = JsonUtils.parseList(mapDimensionList, DimensionTypeModel.class);
                // The index handed over is one of the team ability's list; the same department is found here by its id.
                for (int i = 0; i < departments.size(); i++) {
                    // The loop does not stop at a match, so with duplicate ids the last one wins;
                    // with no match, departmentIndex keeps the value given to the constructor.
                    if (StringUtils.isEqual(departments.get(i).getDepartmentId(), departmentId)) departmentIndex = i;
                }
                //显示当前选定部门的名称
                view.setDepartmentName(departments.get(departmentIndex).getName());
                // One fragment per dimension, each carrying the dimension type and the chosen
                // department's id as arguments.
                fragments = new ArrayList<>();
                for (int i = 0; i < dimensionTypes.size(); i++) {
                    AbilityRankFragment fragment = new AbilityRankFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("dimensionType", dimensionTypes.get(i).getType());
                    bundle.putString("departmentId", departments.get(departmentIndex).getDepartmentId());
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
                // Built in the same order as fragments, so each tab title sits over its own page.
                dimensionNames = new ArrayList<>();
                for (int i = 0; i < dimensionTypes.size(); i++) {
                    dimensionNames.add(dimensionTypes.get(i).getName());
                }
                //绑定tab和viewpager页面
                TabPagerAdapter adapter = new TabPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager(), fragments, dimensionNames);
                view.bindPagerAdapter(adapter);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Integer code, String message) {
        view.dismissProgressDialog();
        // Code 2006 closes the dialog without a toast.
        if (code != 2006) {
            ToastHelper.makeToast(message, activity).show();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        view.dismissProgressDialog();
        com.logger.Logger.debug("异常:" + e.getMessage());
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
    }

    @Override
    public void onDataLoaded(int requestCode, List datas) {

    }

    /**
     * Needs the 10040 reply first, since departments is null until then.
     */
    public void showDepartmentPicker() {
        // Names keep the order of departments, so the dialog's choice index is also an index into
        // departments.
        String[] departmentNames = new String[departments.size()];
        for (int i = 0; i < departments.size(); i++) {
            departmentNames[i] = departments.get(i).getName();
        }
        // A single department shows a toast instead of a dialog; an empty list still opens the
        // dialog, with no items.
        if (departmentNames.length == 1) {
            ToastHelper.makeToast("只有这一个部门了~", activity).show();
        } else {
            SpannableString title = new SpannableString("选择部门");
            // Sizes are in dp because the span's second argument is true; this span covers all
            // four title characters, and the next one covers both characters of the button text.
            AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan(18, true);
            title.setSpan(titleSize, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString confirm = new SpannableString("确认");
            AbsoluteSizeSpan confirmSize = new AbsoluteSizeSpan(16, true);
            confirm.setSpan(confirmSize, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            new MaterialDialog.Builder(activity)
                    .title(title)
                    .widgetColor(Color.parseColor("#26a69a"))
                    .items(departmentNames)
                    .titleColor(Color.parseColor("#26a69a"))
                    .positiveText(confirm)
                    .itemsCallbackSingleChoice(departmentIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Kept so the next dialog opens with this department preselected.
                            departmentIndex = which;
                            //切换部门时，刷新部门名称和各页面数据
                            DepartmentPickerPresenter.this.view.setDepartmentName(departments.get(departmentIndex).getName());
                            // dimensionTypes and fragments have the same size, so every page is
                            // refreshed with the new department id.
                            for (int i = 0; i < dimensionTypes.size(); i++) {
                                ((AbilityRankFragment) fragments.get(i)).refreshDepartment(departments.get(departmentIndex).getDepartmentId());
                            }
                            return false;
                        }
                    })
                    .positiveText("确认")
                    .show();
        }
    }

    public AbilityRankPage getView() {
        return view;
    }
}
