/*
 * Base for screen presenters: keeps the host activity, runs the subclass's init from its
 * constructor, and subscribes API observables through ApiRequests. Each outcome becomes one
 * ResponseCallback call tagged with the caller's request code. request handles single-object
 * replies and passes their data to onSuccess; requestList handles list replies and passes them to
 * onDataLoaded. Both report non-zero result codes to onFailure and thrown errors to onError.
 * Without a network neither one subscribes, and onFailure gets code 9999.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;

import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.bean.ApiResultList;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.state.Marker;
import com.client.xrxs.com.xrxsapp.util.NetworkUtils;
import com.logger.Logger;

import rx.Observable;

public abstract class BasePresenter extends Marker {

    /**
     * Public so subclasses can use it for toasts, intents and dialogs.
     */
    public Activity activity;
    private ResponseCallback callback;

    /**
     * Called from this constructor, so it runs before the subclass's field initializers and
     * constructor body; a field set in init must have no initializer, or the initializer will
     * overwrite it afterwards.
     */
    public abstract void init();

    public BasePresenter(Activity activity) {
        this.activity = activity;
        init();
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * setCallback() must be called before this. Every outcome goes to the callback set at the time
     * of the call, tagged with requestCode.
     */
    public void request(Observable<String> observable, final int requestCode) {
        final ResponseCallback callback = this.callback;
        Logger.log("Ang", "requestCode:" + requestCode);
        // Checked before subscribing; with no connection the observable is never subscribed.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            try {
                ApiRequests.subscribeWithLoginRedirect(observable, activity, new ApiCallback() {
                    public void handleResult(ApiResult result) {
                        // Code 0 is success; any other code is a failed result.
                        if (result.getCode() == 0) {
                            callback.onSuccess(requestCode, result.getData());
                        } else if (requestCode == 2006) {
                            ToastHelper.makeToast(result.getMessage(), activity).show();
                        } else {
                            Logger.error("请求失败,code:" + result.getCode() + ",message:" + result.getMessage());
                            callback.onFailure(requestCode, result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A NullPointerException is logged apart; the callback hears of every error.
                        if (!(e instanceof NullPointerException)) {
                            Logger.debug("调用出错" + (e.getMessage() == null ? "" : e.getMessage()));
                        } else {
                            Logger.debug("空指针" + (e.getMessage() == null ? "" : e.getMessage()));
                        }
                        callback.onError(requestCode, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is expected to be an ApiResult.
                        handleResult((ApiResult) o);
                    }
                });
            } catch (Exception e) {
                // An exception thrown while subscribing is reported the same way as an error from
                // the stream.
                callback.onError(requestCode, e);
            }
        } else {
            callback.onFailure(requestCode, 9999, "无网络连接");
        }
    }

    /**
     * Unlike request, the inner callback reads the callback field when a reply arrives, so a
     * setCallback call in between changes who receives it. It also has no special case for code
     * 2006.
     */
    public void requestList(Observable<String> observable, final int requestCode) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            try {
                ApiRequests.subscribeList(observable, activity, new ApiCallback() {
                    public void handleResult(ApiResultList result) {
                        if (result.getCode() == 0) {
                            callback.onDataLoaded(requestCode, result.getData());
                        } else {
                            Logger.error("请求失败,code:" + result.getCode() + ",message:" + result.getMessage());
                            callback.onFailure(requestCode, result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("调用出错" + (e.getMessage() == null ? "" : e.getMessage()));
                        callback.onError(requestCode, e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ApiResultList) o);
                    }
                });
            } catch (Exception e) {
                Logger.debug("调用出错：" + (e.getMessage() == null ? "" : e.getMessage()));
                callback.onError(requestCode, e);
            }
        } else {
            callback.onFailure(requestCode, 9999, "无网络连接");
        }
    }
}
