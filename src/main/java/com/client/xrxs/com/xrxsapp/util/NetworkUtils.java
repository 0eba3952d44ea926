/*
 * Static checks over system services: connectivity through the active network, the front task
 * through ActivityManager, and the SDK level through Build.VERSION.
 */
package com.client.xrxs.com.xrxsapp.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;

/**
 * Network state, foreground check and the system versions the status bar styling depends on.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a network that is already connected counts, so one still being set up is reported
        // as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile network gives false here, because the type must be Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null both when the service is missing and when no network is active, so both
        // cases count as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Whether the top activity of the app's front task is className of packageName.
     */
    public static boolean isForeground(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a single task, the most recently active one, and compares both the package and
        // the class name of its top activity; a null top activity gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) return false;
        ComponentName top = tasks.get(0).topActivity;
        return top != null && packageName.equals(top.getPackageName()) && className.equals(top.getClassName());
    }

    /** 4.4 and up: translucent status bar. */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** 5.0 and up: status bar colour. */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
