/*
 * Hosts a web page in an AdvancedWebView under a title bar, using the "url", "title" and
 * "isNeedZoom" extras. A modal loading dialog covers the page until the number of finished page
 * loads reaches zoomMode. A delayed handler message then shows the web view and dismisses the
 * dialog. A load error swaps to the error layout instead. Back from the title bar or
 * finishWithTransition goes through goBackOrFinish, which steps back through web history unless
 * the view is at the launch url. Page scripts can request a one-shot AMap location through the
 * "android" object, and the result is returned by calling putLocation in the page.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

public class H5Activity extends BaseActivity implements AMapLocationListener, TitleBarController.BackListener, AdvancedWebView.Listener {

    /**
     * Created non-cancelable in onCreate; it is dismissed only by the 666 message in the handler
     * or by onPageError.
     */
    private MaterialDialog loadingDialog;

    private LinearLayout errorLayout;

    private ArrayList<String> history;

    private AdvancedWebView webView;

    /**
     * The launch url from the intent. onPageFinished's parameter shadows it, so that method reads
     * it as this.url.
     */
    private String url;
    /**
     * How many onPageFinished calls to wait for before showing the page: 1 by default, 2 when
     * "isNeedZoom" is set. It also picks the reveal delay.
     */
    private int zoomMode = 1;
    /**
     * Counts finished loads since onCreate. The reveal fires only when the count equals zoomMode
     * exactly, so later page finishes never trigger it again.
     */
    private int finishedPageCount = 0;

    private TitleBarController titleBar;

    @Override
    public void finishWithTransition() {
        goBackOrFinish();
    }

    /**
     * The launch url is compared with and without its query string. For example, "a/b?x=1" gives
     * baseUrl "a/b". If the web view shows either form, the activity closes. Otherwise it goes
     * back one page if it can, and closes if it cannot.
     */
    private void goBackOrFinish() {
        // 判断mWebView当前的url和intent中的url进行比较
        // 去掉intent中?后的数据
        String baseUrl = url;
        // url comes from the intent in onCreate and must be non-null here.
        if (url.contains("?")) {
            baseUrl = url.substring(0, url.indexOf("?"));
        }

        Logger.debug("mWebView.getUrl():" + webView.getUrl());
        if (StringUtils.isEqual(webView.getUrl(), baseUrl) ||
                StringUtils.isEqual(webView.getUrl(), url)) {
            // 若两者相同则表示不是跳出H5界面，则finish
            super.finishWithTransition();
        } else {
            // 若两者不同则表示跳出H5，则在H5界面情况下goBack()
            if (webView.canGoBack())
                webView.goBack();
            else
                super.finishWithTransition();
        }
    }

    /**
     * Only one client exists at a time: each initLocation call destroys the previous client before
     * creating a new one, and onDestroy releases the last.
     */
    private AMapLocationClient jsLocationClient = null;

    @Override
    public void onBack() {
        goBackOrFinish();
    }

    /**
     * Each call starts a single high-accuracy fix with mock locations off, the location cache off
     * and a 10000 ms HTTP timeout. The result arrives in onLocationChanged.
     */
    private void initAmapLocation() {
        Logger.debug("调起initAmapLocation()");
        if (jsLocationClient != null) {
            jsLocationClient.onDestroy();
        }
        jsLocationClient = new AMapLocationClient(getApplicationContext());
        jsLocationClient.setLocationListener(H5Activity.this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setMockEnable(false);
        option.setHttpTimeOut(1000 * 10);
        option.setLocationCacheEnable(false);
        jsLocationClient.setLocationOption(option);
        jsLocationClient.startLocation();
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants geolocation to the asking origin for this prompt; the false third argument
            // means the grant is not retained.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page title replaces the title bar text only if it contains none of "http", "blank"
            // or "www". So a title such as "about:blank" or a bare address leaves the intent's
            // title in place.
            if (!title.contains("http") && !title.contains("blank") && !title.contains("www")) {
                titleBar.setTitle(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Logger.debug("onPageError");
        // On error the dialog is dismissed at once and the web view stays hidden behind the error
        // layout.
        loadingDialog.dismiss();
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        Logger.debug("onPageFinished：" + url);
        finishedPageCount++;
        // Worked example: with zoomMode 1 the first finished load schedules the reveal after 600
        // ms. With zoomMode 2 the second finished load schedules it after 800 ms, or 1200 ms if
        // the launch url contains "flow".
        if (finishedPageCount == zoomMode) {
            int delay = 600; // 没有放大
            if (zoomMode != 1) {
                delay = 800;
                // 流程图特殊，特殊对待
                if (this.url.contains("flow")) {
                    delay = 1200;
                }
            }
            handler.sendEmptyMessageDelayed(666, delay);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the reveal touches views on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 666 is the code onPageFinished sends; this handler reacts to no other message.
            if (msg.what == 666) {
                webView.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
                history.clear();
            }
        }
    };

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                                    long contentLength, String contentDisposition, String userAgent) {
        // Downloads are handed to whatever app handles ACTION_VIEW for the url; nothing is
        // downloaded here.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onExternalPageRequest(String url) {
        Logger.print("onExternalPageRequest");
    }

    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        MobclickAgent.onPageStart("H5");
        super.onResume();
        // The web view resumes after the base activity, and in onPause it pauses before the base
        // activity.
        webView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("H5");
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        //释放资源
        webView.clearHistory();
        // Before the web view is destroyed, its history, form data and cache are wiped, and both
        // session and persistent cookies are removed.
        webView.clearFormData();
        webView.clearCache(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        webView.onDestroy();
        if (jsLocationClient != null) {
            jsLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded so the web view can handle results for requests it started itself.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        history = new ArrayList<>();
        // 返回时通知发起页（如工作台）刷新
        setResult(RESULT_OK, new Intent());
        setContentView(R.layout.activity_base);
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        boolean isNeedZoom = getIntent().getBooleanExtra("isNeedZoom", false);
        if (isNeedZoom) {
            zoomMode = 2;
        } else {
            zoomMode = 1;
        }
        // The counter is reset here so the zoomMode comparison in onPageFinished starts from zero.
        finishedPageCount = 0;
        Logger.debug("url:" + url);

        LinearLayout root = findViewById(R.id.ll_main);

        titleBar = new TitleBarController(this, statusBarImmersive);
        titleBar.showBackTitleWithCallback(title, this);

        View view = LayoutInflater.from(getBaseContext()).
                inflate(R.layout.activity_h5, null);
        root.setBackgroundColor(Color.parseColor("#f5f5f6"));
        root.addView(titleBar.getView());
        root.addView(view);

        // Shown immediately and not cancelable, so the user cannot dismiss it; it stays until the
        // reveal message or a page error.
        loadingDialog = new MaterialDialog.Builder(this)
                .content("加载中...")
                .progress(true, 0)
                .widgetColor(Color.parseColor("#26a69a"))
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .show();

        errorLayout = view.findViewById(R.id.ll_error);
        webView = view.findViewById(R.id.webview);
        //判断是否网络超时等错误显示错误页
        errorLayout.setVisibility(View.GONE);

        //设置WebViewClient
        webView.setListener(this, this);
        // Page scripts see this bridge as the "android" object; only its @JavascriptInterface
        // method initLocation can be called from them.
        webView.addJavascriptInterface(new JsLocationBridge(), "android");

        //设置WebView属性，能够执行Javascript脚本
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Adds an app tag and the app's version name to the default user agent, so pages can tell
        // they run inside this app.
        settings.setUserAgentString(settings.getUserAgentString() + " QjydApp(Xrxs/" + StringUtils.getVersionName(this)+")");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setNeedInitialFocus(true);
        settings.setLoadsImagesAutomatically(true);
        // With LOAD_NO_CACHE every load goes to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath());

        webView.setWebChromeClient(new MyWebChromeClient());
        // Loading starts before the permission check below; the page does not wait for the
        // permission answer.
        webView.loadUrl(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs only on Android M or later, and only when coarse location is not yet granted;
            // coarse and fine location are then requested together with request code 1.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }


    @Override
    public void onLocationChanged(final AMapLocation location) {
        Logger.debug("onLocationChanged()");
        // A null location is dropped, and the page gets no callback at all.
        if (null != location) {
            if (location.getErrorCode() == 0) {
                final double latitude = location.getLatitude();
                final double longitude = location.getLongitude();
                Logger.debug("lat:" + latitude);
                Logger.debug("lon:" + longitude);
                // The JavaScript call is posted to the web view so it runs on the view's thread,
                // whichever thread the listener is called on.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:putLocation(" + latitude + "," + longitude + ")");
                    }
                });
            } else {
                Logger.error("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a location error the page receives 0,0 as coordinates, so the script
                        // has to treat (0,0) as a failed fix.
                        webView.loadUrl("javascript:putLocation(0,0)");
                    }
                });
            }
        }
    }

    private class JsLocationBridge {
        @JavascriptInterface
        public void initLocation() {
            // Called on a background thread when a page script invokes android.initLocation().
            initAmapLocation();
        }
    }
}
