/*
 * Static helpers of three kinds: null-tolerant string tests, the query string added to web pages,
 * and facts read from the package manager, Wi-Fi and Build. None of the string tests throws on
 * null; each treats it as empty, as equal only to null, or as not matching.
 */
package com.client.xrxs.com.xrxsapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.client.xrxs.com.xrxsapp.app.XrxsApplicaiton;
import com.client.xrxs.com.xrxsapp.common.UserSession;
import com.client.xrxs.com.xrxsapp.exception.UnLoginException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String checks, plus what the app knows about itself and the device.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        // isEqual(null, null) is true and isEqual(null, "") is false.
        return a == null ? b == null : a.equals(b);
    }

    /** Only the digits 0-9, at least one of them. */
    public static boolean isNumeric(String s) {
        // matches needs the whole string to fit, so '', '-1' and '1.5' all give false.
        return s != null && s.matches("[0-9]+");
    }

    /**
     * A null option matches a null string through isEqual, and no options at all gives false.
     */
    public static boolean isOneOf(String s, String... options) {
        for (String option : options) {
            if (isEqual(s, option)) return true;
        }
        return false;
    }

    /** A clock time such as "09:05" or "09:05:30", optionally after a date such as "2018-03-20 ". */
    public static boolean isValidTime(String s) {
        // Minutes and seconds need two digits, while hours, month and day take one or two, so
        // '9:05' passes and '9:5' fails.
        return s != null && s.matches("(\\d{4}-\\d{1,2}-\\d{1,2} )?\\d{1,2}:\\d{2}(:\\d{2})?");
    }

    /** An http:// or https:// address. */
    public static boolean isValidUrl(String url) {
        // URLUtil.isNetworkUrl also gives false for null or empty input.
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * 网页公共参数: token, companyId, employeeId, version and platform, joined with "&" and without a
     * leading separator, so callers append it after "?" or "&". A value the app does not have is empty.
     */
    public static String getCommonParams() {
        Context context = XrxsApplicaiton.getInstance();
        String token = "";
        try {
            token = UserSession.getUserInfo().getToken();
        } catch (UnLoginException e) {
            //未登录时token为空
        }
        SharedPreferences prefs = context.getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
        // Every string value is URL-encoded, and version is an int so it needs none. With no login
        // and no stored ids the result is 'token=&companyId=&employeeId=&version=' followed by the
        // code and '&platform=android'.
        return "token=" + encode(token)
                + "&companyId=" + encode(prefs.getString("companyId", ""))
                + "&employeeId=" + encode(prefs.getString("employeeId", ""))
                + "&version=" + getVersionCode(context)
                + "&platform=android";
    }

    private static String encode(String value) {
        try {
            // URLEncoder writes spaces as '+', so 'a b' gives 'a+b', and null gives ''. Every Java
            // platform supports UTF-8, so the catch is a formality.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "" when the device gives none. */
    public static String getMacAddress(Context context) {
        // The application context is used so that the Wi-Fi service does not hold on to an
        // activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getVersionName(Context context) {
        try {
            // The app's own package is looked up, so NameNotFoundException is not expected here or
            // in getVersionCode; the fallbacks are '' and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A meta-data value of the application in the manifest, or null when it has none. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // get is checked first, so a missing key gives null and not the text 'null'.
            // String.valueOf turns an integer meta-data value such as 5 into '5'.
            return metaData == null || metaData.get(key) == null ? null : String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getOsVersion() {
        // The user-visible release name, not the numeric API level.
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        // Brand and model are returned as the device maker set them, with no change.
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
