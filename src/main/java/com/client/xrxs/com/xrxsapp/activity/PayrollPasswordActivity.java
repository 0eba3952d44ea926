/*
 * Payroll password screen, used both to set a new password and to check an existing one. The isSet
 * intent extra chooses between the two. The presenter owns the page, and this activity registers
 * itself as the page's click listener. onItemSelected routes the reset link and the confirm
 * button.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.PasswordSetPresenter;
import com.client.xrxs.com.xrxsapp.view.PayrollPasswordPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

public class PayrollPasswordActivity extends BaseActivity implements ItemSelectListener {

    private PasswordSetPresenter passwordPresenter;
    /**
     * True means setting a password (submitPassword). False, the default when the extra is absent,
     * means verifying one (verifyPassword).
     */
    private boolean isSet;
    /**
     * Never changed here, so the page title is always set up with mode 0.
     */
    private int inputMode = 0;
    private TitleBarController headerView;
    private PayrollPasswordPage passwordView;
    private LinearLayout container;

    private void openPasswordReset() {
        launchActivity(MobileConfirmActivity.class);
        // Finished so the password screen is not left behind the reset flow.
        finish();
    }

    private void confirmPassword() {
        // Inputs shorter than four characters are ignored without any message: "123" does nothing,
        // while "1234" proceeds.
        if (passwordView.getPassword().length() >= 4) {
            if (isSet) {
                passwordPresenter.submitPassword();
            } else {
                passwordPresenter.verifyPassword();
            }
        }
    }

    @Override
    public void onItemSelected(int viewId) {
        switch (viewId) {
            case R.id.tv_password_reset:
                openPasswordReset();
                break;
            case R.id.btn_confirm:
                confirmPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        isSet = getIntent().getBooleanExtra("isSet", false);
        container = findViewById(R.id.ll_main);

        passwordPresenter = new PasswordSetPresenter(this);
        passwordPresenter.setIsSet(isSet);
        passwordView = passwordPresenter.getView();
        passwordView.setClickListener(this);
        passwordView.setTitleState(isSet, inputMode);

        headerView = new TitleBarController(this, statusBarImmersive);
        headerView.setTitle("工资条");
        container.addView(headerView.getView());
        container.addView(passwordView.getRootView());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("PayrollPassword");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayrollPassword");
    }
}
