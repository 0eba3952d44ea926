/*
 * Shows a splash screen with the app version, picks the next screen from the stored user session,
 * and checks for an upgrade before moving on. Navigation waits for two things: a 1.5 second
 * delayed message and the handling of the upgrade reply. Each sets its own flag, and whichever
 * finishes second starts nextIntent and finishes the activity. The upgrade reply can attach an
 * updateInfo bundle to nextIntent so that the next screen receives it. Without a network the
 * request is skipped and the next screen starts at once.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UpgradeService;
import com.client.xrxs.com.xrxsapp.app.ActivityStack;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.bean.UserInfoModel;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.common.UserSession;
import com.client.xrxs.com.xrxsapp.exception.UnLoginException;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity {

    /**
     * Set once the upgrade reply has been handled, whether it succeeded, returned an error code or
     * threw. The delay handler reads it to decide whether to navigate.
     */
    private boolean requestFinished = false;
    /**
     * Set when the 1.5 second message arrives. The reply callback reads it, so navigation happens
     * only after both steps are done.
     */
    private boolean delayFinished = false;
    /**
     * Built in onCreate right after the delay message is queued. That message cannot be handled
     * until onCreate returns, because the handler runs on the creating thread's looper. The
     * upgrade reply may add update extras to it before it is started.
     */
    private Intent nextIntent;
    /**
     * True only when one of the two status bar branches below ran.
     */
    public boolean transparentStatusBar;
    /**
     * Bound to the looper of the thread that creates the activity. Only message 0, the end of the
     * splash delay, is acted on.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                delayFinished = true;
                // Example: if the reply was handled at 800 ms, this check passes at 1500 ms and
                // navigates here. If the reply takes 3 s, this only sets the flag and the callback
                // navigates later.
                if (requestFinished) {
                    startActivity(nextIntent);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the splash screen in the shared activity stack, so finishAll can also close
        // it.
        ActivityStack.getInstance().push(this);

        // Stays false when neither branch applies, leaving the status bar as the theme sets it.
        transparentStatusBar = false;
        //透明状态栏
        if (NetworkUtils.isKitKat() && !NetworkUtils.isLollipop()) {
            transparentStatusBar = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (NetworkUtils.isLollipop()) {
            // In the isLollipop branch the layout extends under the status bar and the bar is
            // painted transparent. The translucent flags are cleared first so that the two styles
            // don't combine.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect with this flag set and the translucent status
            // flag cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            transparentStatusBar = true;
        }

        setContentView(R.layout.activity_welcome);

        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("Version " + StringUtils.getVersionName(this));

        //延迟1.5秒跳转
        delayHandler.sendEmptyMessageDelayed(0, 1500);

        // LoginActivity is chosen when there is no session user, when the token is empty, or when
        // reading the session throws UnLoginException. Only a user with a non-empty token goes to
        // MainActivity.
        nextIntent = new Intent();
        try {
            UserInfoModel userInfoModel = UserSession.getUserInfo();
            if (userInfoModel == null || StringUtils.isEmpty(userInfoModel.getToken())) { //未登录
                nextIntent.setClass(this, LoginActivity.class);
            } else {
                nextIntent.setClass(this, MainActivity.class);
            }
        } catch (UnLoginException e) {
            nextIntent.setClass(this, LoginActivity.class);
        }

        // Without a network neither the request nor the delay is waited for. If the delay message
        // still arrives before onDestroy clears it, it does nothing, because requestFinished stays
        // false.
        if (NetworkUtils.isNetworkAvailable(this)) {  //有网

            String channel = StringUtils.getMetaData(this, "UMENG_CHANNEL");
            com.logger.Logger.debug("channel:" + channel);
            UpgradeService service = RetrofitFactory.createService(UpgradeService.class);
            // Sends the current version code as a string, the platform "android" and the
            // UMENG_CHANNEL manifest value. The reply reaches onNext, which casts it to ApiResult.
            ApiRequests.subscribeWithLoginRedirect(service.checkUpgrade("" + StringUtils.getVersionCode(getApplication()), "android", channel), this, new ApiCallback() {

                @Override
                public void onNext(Object o) {
                    handleResult((ApiResult) o);
                }

                public void handleResult(ApiResult result) {
                    try {
                        // Code 0 means success. Any other code shows an error toast, and
                        // navigation then proceeds without update extras.
                        if (result.getCode() == 0) {
                            //请求成功
                            android.support.v4.util.ArrayMap data = result.getData();
                            SharedPreferences sp = getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", MODE_PRIVATE);
                            android.content.SharedPreferences.Editor editor = sp.edit();
                            // Stores the customer service number before the upgrade fields are
                            // read, so it is saved even if a later key is missing and throws.
                            editor.putString("customerServiceNumber", data.get("customerServiceNumber").toString());
                            editor.apply();
                            // Only the exact string "1" means an upgrade is needed, so values such
                            // as "0" or "true" skip the bundle. A missing key throws
                            // NullPointerException on toString, which the catch below handles.
                            if (data.get("needUpgrade").toString().equals("1")) {
                                //需要更新
                                Bundle bundle = new Bundle();
                                com.logger.Logger.print("需要更新");
                                if (data.get("isForce").toString().equals("1")) {
                                    //需要强制更新
                                    com.logger.Logger.print("需要强制更新");
                                    bundle.putBoolean("isForcedUpdate", true);
                                } else {
                                    bundle.putBoolean("isForcedUpdate", false);
                                }
                                bundle.putBoolean("isNeedUpdate", true);
                                bundle.putString("latestVersion", data.get("latestVersion").toString());
                                bundle.putString("description", data.get("description").toString());
                                bundle.putString("downloadUrl", data.get("downloadUrl").toString());
                                bundle.putString("downloadLink", data.get("downloadLink").toString());
                                // Stored as a nested Bundle under updateInfo. The next screen
                                // reads isForcedUpdate, isNeedUpdate, latestVersion, description,
                                // downloadUrl and downloadLink from it.
                                nextIntent.putExtra("updateInfo", bundle);
                            }
                            requestFinished = true;
                            if (delayFinished) { //到跳转时间判断
                                startActivity(nextIntent);
                                finish();
                            }

                        } else {
                            com.logger.Logger.error("请求失败，code:" + result.getCode() + "  message:" + result.getMessage());
                            ToastHelper.makeToast("错误:" + result.getMessage(), getApplication()).show();
                            requestFinished = true;
                            if (delayFinished) { //到跳转时间判断
                                startActivity(nextIntent);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a missing key, still
                        // marks the request finished. The splash therefore never waits forever on
                        // a malformed reply, although update extras may be missing.
                        com.logger.Logger.debug("请求异常:" + e.getMessage());
                        ToastHelper.makeToast("异常:" + e.getMessage(), getApplication()).show();
                        requestFinished = true;
                        if (delayFinished) { //到跳转时间判断
                            startActivity(nextIntent);
                            finish();
                        }
                    }
                }
            });
        } else {  //没网
            ToastHelper.makeToast("无网络连接", this).show();
            startActivity(nextIntent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay ends starts no next screen.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Page timing for "Welcome" is reported by hand, pairing onPageStart in onResume with
        // onPageEnd here. The application turns off automatic activity duration tracking.
        MobclickAgent.onPageEnd("Welcome");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Welcome");
    }
}
