/*
 * Drives the workbench page. init loads the page data (request code 10021), which fills the
 * function tiles, the apply types and the leave URL that the later taps and dialogs read. Tile
 * taps dispatch on the tile's numeric type to a web page, the team list, a payroll check (10008)
 * or attendance. Punch-in runs in order: startPunchIn checks permissions, startLocation takes one
 * location fix, and onLocationChanged posts the sign request (10007). Every outcome of the sign
 * request releases the location client and closes the progress dialog. The apply-type dialog and
 * the leave request open web pages with common query parameters appended, using request code 9991.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.AttendanceActivity;
import com.client.xrxs.com.xrxsapp.activity.H5Activity;
import com.client.xrxs.com.xrxsapp.activity.MyTeamActivity;
import com.client.xrxs.com.xrxsapp.activity.PayrollPasswordActivity;
import com.client.xrxs.com.xrxsapp.activity.PayrollWarnActivity;
import com.client.xrxs.com.xrxsapp.adapter.FunctionAdapter;
import com.client.xrxs.com.xrxsapp.api.IndexService;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.ApplyListModel;
import com.client.xrxs.com.xrxsapp.bean.FunctionMainModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.JobPage;

import java.util.List;

public class WorkbenchPresenter extends BasePresenter implements AMapLocationListener, FunctionAdapter.FunctionItemClickListener, ResponseCallback {

    private JobPage view;
    /**
     * Tile models from the last 10021 response. onItemClick indexes them by adapter position.
     */
    private List<FunctionMainModel> functionList;
    /**
     * Apply types from the last 10021 response, in the order the dialog lists them.
     */
    private List<ApplyListModel> applyList;
    /**
     * Null until startLocation runs. It is stopped and destroyed once the sign request finishes or
     * the fix fails.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Set to the empty string when the response has no leave URL, so openLeaveRequest shows its
     * message.
     */
    private String leaveUrl;

    public WorkbenchPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void init() {
        view = new JobPage(activity);
        setCallback(this);
        // Loading starts only after the view exists and the callback is set, because the response
        // binds into the view.
        loadFunctions();
    }

    @Override
    public void onSuccess(int requestCode, android.support.v4.util.ArrayMap<String, Object> data) {
        //noinspection unchecked
        switch (requestCode) {
            // Each load replaces functionList and applyList and builds a new tile adapter.
            case 10021:
                //noinspection unchecked
                if (data.get("askForLeaveUrl") != null) {
                    leaveUrl = data.get("askForLeaveUrl").toString();
                } else {
                    leaveUrl = "";
                }
                List tabList = (List) data.get("tabList");
                List applys = (List) data.get("applyList");
                functionList = JsonUtils.parseList(tabList, FunctionMainModel.class);
                FunctionAdapter functionAdapter = new FunctionAdapter(functionList, this);
                functionAdapter.setOnItemClickListener(this);
                view.setJobAdapter(functionAdapter);
                applyList = JsonUtils.parseList(applys, ApplyListModel.class);
                break;
            // The punch time is added to the toast only when the response carries a time that
            // passes isValidTime. The location client is released because the fix has been used.
            case 10007:
                String statusText = "";
                if (data.get("time") != null && StringUtils.isValidTime(data.get("time").toString())) {
                    statusText = "打卡成功，打卡时间 " + data.get("time").toString();
                } else {
                    statusText = "打卡成功";
                }
                ToastHelper.makeToast(statusText, activity.getApplication()).show();
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                view.dismissProgressDialog();
                break;
            case 10008:
                // true opens password entry with isSet=false. Any other value, a missing one too,
                // opens the warning page.
                Boolean hasPassword = (Boolean) data.get("hasPassword");
                // The intent's target class is set afterwards, so one startActivity call and one
                // transition serve both branches.
                Intent intent = new Intent();
                if (Boolean.TRUE.equals(hasPassword)) {
                    intent.setClass(activity, PayrollPasswordActivity.class);
                    intent.putExtra("isSet", false);
                } else {
                    intent.setClass(activity, PayrollWarnActivity.class);
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
                break;
        }
    }

    /**
     * The progress dialog closes for every request. The location client is released only for the
     * sign request, and the error is shown unless the code is 2006.
     */
    @Override
    public void onFailure(int requestCode, Integer code, String error) {
        view.dismissProgressDialog();
        if (requestCode == 10007) {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        }
        if (code != 2006) {
            ToastHelper.makeToast(error, activity).show();
        }
    }

    /**
     * Same cleanup as onFailure, with a fixed network message and the exception message logged.
     */
    @Override
    public void onError(int requestCode, Throwable error) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:" + error.getMessage());
        if (requestCode == 10007) {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        }
    }

    @Override
    public void onDataLoaded(int requestCode, List data) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The type is parsed as an int: 0 opens a web link, 1 opens the member list, 2 asks
        // whether a payroll password is set (10008) and 3 opens the attendance calendar. Other
        // values do nothing, and a non-numeric type throws NumberFormatException.
        switch (Integer.parseInt(functionList.get(position).getType())) { //0:网页 link, 1:成员列表, 2:工资条, 3:考勤
            case 0:
                // Common parameters join with "&" when the link already has a query and with "?"
                // otherwise: "/page?a=1" becomes "/page?a=1&" plus the parameters, and "/page"
                // becomes "/page?" plus the parameters.
                String url = functionList.get(position).getLink();
                if (url.contains("?")) {
                    url = url + "&" + StringUtils.getCommonParams();
                } else {
                    url = url + "?" + StringUtils.getCommonParams();
                }
                // Zoom is turned on only when the title is not the referral title, the link lacks
                // "recommend", and the link contains the other marker substring. All other links
                // open without zoom.
                if (!StringUtils.isEqual(functionList.get(position).getTitle(), "内部推荐") &&
                        !functionList.get(position).getLink().contains("recommend")
                        && functionList.get(position).getLink().contains("acmehr")) {
                    openWeb(H5Activity.class, url, functionList.get(position).getTitle(), true);
                } else {
                    openWeb(H5Activity.class, url, functionList.get(position).getTitle(), false);
                }
                break;
            case 1:
                openActivity(MyTeamActivity.class);
                break;
            case 2:
                // The payroll tile sends the same home-info request with code 10008, and the
                // hasPassword field in its response picks the next screen.
                request(RetrofitFactory.createService(IndexService.class).getWorkHomeInfo(), 10008);
                break;
            case 3:
                openActivity(AttendanceActivity.class);
                break;
        }

    }

    /**
     * Fetches the tiles, apply types and leave URL in a single request under code 10021.
     */
    public void loadFunctions() {
        request(RetrofitFactory.createService(IndexService.class).getWorkHomeInfo(), 10021);
    }

    protected void openActivity(Class cls) {
        Intent intent = new Intent(this.activity, cls);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    /**
     * Same extras as openWeb, but started for a result, so the page's result returns to the
     * activity with requestCode.
     */
    protected void openWebForResult(Class cls, int requestCode, String url, String title, boolean needZoom) {
        Intent intent = new Intent(this.activity, cls);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isNeedZoom", needZoom);
        this.activity.startActivityForResult(intent, requestCode);
        this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    protected void openWeb(Class cls, String url, String title, boolean needZoom) {
        Intent intent = new Intent(this.activity, cls);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isNeedZoom", needZoom);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
    }

    /**
     * Creates a new client on each call. It asks for one high-accuracy fix, the latest one, with
     * mock locations off, a 10-second network timeout and no cache, and delivers it to
     * onLocationChanged.
     */
    public void startLocation() {
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        locationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        locationOption.setMockEnable(false);
        locationOption.setHttpTimeOut(10 * 1000);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix with a non-zero error code is logged, releases the location client, closes the
        // progress dialog and tells the user; no punch-in request is made.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                double lat = amapLocation.getLatitude();
                double lon = amapLocation.getLongitude();
                com.logger.Logger.debug("lon:" + lon);
                com.logger.Logger.debug("lat:" + lat);
                // The MAC address is sent only when a network is available. Otherwise an empty
                // string goes in its place, and both branches use request code 10007.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    String macAddr = StringUtils.getMacAddress(activity);
                    com.logger.Logger.debug("macAddr:" + macAddr);
                    request(RetrofitFactory.createService(PayrollService.class)
                            .sign(lon, lat, macAddr), 10007);
                } else {
                    request(RetrofitFactory.createService(PayrollService.class)
                            .sign(lon, lat, ""), 10007);
                }
            } else {
                com.logger.Logger.error("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                view.dismissProgressDialog();
                ToastHelper.makeToast("定位失败：" + amapLocation.getErrorInfo(), activity).show();
            }
        } else {
            // A null location only shows a toast.
            ToastHelper.makeToast("定位服务异常，请退出重试", activity).show();
        }
    }


    public void startPunchIn(Fragment fragment) {
        // The dialog is shown before the permission check. The dismiss calls in the location and
        // response callbacks close it.
        view.showProgressDialog("打卡中...");
        // If any of the four permissions is missing, all four are requested with code 9992 and
        // location is not started by this call: the fragment's result handler starts it.
        if (ContextCompat.checkSelfPermission(activity, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            final String[] permissions = {
                    permission.ACCESS_COARSE_LOCATION,
                    permission.ACCESS_FINE_LOCATION,
                    permission.WRITE_EXTERNAL_STORAGE,
                    permission.READ_PHONE_STATE
            };
            fragment.requestPermissions(permissions, 9992);
            return;
        } else {
            startLocation();
        }
    }

    /**
     * With no apply types, a toast asks the user to contact the admin. Otherwise a single-choice
     * list opens with the first item preselected.
     */
    public void showApplyTypeDialog() {
        if (applyList == null || applyList.size() == 0) {
            ToastHelper.makeToast("管理员未开启任何申请类型，请联系管理员", activity).show();

        } else {
            // Names are copied in applyList order, so the dialog's which index maps straight back
            // to applyList.
            String types[] = new String[applyList.size()];
            for (int i = 0; i < applyList.size(); i++) {
                types[i] = applyList.get(i).getType();
            }

            SpannableString title = new SpannableString("申请类型");
            // The spans cover the whole text (4 and 2 characters) with sizes in dip, since the
            // second argument is true.
            title.setSpan(new AbsoluteSizeSpan(18, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString confirm = new SpannableString("确认");
            confirm.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            new MaterialDialog.Builder(activity)
                    .title(title)
                    .widgetColor(Color.parseColor("#26a69a"))
                    .items(types)
                    .titleColor(Color.parseColor("#26a69a"))
                    .positiveText(confirm)
                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // The chosen type's link gets the common parameters with the same "?"
                            // or "&" rule used for tiles.
                            String url = applyList.get(which).getLink();
                            if (url.contains("?")) {
                                url = url + "&" + StringUtils.getCommonParams();
                            } else {
                                url = url + "?" + StringUtils.getCommonParams();
                            }
                            Intent intent = new Intent(activity, H5Activity.class);
                            intent.putExtra("url", url);
                            // Types longer than three characters become the title as they are.
                            // Shorter ones get the application suffix, so a two-character type
                            // becomes a four-character title.
                            if (applyList.get(which).getType().length() > 3) {
                                intent.putExtra("title", applyList.get(which).getType());
                            } else {
                                intent.putExtra("title", applyList.get(which).getType() + "申请");
                            }
                            intent.putExtra("isNeedZoom", true);
                            // Uses request code 9991, the same code openLeaveRequest uses.
                            WorkbenchPresenter.this.activity.startActivityForResult(intent, 9991);
                            WorkbenchPresenter.this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);

                            return false;
                        }
                    })
                    .positiveText("确认")
                    .show();

        }
    }

    /**
     * A missing leave URL shows a toast. Otherwise the URL gets the common parameters and opens
     * for a result with code 9991 and zoom on.
     */
    public void openLeaveRequest() {
        if (StringUtils.isEmpty(leaveUrl)) {
            ToastHelper.makeToast("管理员未开启任何请假类型，请联系管理员", activity).show();
        } else {
            String url;
            if (leaveUrl.contains("?")) {
                url = leaveUrl + "&" + StringUtils.getCommonParams();
            } else {
                url = leaveUrl + "?" + StringUtils.getCommonParams();
            }
            openWebForResult(H5Activity.class, 9991, url, "请假申请", true);
        }
    }

    public JobPage getView() {
        return view;
    }
}
