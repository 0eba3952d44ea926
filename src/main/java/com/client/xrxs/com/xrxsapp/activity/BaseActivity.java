/*
 * Supplies the behaviour shared by the app's activities. Each instance registers with
 * ActivityStack on create and leaves it on destroy, sets up the status bar, opens the user
 * preference file, and plays slide transitions when starting or finishing screens. It also runs a
 * quick sign-in flow. When the app returns to the foreground and the stored next sign time has
 * passed, it requests location permissions, takes one AMap location fix, and posts longitude,
 * latitude and the device MAC to fastSign. The server's next sign time is written back to
 * userPrefs, where it gates the next attempt.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.app.ActivityStack;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.util.DateFormatter;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.state.Counter;
import com.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public class BaseActivity extends AppCompatActivity implements AMapLocationListener{

    /**
     * Opened in onCreate on the SHARE_PREFER_USER_CENTER_INFO file and holds nextSignTime; it is
     * null until super.onCreate has run.
     */
    public SharedPreferences userPrefs;

    /**
     * After onCreate it is true on KitKat and later and false otherwise; subclasses such as
     * AttendanceActivity pass it to TitleBarController.
     */
    public boolean statusBarImmersive;

    /**
     * Created only in startLocating; released once its one fix has arrived, or at destroy.
     */
    private AMapLocationClient locationClient = null;


    /**
     * Does nothing when the network is unavailable, and exceptions from subscribing are only
     * logged, never shown to the user.
     */
    private void submitQuickSign(Observable<String> observable) {
        Logger.log("Ang", "极速打卡请求发起");
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                ApiRequests.subscribeWithLoginRedirect(observable, this,
                        new ApiCallback() {
                            public void handleResult(ApiResult result) {
                                // On code 0 the returned nextSignTime is saved first, so the
                                // reminder check in onStart compares against the new value even
                                // when no dialog is shown.
                                if (0 == result.getCode()) {
                                    String signTime = result.getData().get("signTime").toString();
                                    String nextSignTime = result.getData().get("nextSignTime").toString();

                                    SharedPreferences.Editor editor = userPrefs.edit();
                                    editor.putString("nextSignTime", nextSignTime);
                                    editor.apply();

                                    // The dialog appears only when the server returned a non-empty
                                    // signTime.
                                    if (StringUtils.isNotEmpty(signTime)) {
                                        SpannableString msp = new SpannableString("极速打卡成功");
                                        // The span from 0 to 6 covers all six characters of the
                                        // title and sets them to 18dp, because the size flag is
                                        // true.
                                        msp.setSpan(new AbsoluteSizeSpan(18, true), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(BaseActivity.this);
                                        builder.setTitle(msp);
                                        builder.setMessage("打卡时间为" + signTime);
                                        builder.setPositiveButton("确认", null);
                                        builder.setCancelable(false);
                                        builder.show();
                                        // Every outcome, success, failure code or stream error,
                                        // releases a location client if one is still held.
                                        if (null != locationClient) {
                                            locationClient.stopLocation();//停止定位
                                            locationClient.onDestroy();
                                        }
                                    }
                                } else {
                                    Logger.error("请求失败,code:" + result.getCode() + ",message:" + result.getMessage());
                                    if (null != locationClient) {
                                        locationClient.stopLocation();//停止定位
                                        locationClient.onDestroy();
                                    }
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.debug("调用出错" + (e.getMessage() == null ? "" : e.getMessage()));
                                if (null != locationClient) {
                                    locationClient.stopLocation();//停止定位
                                    locationClient.onDestroy();
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((ApiResult) o);
                            }
                        });
            } catch (Exception ex) {
                Logger.debug("调用出错" + (ex.getMessage() == null ? "" : ex.getMessage()));
            }

        }
    }

    private void requestLocationPermission() {
        // If any one of the four permissions is missing, all four are requested together under
        // request code 9992; when all are already granted, locating starts at once.
        if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                || (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                || (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
                || (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE},
                    9992);
        } else {
            startLocating();
        }
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        // Each call builds a new client and stores it in the field, with this activity as the
        // listener that receives the fix.
        locationClient = new AMapLocationClient(getApplicationContext());

        locationClient.setLocationListener(this);

        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();

        // The options ask for a single high-accuracy fix, the freshest available, with mock
        // locations refused, a 10000 ms network timeout and the location cache off.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setMockEnable(false);//是否允许模拟定位
        option.setHttpTimeOut(10000);
        option.setLocationCacheEnable(false);
        locationClient.setLocationOption(option);


        locationClient.startLocation();//开始定位

    }

    private void checkSignReminder() {
        // Counter.count is shared by all activities: each onStart adds one and each onStop removes
        // one. The next activity starts before the previous one stops, so the count is 0 only when
        // the app comes back from the background, and only then does the check run.
        if (Counter.count == 0) {
            // The stored value is in seconds, like nowTime, and the default "0" makes the first
            // check always trigger. For example, nowTime 1000 with a stored 900 requests location,
            // while a stored 1000 or 1200 does not, because the test is strict.
            long nextSignTime = Long.parseLong(userPrefs.getString("nextSignTime", "0"));
            long nowTime = System.currentTimeMillis() / 1000;

            Logger.debug("nowTime:" + nowTime);
            Logger.debug("nextSignTime:" + nextSignTime);
            Logger.debug("nextSignTime:" + DateFormatter.format("" + nextSignTime));

            if (nowTime > nextSignTime) {
                requestLocationPermission();
            }
        }
        // Incremented whether or not the check ran, which keeps it balanced with
        // decrementForegroundCount in onStop.
        Counter.count++;
    }

    private void decrementForegroundCount() {
        Counter.count--;
        if (Counter.count == 0) {
        }
    }

    public void finishWithTransition() {
        // overridePendingTransition has to follow finish() directly to replace the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_x_move, R.anim.slide_right_out);
    }

    /**
     * Every launch helper starts the target and then plays the same slide-in transition.
     */
    protected void launchActivity(Class target) {
        startActivity(new Intent(this, target));
        playEnterTransition();
    }

    protected void launchActivityForResult(Class target, int requestCode) {
        startActivityForResult(new Intent(this, target), requestCode);
        playEnterTransition();
    }

    /**
     * The "employeeId" extra set here is what AddTagActivity and EmployeeAvilityDetailActivity
     * read in onCreate.
     */
    protected void launchActivityWithId(Class target, String employeeId, int requestCode) {
        Intent intent = new Intent(this, target);
        intent.putExtra("employeeId", employeeId);
        startActivityForResult(intent, requestCode);
        playEnterTransition();
    }

    protected void launchActivityWithStringExtra(Class target, String paramName, String paramValue) {
        Intent intent = new Intent(this, target);
        intent.putExtra(paramName, paramValue);
        startActivity(intent);
        playEnterTransition();
    }

    protected void launchActivityWithBooleanExtra(Class target, String paramName, boolean paramValue) {
        Intent intent = new Intent(this, target);
        intent.putExtra(paramName, paramValue);
        startActivity(intent);
        playEnterTransition();
    }

    public void playEnterTransition() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Balanced by removeActivity in onDestroy.
        ActivityStack.getInstance().push(this);

        statusBarImmersive = false;

        // KitKat up to Lollipop only gets the translucent status flag, while Lollipop and later
        // lay out behind a transparent status bar. Either path sets statusBarImmersive to true,
        // and older versions leave it false.
        if (NetworkUtils.isKitKat() && !NetworkUtils.isLollipop()) {
            statusBarImmersive = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (NetworkUtils.isLollipop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            statusBarImmersive = true;
        }

        userPrefs = getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityStack.getInstance().removeActivity(this);
        if (null != locationClient) {
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is acted on at its down event and consumed here, so screens always close
        // with the slide exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            finishWithTransition();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 高德定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The fix is taken once, so the client is released whatever follows.
        if (null != locationClient) {
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();
            locationClient = null;
        }
        // A null location or a non-zero error code is only logged, and no sign request is made.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                double latitude = aMapLocation.getLatitude();//获取纬度
                double longitude = aMapLocation.getLongitude();//获取经度
                String macAddress = StringUtils.getMacAddress(this);
                // Without a MAC address the sign request is skipped; fastSign takes longitude
                // before latitude.
                if (StringUtils.isNotEmpty(macAddress)) {
                    submitQuickSign(RetrofitFactory.createService(PayrollService.class).fastSign(longitude, latitude, macAddress));
                } else {
                    Logger.debug("获取mac地址失败");
                }

            } else {
                //error
                Logger.error("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; subclasses wrap these calls with their own page start and end
        // calls.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 9992:
                // Only the first result, the coarse-location grant, is checked before locating
                // starts; other request codes go straight to the default handling.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocating();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart on every activity start; see checkSignReminder for when it
        // acts.
        checkSignReminder();
    }

    @Override
    protected void onStop() {
        super.onStop();
        decrementForegroundCount();
    }
}
