/*
 * Handles the payroll password page in two ways: verifyPassword checks an entered password, and
 * submitPassword takes a new password twice before saving it. step records which entry of the pair
 * is expected, and firstPassword holds the first entry. When either request succeeds, this screen
 * closes and the payroll list opens.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Intent;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.PayrollListActivity;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.view.PayrollPasswordPage;

import java.util.List;

public class PasswordSetPresenter extends BasePresenter implements ResponseCallback {
    /**
     * Only passed to the view's title state together with step; nothing else here reads it.
     */
    private boolean isSet;
    /**
     * 0 while waiting for the first entry of a new password, 1 while waiting for the confirmation.
     */
    private int step = 0;
    private String firstPassword = "";
    private PayrollPasswordPage view;

    public PasswordSetPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        view = new PayrollPasswordPage(activity, true);
        // 设置回调
        setCallback(this);
    }

    @Override
    public void onSuccess(int requestCode, android.support.v4.util.ArrayMap<String, Object> response) {
        view.dismissProgressDialog();
        // Both handled codes open the payroll list; only a saved password (10006) shows a toast
        // first.
        Intent intent = new Intent();
        switch (requestCode) {
            // 密码验证成功
            case 10005:
                intent.setClass(activity, PayrollListActivity.class);
                break;
            // 重置密码成功
            case 10006:
                ToastHelper.makeToast("设置成功", activity).show();
                intent.setClass(activity, PayrollListActivity.class);
                break;
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_x_move, R.anim.slide_right_out);
        activity.finish();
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

    public void setIsSet(boolean isSet) {
        this.isSet = isSet;
    }

    public void submitPassword() {
        String password = view.getPassword();
        // The field is cleared right after it is read, so the next entry starts empty.
        view.clearPassword();
        switch (step) {
            case 0:
                step = 1;
                firstPassword = password;
                view.setTitleState(isSet, step);
                break;
            case 1:
                // step goes back to 0 whether or not the entries match. "1234" then "1234" sends
                // the save request, while "1234" then "1243" shows a toast, drops the first entry
                // and shows the first-entry title again.
                step = 0;
                if (firstPassword.equals(password)) {
                    // 设置新密码
                    view.showProgressDialog("正在设置...");
                    request(RetrofitFactory.createService(PayrollService.class).saveSalaryBillPassword(firstPassword, password),
                            10006);
                    step = 0;
                } else {
                    ToastHelper.makeToast("两次密码不一致，请重新输入", activity).show();
                    step = 0;
                    firstPassword = "";
                    view.setTitleState(isSet, step);
                }
                break;
        }
    }

    public void verifyPassword() {
        view.showProgressDialog("验证中...");
        // The password is read before the field is cleared, so the request carries the entered
        // value.
        String password = view.getPassword();
        request(RetrofitFactory.createService(PayrollService.class).validatePassword(password),
                10005);
        view.clearPassword();
    }

    public PayrollPasswordPage getView() {
        return view;
    }
}
