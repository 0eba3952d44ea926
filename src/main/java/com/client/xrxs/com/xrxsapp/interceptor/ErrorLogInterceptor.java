package com.client.xrxs.com.xrxsapp.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Passes each request on with the same method, body and URL. Exceptions are logged under the class
 * name and thrown on to the caller.
 */
public class ErrorLogInterceptor implements Interceptor {

    // 以原请求的方法、请求体和URL重建请求
    private Request rebuildRequest(Request request) {
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        return request.newBuilder().method(request.method(), request.body()).url(urlBuilder.build()).build();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request;
        Response response = null;
        try {
            request = rebuildRequest(chain.request());
            response = chain.proceed(request);
        } catch (Exception e) {
            Log.e(this.getClass().getName(), e.getMessage());
            throw e;
        }
        return response;
    }
}
