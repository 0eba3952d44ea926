/*
 * Empty onCompleted and onError, so a subclass that writes only onNext silently ignores errors.
 */
package com.client.xrxs.com.xrxsapp.api;

import rx.Subscriber;

/**
 * Subscriber for the ApiRequests helpers: callers give onNext, and onError when they want it.
 */
public abstract class ApiCallback<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
