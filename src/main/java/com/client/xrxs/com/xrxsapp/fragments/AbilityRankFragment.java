/*
 * Shows an employee ability ranking for one department and dimension. Both values come from the
 * fragment arguments and are handed to an EmployeeAbilityPresenter, whose view is placed in the
 * layout. refreshDepartment later reloads the same view for another department.
 */
package com.client.xrxs.com.xrxsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.presenter.EmployeeAbilityPresenter;
import com.client.xrxs.com.xrxsapp.view.AbilityRankListView;

public class AbilityRankFragment extends ViewPagerFragment {

    private String departmentId;
    private String dimensionType;

    private AbilityRankListView rankView;
    private EmployeeAbilityPresenter rankPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 为该Fragment加载布局
        View rootView = inflater.inflate(R.layout.activity_base_no_bac, null);
        LinearLayout mainLayout = rootView.findViewById(R.id.ll_main);

        Bundle bundle = getArguments();
        if (bundle != null) {
            departmentId = bundle.getString("departmentId");
            dimensionType = bundle.getString("dimensionType");

            // The presenter owns loading and builds the list view, and this fragment only embeds
            // that view.
            rankPresenter = new EmployeeAbilityPresenter(getActivity(), departmentId, dimensionType);
            rankView = rankPresenter.getView();

            mainLayout.addView(rankView.getRootView());
        } else {
            // With no arguments, rankPresenter and rankView stay null, so refreshDepartment must
            // not be called in that case.
            ToastHelper.makeToast("数据异常", getActivity()).show();
        }

        return mainLayout;
    }

    /**
     * resetPage runs before loadData, so the new department's data is loaded from the presenter's
     * reset paging state and not appended to the old list.
     */
    public void refreshDepartment(String departmentId) {
        this.departmentId = departmentId;
        rankView.showProgressDialog("加载中...");
        rankPresenter.resetPage();
        rankPresenter.loadData(departmentId);
    }
}
