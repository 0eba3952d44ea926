// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient): reports once the newest
// position Android's LocationManager knows (getLastKnownLocation over its enabled providers), or an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Error code of the stand-in's one failure: no position known, or no permission to read it. */
    static final int NOT_LOCATED = 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** The answer reaches the listener on the main thread. */
    public void startLocation() {
        // Unlike the SDK, which keeps locating unless once mode is set, each call here gives one
        // answer; a second call before it runs still gives just one.
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only last known fixes are read, and the newest by time wins; no fresh fix is ever
            // requested.
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix == null || (!option.mockEnable && fix.isFromMockProvider())) {
                    continue;
                }
                if (best == null || fix.getTime() > best.getTime()) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(NOT_LOCATED, "缺少定位权限");
        }
        return best == null ? new AMapLocation(NOT_LOCATED, "未能获取到位置") : new AMapLocation(best);
    }
}
