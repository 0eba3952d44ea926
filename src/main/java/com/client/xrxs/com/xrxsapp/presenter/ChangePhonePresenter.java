/*
 * Runs a two-step mobile number change on top of UpdatePhonePage. Step one sends a code to the
 * current number (request 10014) and then checks it with changeMobileStep1 (10016), which returns
 * a token. Step two sends a code to the new number (10015) and submits the new number, that code,
 * its code id and the token with changeMobileStep2 (10017). Both code requests share one 60-second
 * countdown, run by handler messages with `what` 0, which keeps the get-code button disabled. The
 * setters fill the fields that `verifyCurrentMobile` and `submitChange` read, so they must be
 * called before those methods.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.logger.Logger;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.UpdatePhonePage;

import java.util.List;

/**
 * 修改手机号
 */
public class ChangePhonePresenter extends BasePresenter implements ResponseCallback {

    //原手机验证码id
    private String currentCodeId = "";
    //新手机验证码id
    private String newCodeId = "";
    //服务端返回的token
    private String token;
    private Animation shakeAnimation;
    private boolean firstStep = true;
    //原手机验证码
    private String currentCode;
    //原电话号码
    private String account;
    //新电话号码
    private String newMobile;
    private String newCode;
    private UpdatePhonePage view;
    /**
     * Counts down from 60. Each tick decrements it first. It goes back to 60 when the count ends,
     * is cancelled, or a code request fails.
     */
    private int secondsLeft = 60;

    /**
     * Each message 0 ticks once and, while seconds remain, posts itself again one second later, so
     * a single chain of messages runs the whole countdown. Example: `startCountdown` shows "60秒",
     * the first tick shows "59秒", and after 60 seconds the tick returns 0 and the button is
     * restored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Because the decrement comes first, a value of 1 returns 0 and takes the
                    // reset branch.
                    int second = tickSecond();
                    if (second <= 0) {
                        view.setGetCodeText("获取验证码");
                        view.setCodeTextColor(Color.parseColor("#26a69a"));
                        view.setGetCodeClickable(true);
                        secondsLeft = 60;
                    } else {
                        view.setGetCodeText(second + "秒");
                        handler.sendEmptyMessageDelayed(0, 1000);
                        // The animation is reset before each start so it plays from the beginning
                        // every second.
                        shakeAnimation.reset();
                        view.startAnimation(shakeAnimation);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the full count at once and leaves the first decrement to the message posted one second
     * later.
     */
    private void startCountdown() {
        view.setGetCodeText(secondsLeft + "秒");
        view.setGetCodeClickable(false);
        view.setCodeTextColor(Color.parseColor("#ff888888"));
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private int tickSecond() {
        return --secondsLeft;
    }

    /**
     * Pending ticks are removed first so no queued message disables the button again after it has
     * been re-enabled.
     */
    private void resetCountdown() {
        handler.removeMessages(0);
        view.setGetCodeText("获取验证码");
        view.setCodeTextColor(Color.parseColor("#26a69a"));
        view.setGetCodeClickable(true);
        secondsLeft = 60;
    }

    public ChangePhonePresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        view = new UpdatePhonePage(activity, true);
        // Registers this presenter as the receiver of responses. This must happen before any
        // request so the results arrive in `onSuccess` and `onFailure`.
        setCallback(this);
        shakeAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.animation_empty);
    }

    @Override
    public void onSuccess(int requestId,
                          android.support.v4.util.ArrayMap<String, Object> result) {
        switch (requestId) {
            case 10014:
                ToastHelper.makeToast("验证码发送成功", activity).show();
                // The code id is kept so it can be sent together with the typed code in step one.
                currentCodeId = result.get("codeId").toString();
                break;
            case 10015:
                ToastHelper.makeToast("验证码发送成功", activity).show();
                newCodeId = result.get("codeId").toString();
                break;
            case 10016:
                token = result.get("token").toString();
                // The running countdown belonged to the old number's code, so it is cancelled
                // before the page moves on to the new-number step.
                resetCountdown();
                view.animateToCode();
                view.setConfirmText("确定");
                view.clearCode();
                // After step one succeeds, the first-step flag is cleared for the rest of this
                // screen.
                setFirstStep(false);
                break;
            case 10017:
                ToastHelper.makeToast("手机号修改成功", activity).show();
                SharedPreferences sp = activity.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
                // Updates the cached mobile number under the same preferences file and key that
                // ProfilePresenter fills from the profile data.
                sp.edit().putString("mobile", newMobile).apply();
                // Pending ticks are dropped before finishing so the handler stops updating the
                // page.
                handler.removeMessages(0);
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestId, Integer code, String message) {
        // Failures with code 2006 show no toast; any other code shows the server's message.
        if (code != 2006) {
            ToastHelper.makeToast(message, activity).show();
        }
        // Only the two code requests drive the countdown. Here the ticking stops and the button is
        // re-enabled so another code can be requested, with a full 60 seconds.
        if (requestId == 10014 || requestId == 10015) {
            handler.removeMessages(0);
            secondsLeft = 60;
            view.setGetCodeText("获取验证码");
            view.setCodeTextColor(Color.parseColor("#26a69a"));
            view.setGetCodeClickable(true);
        }
    }

    @Override
    public void onError(int requestId, Throwable e) {
        // Unlike `onFailure`, this leaves any running countdown untouched.
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        Logger.debug("异常:" + e.getMessage());
    }

    @Override
    public void onDataLoaded(int requestId, List list) {

    }

    public void sendCode(String phoneNum) {
        // The countdown starts before the request, so the button is disabled at once; `onFailure`
        // re-enables it if the request fails.
        startCountdown();
        request(RetrofitFactory.createService(UserService.class).sendModifyCode(phoneNum), 10014);
    }


    public boolean isFirstStep() {
        // True until a 10016 response succeeds; only that response sets it to false.
        return firstStep;
    }

    public void setFirstStep(boolean firstStep) {
        this.firstStep = firstStep;
    }

    public void verifyCurrentMobile() {
        // `currentCodeId` starts as "" and is set only by a successful 10014 response, so this blocks
        // step one until a code has been sent.
        if (StringUtils.isEmpty(currentCode) || StringUtils.isEmpty(currentCodeId)) {
            ToastHelper.makeToast("验证码错误", activity).show();
        } else {
            request(RetrofitFactory.createService(UserService.class)
                    .changeMobileStep1(account, currentCode, currentCodeId), 10016);
        }
    }

    /**
     * The result of this request arrives as 10015 and is stored in `newCodeId`.
     */
    public void sendNewMobileCode(String phoneNum) {
        startCountdown();
        request(RetrofitFactory.createService(UserService.class).sendModifyNewMobileCode(phoneNum), 10015);
    }

    public void submitChange() {
        // All three values come from earlier steps: `newCodeId` from 10015, `token` from 10016,
        // and `newCode` from `setNewCode`.
        if (StringUtils.isEmpty(newCode) || StringUtils.isEmpty(newCodeId) || StringUtils.isEmpty(token)) {
            ToastHelper.makeToast("验证码错误", activity).show();
        } else {
            // This check runs only after the code checks pass, so a missing code shows the code
            // error even when the number is also empty.
            if (StringUtils.isEmpty(newMobile)) {
                ToastHelper.makeToast("请输入新手机号", activity).show();
                return;
            }
            request(RetrofitFactory.createService(UserService.class)
                    .changeMobileStep2(newMobile, newCode, newCodeId, token), 10017);
        }
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public void setNewCode(String newCode) {
        this.newCode = newCode;
    }

    public UpdatePhonePage getView() {
        return view;
    }

    /**
     * 设置新手机号
     */
    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
