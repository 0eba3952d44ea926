/*
 * Drives a two-step phone number change through ChangePhonePresenter. The activity validates input
 * and forwards it, while the presenter reports which step is active and performs the requests. The
 * current number is read once from shared preferences in onCreate and held in mobile.
 * onItemSelected then dispatches each tapped view id from UpdatePhonePage to the matching action.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.presenter.ChangePhonePresenter;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.client.xrxs.com.xrxsapp.view.UpdatePhonePage;
import com.umeng.analytics.MobclickAgent;

/**
 * Phone change screen. presenter.isFirstStep() picks the flow. When true, the code goes to the
 * stored mobile and confirm submits that code with the stored mobile. Otherwise the code goes to
 * the typed number and confirm submits the typed number with the code.
 */
public class UpdatePhoneActivity extends BaseActivity implements ItemSelectListener {

    private UpdatePhonePage phoneView;
    private ChangePhonePresenter presenter;
    private TitleBarController headerView;
    private SharedPreferences prefs;
    /**
     * Starts empty and is filled in onCreate from preferences. It also stays empty when no number
     * was stored.
     */
    private String mobile = "";

    @Override
    public void onItemSelected(int viewId) {
        switch (viewId) {
            case R.id.tv_get_code:
                if (presenter.isFirstStep()) {
                    // Accepts exactly eleven numeric characters. An 11-digit value passes, while a
                    // 10-digit or empty value shows the re-login toast.
                    if (StringUtils.isNumeric(mobile) && mobile.length() == 11) {
                        presenter.sendCode(mobile);
                    } else {
                        ToastHelper.makeToast("用户信息异常，请重新登录后再试", this).show();
                    }
                } else {
                    // Applies the same eleven-digit numeric rule to the number typed on the page.
                    if (StringUtils.isNumeric(phoneView.getPhone()) && phoneView.getPhone().length() == 11) {
                        presenter.sendNewMobileCode(phoneView.getPhone());
                    } else {
                        ToastHelper.makeToast("请输入手机号", this).show();
                    }
                }
                break;
            case R.id.btn_confirm:
                if (presenter.isFirstStep()) {
                    // Checked in this order, so a missing stored number takes precedence over a
                    // missing code and each case gets its own toast.
                    if (StringUtils.isEmpty(mobile)) {
                        ToastHelper.makeToast("用户数据异常，请重新登录后再试", this).show();
                    } else if (StringUtils.isEmpty(phoneView.getCode())) {
                        ToastHelper.makeToast("请输入验证码", this).show();
                    } else {
                        // Code and account are set on the presenter before verifyCurrentMobile,
                        // which takes no arguments.
                        presenter.setCurrentCode(phoneView.getCode());
                        presenter.setAccount(mobile);
                        presenter.verifyCurrentMobile();
                    }
                } else {
                    // This branch does no local checks. The typed number and code go to the
                    // presenter as they are.
                    presenter.setNewMobile(phoneView.getPhone());
                    presenter.setNewCode(phoneView.getCode());
                    presenter.submitChange();
                }
                break;
            case R.id.et_code:
                // Focusing the code field selects tab 1, and focusing the phone field selects tab
                // 0.
                phoneView.switchInputTab(1);
                break;
            case R.id.et_phone:
                phoneView.switchInputTab(0);
                break;
            case R.id.tv_back:
                finishWithTransition();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        presenter = new ChangePhonePresenter(this);

        phoneView = presenter.getView();
        phoneView.setClickListener(this);
        headerView = new TitleBarController(this,false);
        headerView.applyGrayStyle();



        LinearLayout container = findViewById(R.id.ll_main);
        container.addView(headerView.getView());
        container.addView(phoneView.getRootView());

        // The preferences file and key must match where the number is saved. A missing key yields
        // an empty number, which both steps' checks then reject.
        prefs = getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", MODE_PRIVATE);
        mobile = prefs.getString("mobile", "");
        phoneView.setPhoneText("验证当前手机号：" + mobile);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("UpdatePhone");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdatePhone");
    }
}
