package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.jungly.gridpasswordview.GridPasswordView;

public class PayrollPasswordPage extends BasePage {

    private GridPasswordView passwordView;
    private TextView titleView, resetView;
    private Button confirmButton;

    public PayrollPasswordPage(Activity activity, boolean isNeedWeightLayoutParams) {
        super(activity, isNeedWeightLayoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payroll_password;
    }

    @Override
    public void initViews() {
        passwordView = rootView.findViewById(R.id.id_payroll_set_pswView);
        titleView = rootView.findViewById(R.id.tv_password_title);
        resetView = rootView.findViewById(R.id.tv_password_reset);
        confirmButton = rootView.findViewById(R.id.btn_confirm);

    }

    @Override
    public void bindListeners() {
        resetView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    public String getPassword() {
        return passwordView.getPassWord();
    }

    /**
     * isSet true is the set-password flow: the reset link turns INVISIBLE, keeping its space,
     * step 0 asks for the password and step 1 for the repeat, and any other step leaves the
     * title unchanged. isSet false shows the query prompt with the reset link visible.
     */
    public void setTitleState(boolean isSet, int step) {
        if (isSet) {
            resetView.setVisibility(View.INVISIBLE);
            if (step == 0) {
                titleView.setText("请输入密码");
            } else if (step == 1) {
                titleView.setText("请再次输入");
            }
        } else {
            titleView.setText("请输入查询工资密码");
            resetView.setVisibility(View.VISIBLE);
        }
    }

    public void clearPassword() {
        passwordView.clearPassword();
    }
}
