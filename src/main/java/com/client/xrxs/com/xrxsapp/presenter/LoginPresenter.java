/*
 * Runs a phone-number and SMS-code login screen. requestVerifyCode disables the get-code button,
 * starts a 60-second countdown and asks the server to send a code (flag 10011). The codeId from
 * that response is kept and sent with the typed code when login calls the server (flag 10010). A
 * successful login stores the token and company and employee ids, uploads the push registration id
 * (flag 10009) and opens MainActivity. init must run first, because it creates the view and the
 * animation that the countdown handler uses.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.common.UserSession;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.LoginPage;

import java.util.List;

public class LoginPresenter extends BasePresenter implements ResponseCallback {
    private LoginPage view;
    private Animation loadingAnimation;
    /**
     * Filled from the send-code response; login sends it with the code the user typed so the
     * server can match the two.
     */
    private String codeId="";
    /**
     * Seconds left on the get-code button. It is set back to 60 when the countdown reaches zero
     * and when a send-code request fails.
     */
    private int countdown=60;
    /**
     * Each message 0 lowers the count and posts itself again one second later, so one run is a
     * chain of 60 ticks. The label reads 60, then 59 down to 1, and on the tick that returns 0 the
     * button is restored.
     */
    private final Handler countdownHandler=new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==0) {
                // Example: with countdown at 1, tickCountdown returns 0, so the restore branch
                // runs and countdown goes back to 60.
                int seconds=tickCountdown();
                if(seconds<=0) {
                    view.setGetCodeText("获取验证码");
                    view.setGetCodeColor(Color.parseColor("#26a69a"));
                    view.setGetCodeClickable(true);
                    countdown=60;
                } else {
                    view.setGetCodeText(seconds+"秒");
                    // Posting the message again keeps the chain going; onFailure ends it early
                    // with removeMessages(0).
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    // Resetting first lets the same Animation instance play again on every tick.
                    loadingAnimation.reset();
                    view.startGetCodeAnimation(loadingAnimation);
                }
            }
        }
    };

    public LoginPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The first tick comes one second after this call. Making the button unclickable keeps a
     * second tap from starting a parallel chain of messages.
     */
    private void startCountdown() {
        view.setGetCodeText(countdown+"秒");
        view.setGetCodeClickable(false);
        view.setGetCodeColor(Color.parseColor("#ff888888"));
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private int tickCountdown() {
        countdown--;
        return countdown;
    }

    @Override
    public void init() {
        view=new LoginPage(activity, true);
        setCallback(this);
        loadingAnimation= AnimationUtils.loadAnimation(activity, R.anim.animation_empty);
    }

    @Override
    public void onSuccess(int flag, android.support.v4.util.ArrayMap<String, Object> extraData) {
        // The flags match the ones passed to request: 10010 is login, 10009 is the device-token
        // upload and 10011 is the code request.
        switch (flag) {
            case 10010:
                // The token goes through UserSession, while the company and employee fields go
                // into their own private preferences file.
                UserSession.putPreference("token", (String)extraData.get("token"));
                SharedPreferences preferences=activity.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putString("companyId", (String)extraData.get("companyId"));
                editor.putString("company", (String)extraData.get("company"));
                editor.putString("employeeId", (String) extraData.get("employeeId"));
                editor.apply();
                ToastHelper.makeToast("登录成功", activity).show();
                view.dismissProgressDialog();
                //上传token到消息推送服务器
                String registrationId=JPushInterface.getRegistrationID(activity);
                // The upload's result comes back under flag 10009, which only logs on success.
                request(RetrofitFactory.createService(IndexService.class).uploadDeviceToken(
                        registrationId,
                        "android",
                        ""+StringUtils.getVersionCode(activity),
                        StringUtils.getOsVersion(),
                        StringUtils.getDeviceBrand()+" "+StringUtils.getDeviceModel()), 10009);
                break;
            case 10009:
                com.logger.Logger.print("Upload DeviceToken Success!");
                break;
            case 10011:
                view.requestCodeFocus();
                codeId=String.valueOf(extraData.get("codeId"));
                ToastHelper.makeToast("验证码已发送", activity).show();
                break;
        }
        // Navigation runs after the switch, so the upload request has already been sent when this
        // activity finishes.
        if(flag==10010) {
            Intent intent=new Intent();
            intent.setClass(activity, MainActivity.class);
            intent.putExtra("isLoginSuccess", true);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onFailure(int flag, Integer errorCode, String error) {
        view.dismissProgressDialog();
        // Any error code except 2006 is shown to the user as a toast.
        if(errorCode.intValue()!=2006) {
            ToastHelper.makeToast(error, activity).show();
        }
        switch (flag) {
            case 10011:
                // Cancels any pending tick so the countdown stops and the button can be used again
                // at once, with a full 60 seconds next time.
                countdownHandler.removeMessages(0);
                countdown=60;
                view.setGetCodeText("获取验证码");
                view.setGetCodeColor(Color.parseColor("#26a69a"));
                view.setGetCodeClickable(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int flag, Throwable t) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:"+t.getMessage());
    }

    @Override
    public void onDataLoaded(int flag, List data) {

    }

    public void requestVerifyCode(String phone) {
        // The countdown starts before the request is sent; if the send fails, onFailure puts the
        // button back.
        startCountdown();
        request(RetrofitFactory.createService(UserService.class).sendLoginCode(phone), 10011);
    }

    public void login(String mobile, String code) {
        // Only emptiness is checked here, and the mobile number is checked before the code.
        if(StringUtils.isEmpty(mobile)) {
            ToastHelper.makeToast("非法手机号", activity).show();
        } else if(StringUtils.isEmpty(code)) {
            ToastHelper.makeToast("错误验证码", activity).show();
        } else {
            view.showProgressDialog("登录中...");
            request(RetrofitFactory.createService(UserService.class).login(mobile, codeId, code), 10010);
        }
    }

    public LoginPage getView() {
        return view;
    }
}
