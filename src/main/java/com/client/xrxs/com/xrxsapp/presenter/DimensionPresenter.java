/*
 * Fetches one ability detail record and gives the page both the parsed dimension list and the
 * whole reply for the employee header. Setup runs in the constructor after super returns, not in
 * init, so departmentId is already stored when the request is sent.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.WorkService;
import com.client.xrxs.com.xrxsapp.bean.DimensionModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.view.EmployeeAbilityDetailPage;

import java.util.ArrayList;
import java.util.List;

public class DimensionPresenter extends BasePresenter implements ResponseCallback {

    private EmployeeAbilityDetailPage view;
    private String departmentId;
    private List<DimensionModel> dimensions;

    public DimensionPresenter(Activity activity, String departmentId) {
        super(activity);
        this.departmentId = departmentId;
        // Built here, after BasePresenter's constructor, because init is left empty.
        view = new EmployeeAbilityDetailPage(this.activity);
        view.showProgressDialog("加载中...");
        setCallback(this);
        // The reply comes back tagged 10043, the only case onSuccess handles.
        request(RetrofitFactory.createService(WorkService.class)
                .getEmployeeDetail(departmentId), 10043);
    }

    @Override
    public void init() {

    }

    @Override
    public void onSuccess(int requestCode, ArrayMap<String, Object> data) {
        switch (requestCode) {
            case 10043:
                dimensions = JsonUtils.parseList((List) data.get("dimensionList"),
                        DimensionModel.class);
                view.bindDimensions(dimensions);
                // The whole reply map goes to the page, which reads the employee fields from it.
                view.bindEmployeeInfo(data);
                view.dismissProgressDialog();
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
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:" + e.getMessage());
    }

    @Override
    public void onDataLoaded(int requestCode, List datas) {

    }

    /**
     * Returns a new list with the same elements, so callers can add or remove items without
     * changing the stored one; before the reply arrives dimensions is null and addAll throws
     * NullPointerException.
     */
    public ArrayList<DimensionModel> getDimensions() {
        ArrayList<DimensionModel> arrayList = new ArrayList<DimensionModel>();
        arrayList.addAll(dimensions);
        return arrayList;
    }

    public EmployeeAbilityDetailPage getView() {
        return view;
    }
}
