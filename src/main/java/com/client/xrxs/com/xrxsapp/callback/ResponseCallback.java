/*
 * Reports outcomes of a request identified by an integer type: a success data map, a failure code
 * and message, a thrown error, or a loaded list.
 */
package com.client.xrxs.com.xrxsapp.callback;

import java.util.List;

public interface ResponseCallback {
    void onSuccess(int type, android.support.v4.util.ArrayMap<String,Object> data);
    void onFailure(int type, Integer code, String msg);
    void onError(int type, Throwable throwable);
    void onDataLoaded(int type, List dataList);
}
