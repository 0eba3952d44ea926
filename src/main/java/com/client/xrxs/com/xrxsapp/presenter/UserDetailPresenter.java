/*
 * Loads the employee's details (10012) when `init` runs and shows them in two tabs, "个人信息" and
 * "岗位信息". Each tab is a UserDetailFragment over a list of UserInfoDetailModel. A missing basicInfo
 * or jobInfo key gives an empty list, so both tabs always exist. Success, failure and error each
 * close the progress dialog.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.logger.Logger;
import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.api.EmployeeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.UserInfoDetailModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.fragments.UserDetailFragment;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.view.TabListPage;

import java.util.ArrayList;
import java.util.List;

public class UserDetailPresenter extends BasePresenter implements ResponseCallback {
    private TabListPage view;

    public UserDetailPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The page count is the size of the fragment list, here 2, matching the two tab titles. The
     * activity must be a FragmentActivity for the cast to work.
     */
    private void setupPager(List<Fragment> fragments) {
        TabPagerAdapter adapter = new TabPagerAdapter(
                ((FragmentActivity) activity).getSupportFragmentManager(),
                fragments);
        view.bindPager(fragments.size(), adapter);
    }

    @Override
    public void init() {
        view = new TabListPage(activity, true);
        view.setIndicatorWidth(2);
        view.setTabTitles("个人信息", "岗位信息");
        setCallback(this);
        request(RetrofitFactory.createService(EmployeeService.class)
                .getUserEmployeeDetail(), 10012);
    }

    @Override
    public void onSuccess(int requestId, android.support.v4.util.ArrayMap<String, Object> result) {
        // `requestId` is not checked, since 10012 is the only request this presenter sends.
        List basicInfoArr = new ArrayList();
        List jobInfoArr = new ArrayList();
        if (result.containsKey("basicInfo")) {
            basicInfoArr = JsonUtils.parseList((List) result.get("basicInfo"),
                    UserInfoDetailModel.class);
        }
        if (result.containsKey("jobInfo")) {
            jobInfoArr = JsonUtils.parseList((List) result.get("jobInfo"),
                    UserInfoDetailModel.class);
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new UserDetailFragment(basicInfoArr));
        fragments.add(new UserDetailFragment(jobInfoArr));
        setupPager(fragments);
        view.dismissProgressDialog();
    }

    @Override
    public void onFailure(int requestId, Integer code, String message) {
        view.dismissProgressDialog();
        // Code 2006 shows no toast, and nothing else is done for it here.
        if (code != 2006) {
            ToastHelper.makeToast(message, activity).show();
        }
    }

    @Override
    public void onError(int requestId, Throwable e) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        Logger.debug("异常:" + e.getMessage());
    }

    @Override
    public void onDataLoaded(int requestId, List list) {

    }

    public TabListPage getView() {
        return view;
    }
}
