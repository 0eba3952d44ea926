/*
 * Drives a phone-verification screen that must pass before a payroll password can be set. On
 * create it fetches the account's phone number, shows it masked, and stores it. Tapping the code
 * button starts a 60-second countdown and requests a code for that number; the reply stores a
 * codeId. Confirm sends codeId plus the typed 6-character code, and on success opens
 * PayrollPasswordActivity and closes this screen. The countdown runs on a Handler posting message
 * 0 once a second, sharing the countdown field with startCountdown and decrementCountdown.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import rx.Observable;

/**
 * 手机号信息验证界面
 */
public class MobileConfirmActivity extends BaseActivity {
    /** 返回页面 */
    private String backPage;
    /**手机号*/
    private String mobile;
    /**计时*/
    private int countdown = 60;
    /*按钮状态改变动画*/
    private Animation animation;
    /**验证码id*/
    private String codeId = "";
    /**按钮文字*/
    private TextView codeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mobile_confirm_activity);
        backPage = getIntent().getStringExtra("back");
        codeButton = findViewById(R.id.id_mobile_confirm_get_code);
        // Loaded once here and replayed on every countdown tick.
        animation = AnimationUtils.loadAnimation(this, R.anim.animation_empty);
        //获取验证码
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        //确认
        findViewById(R.id.id_mobile_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateCode();
            }
        });
        // Runs the account lookup that fills the mobile field, which sendCode later needs.
        loadAccountMobile();
    }

    /**
     * Each message 0 is one tick, so the count drops by one per second until it reaches zero.
     */
    private Handler countdownHandler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == 0){
                // With countdown at 60, the first tick after startCountdown gives 59, so the
                // button reads 59 down to 1 before it resets.
                int second = decrementCountdown();
                // At zero the button is re-enabled and the counter is reset to 60, ready for the
                // next send.
                if (second <= 0) {
                    codeButton.setText("获取验证码");
                    codeButton.setClickable(true);
                    countdown = 60;
                } else {
                    //更改图标
                    codeButton.setText(second + "秒");
                    // Only this branch schedules another tick, so the chain stops by itself once
                    // the count reaches zero.
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    animation.reset();
                    codeButton.startAnimation(animation);
                }
            }
        }
    };

    /**
     * 获取账户手机号并显示
     */
    private void loadAccountMobile() {
        UserService userService = RetrofitFactory.createService(UserService.class);
        Observable<String> observable = userService.getAccountInfo();
        // Any nonzero result code is shown as a toast; exceptions inside handleResult, including a
        // missing or non-string mobile, are swallowed.
        ApiRequests.subscribeWithLoginRedirect(observable, this, new ApiCallback() {
            public void handleResult(ApiResult result){
                try{
                    if(result.getCode() != 0){
                        ToastHelper.makeToast(result.getMessage(), getApplication()).show();
                    } else{
                        Map map = result.getData();
                        String mobile = (String) map.get("mobile");
                        // Masking and storing happen only if the value passes the length check
                        // below.
                        showMaskedMobile(mobile);
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((ApiResult) o);
            }
        });
    }

    /**
     * 显示手机号
     * @param mobile 手机号
     */
    private void showMaskedMobile(String mobile){
        // Anything other than an 11-character string is ignored, leaving mobile unset and the
        // button untouched.
        if (StringUtils.isEmpty(mobile) || mobile.length() != 11)
        {
            return;
        }
        // Kept for sendCode; this is also the only place in this file that makes the code button
        // clickable.
        this.mobile = mobile;
        codeButton.setClickable(true);
        TextView mobileView = findViewById(R.id.id_mobile_confirm_number);
        // Keeps the first 3 and last 3 characters, so 13812345678 shows as 138*****678.
        mobileView.setText(mobile.substring(0, 3) + "*****" + mobile.substring(8));
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Shows the full count, 60, at once; the first decrement comes a second later.
        codeButton.setText(countdown + "秒");
        // Locks the button so no second request can start while the countdown runs.
        codeButton.setClickable(false);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 计时自减
     */
    private int decrementCountdown() {
        // Pre-decrement value returned, so a call at 1 returns 0 and ends the countdown.
        countdown--;
        return countdown;
    }
    /**
     * 校验验证码
     */
    public void validateCode() {
        // Sends nothing until a send has stored a codeId (it starts as ""), nor unless the code is
        // non-empty and exactly 6 characters long.
        if(!StringUtils.isEmpty(codeId)){
            // 验证码
            String codeValue = ((EditText)findViewById(R.id.id_mobile_confirm_code_value)).getText().toString();
            // 验证
            if (!StringUtils.isEmpty(codeValue) && codeValue.length() == 6){
                PayrollService payrollService = RetrofitFactory.createService(PayrollService.class);
                // codeId comes from the last successful send; codeValue has already passed the
                // 6-character check.
                Observable<String> observable = payrollService.validateVerifyCode(codeId, codeValue);
                try {
                    ApiRequests.subscribeWithLoginRedirect(observable, this, new ApiCallback() {
                        public void handleResult(ApiResult result){
                            try{
                                // On failure the server message is shown and the user stays on
                                // this screen to retry.
                                if(result.getCode() != 0){
                                    ToastHelper.makeToast(result.getMessage(), getApplication()).show();
                                } else{
                                    // Success hands off to the password screen with isSet true and
                                    // finishes this one, so Back does not return here.
                                    launchActivityWithBooleanExtra(PayrollPasswordActivity.class, "isSet", true);
                                    MobileConfirmActivity.this.finish();
                                }
                            }catch (Exception ex){}
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((ApiResult) o);
                        }
                    });
                }catch (Exception e){
                    Log.e("调用出错", e.getMessage() == null ? "" : e.getMessage());
                }
            }
        }

    }

    /**
     * 获取验证码
     */
    public String sendCode() {
        // 开始倒计时
        startCountdown();
        // The countdown has already started, so the button stays locked for the full minute even
        // if this request fails.
        UserService userService = RetrofitFactory.createService(UserService.class);
        // Sends whatever number showMaskedMobile stored.
        Observable<String> observable = userService.sendPayrollModifyCode(mobile);
        try {
            ApiRequests.subscribeWithLoginRedirect(observable, this, new ApiCallback() {
                public void handleResult(ApiResult result){

                    try{
                        if(result.getCode() != 0){
                            ToastHelper.makeToast(result.getMessage(), getApplication()).show();
                        //成功
                        } else if(result.getCode() == 0){
                            Map map = result.getData();
                            // The server's integer codeId is kept as a string; a value that is not
                            // an Integer throws inside this try and leaves codeId unchanged.
                            codeId = String.valueOf((Integer) map.get("codeId"));
                        }
                    }catch (Exception e){
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResult((ApiResult) o);
                }
            });
        }catch (Exception e){
            Log.e("调用出错", e.getMessage() == null ? "" : e.getMessage());
        }

        // Always returns null; the click listener ignores the value.
        return null;
    }

    @Override
    protected void onDestroy() {
        // Pending ticks die with the screen.
        countdownHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Analytics page timing for this screen is ended here and restarted in onResume.
        MobclickAgent.onPageEnd("MobileConfirm");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MobileConfirm");
    }
}
