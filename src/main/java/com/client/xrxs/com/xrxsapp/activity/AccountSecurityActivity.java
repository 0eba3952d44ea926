/*
 * Account security screen showing the user's name, mobile number and customer-service hotline,
 * with actions to change the phone, call the hotline and log out. The displayed number is
 * refreshed when UpdatePhoneActivity returns under request code 9996. Logout runs behind a confirm
 * dialog: it fires the logout request, immediately clears search history, shows a toast, opens
 * LoginActivity and finishes, while the user-center and userInfo prefs are wiped only when the
 * request completes. Umeng page tracking brackets the visible period.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneView;
    private String customerServicePhone;

    //将dialog的弹出封装在这个函数中
    private void showHotlineDialog() {
        //只修饰字符“客服热线”的字体的大小
        SpannableString ss = new SpannableString("客服热线");
        // The same customer-service call dialog that AboutActivity shows.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);
        ss.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(AccountSecurityActivity.this);
        builder.setTitle(ss);
        builder.setMessage(customerServicePhone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerServicePhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccountSecurityActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Asks the user to confirm logout.
     */
    private void confirmLogout() {
        SpannableString ss = new SpannableString("提醒");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);
        // The span covers indices 0 to 2, the two characters of the title, at 18 dip.
        ss.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ss);
        builder.setMessage("是否退出登录？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request carries the JPush registration id and runs asynchronously; the steps
                // after this call run at once, so navigation to login happens before the user
                // prefs are cleared.
                ApiRequests.subscribeWithLoginRedirect(RetrofitFactory.createService(UserService.class)
                        .logout(JPushInterface.getRegistrationID(AccountSecurityActivity.this)), AccountSecurityActivity.this, new ApiCallback() {
                    @Override
                    public void onNext(Object result) {
                        // A success result is passed on, though handleResult ignores its argument
                        // and does the same clearing either way.
                        handleResult((ApiResult) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request logs out here all the same.
                        handleResult(null);
                    }

                    public void handleResult(ApiResult apiResult) {
                        // The user-center and userInfo prefs are cleared when the request ends,
                        // whether it succeeded or failed.
                        SharedPreferences.Editor userLocalInfoEditor = getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE).edit();
                        userLocalInfoEditor.clear().apply();

                        SharedPreferences.Editor editor = getSharedPreferences("userInfo",
                                Context.MODE_PRIVATE).edit();
                        editor.clear().apply();
                    }
                });

                // Search history is cleared on confirm without waiting for the server reply.
                SharedPreferences.Editor searchHistoryEditor = getSharedPreferences("SHARE_PREFER_SEARCH_HISTORY_INFO", Context.MODE_PRIVATE).edit();
                searchHistoryEditor.clear().apply();

                ToastHelper.makeToast("退出登录成功", getApplication()).show();
                // This activity is finished after starting login so back from the login screen
                // does not return here.
                launchActivity(LoginActivity.class);
                AccountSecurityActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the number is re-read from prefs on every return from
        // UpdatePhoneActivity, including a cancel.
        if (requestCode == 9996) {
            SharedPreferences prefs = getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
            String phone = prefs.getString("mobile", "");
            phoneView.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone:
                // 9996 must match the code checked in onActivityResult.
                launchActivityForResult(UpdatePhoneActivity.class, 9996);
                break;
            case R.id.tv_help_phone:
                showHotlineDialog();
                break;
            case R.id.tv_logout:
                confirmLogout();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        LinearLayout mainLayout = findViewById(R.id.ll_main);

        TitleBarController titleBarController = new TitleBarController(this,
                statusBarImmersive);
        titleBarController.showGradientBackTitle("帐号安全");
        View content = LayoutInflater.from(this)
                .inflate(R.layout.activity_accounts_security, null);

        mainLayout.addView(titleBarController.getView());
        mainLayout.addView(content);

        TextView nameView = content.findViewById(R.id.tv_name);
        RelativeLayout changePhoneLayout = content.findViewById(R.id.rl_phone);
        phoneView = content.findViewById(R.id.tv_phone);
        TextView helpPhoneView = content.findViewById(R.id.tv_help_phone);
        TextView logoutView = content.findViewById(R.id.tv_logout);

        changePhoneLayout.setOnClickListener(this);
        helpPhoneView.setOnClickListener(this);
        logoutView.setOnClickListener(this);

        // userPrefs comes from BaseActivity; absent keys show as empty strings.
        String name = userPrefs.getString("name", "");
        String phone = userPrefs.getString("mobile", "");
        customerServicePhone = userPrefs.getString("customerServiceNumber", "");

        nameView.setText(name);
        helpPhoneView.setText("客服热线 " + customerServicePhone);
        phoneView.setText(phone);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("AccountSecurity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("AccountSecurity");
        super.onPause();
    }
}
