/*
 * Runs the login screen. LoginPresenter owns the page, and this activity forwards its taps: the
 * phone field asks for a scroll, the help link opens a call dialog for a customer-service number
 * read from shared preferences, the code button requests a verification code, and the login button
 * submits phone and code. Back closes this screen and every activity held by ActivityStack.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.presenter.LoginPresenter;
import com.client.xrxs.com.xrxsapp.view.LoginPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.app.ActivityStack;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements ItemSelectListener {

    private LoginPage view;

    private LoginPresenter presenter;

    /**
     * Read once in onCreate. It is an empty string when nothing was stored, and that empty value
     * still goes to the help text and the call dialog.
     */
    private String customerServiceNumber;

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case R.id.et_phone:
                view.scheduleScroll();
                break;
            case R.id.tv_photo_help:
                view.showCallDialog(customerServiceNumber);
                break;
            case R.id.tv_get_code:
                // Only the length is checked here: an 11-character entry goes to the presenter,
                // and anything else shows the format-error toast.
                if (view.getPhone().length() == 11) {
                    presenter.requestVerifyCode(view.getPhone());
                } else  {
                    ToastHelper.makeToast("手机号格式错误", this).show();
                }
                break;
            case R.id.btn_login:
                // Phone and code are passed as entered; no check is made here before the presenter
                // gets them.
                presenter.login(view.getPhone(), view.getCode());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        presenter = new LoginPresenter(this);
        view = presenter.getView();
        view.setClickListener(this);

        // Passes false where the other screens pass the base class's statusBarImmersive flag.
        TitleBarController titleBar = new TitleBarController(this, false);
        titleBar.applyGrayStyle();

        LinearLayout root = findViewById(R.id.ll_main);
        root.addView(titleBar.getView());
        root.addView(view.getRootView());

        // The same preferences file and key must be written elsewhere for the help number to
        // appear.
        SharedPreferences preference = getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", MODE_PRIVATE);
        customerServiceNumber = preference.getString("customerServiceNumber", "");
        view.setHelpText(customerServiceNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This activity finishes, the analytics session is ended, and every tracked activity
            // is closed. Because super is not called for back, onBackPressed never runs.
            finish();
            MobclickAgent.onKillProcess(this);
            ActivityStack.getInstance().finishAll();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("Login");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Login");
    }
}
