// Stand-in for AMap's location result (com.amap.api.location.AMapLocation): a Location with an error code
// (0 = a position, AMapLocationClient.NOT_LOCATED = none) and the Chinese text the app shows for it.
package com.amap.api.location;

import android.location.Location;

/**
 * Holds only a position or an error code with its text; the SDK class's address fields are absent
 * here.
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
