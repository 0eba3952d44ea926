/*
 * Builds Retrofit instances whose services return response bodies as Strings wrapped in RxJava
 * Observables. The no-argument path targets the base URL from the api.base.url system property and
 * uses a signing interceptor. The base-URL path uses an error-logging interceptor instead. Every
 * call builds a new OkHttpClient and Retrofit, so nothing is cached or shared between services.
 */
package com.client.xrxs.com.xrxsapp.api;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import com.client.xrxs.com.xrxsapp.interceptor.ErrorLogInterceptor;
import com.client.xrxs.com.xrxsapp.interceptor.SignInterceptor;

public class RetrofitFactory {

    public static <T> T createService(Class<T> clz){
        return RetrofitFactory.createRetrofit().create(clz);
    }
    public static <T> T createService(Class<T> clz,String baseUrl){
        return RetrofitFactory.createRetrofit(baseUrl).create(clz);
    }

    /**
     * true attaches SignInterceptor and false attaches ErrorLogInterceptor, so exactly one is
     * added, with 10-second connect and read timeouts.
     */
    public static OkHttpClient createHttpClient(boolean sign){

        Interceptor interceptor;
        if (sign){
            interceptor = new SignInterceptor();
        }else {
            interceptor = new ErrorLogInterceptor();
        }

        return new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .build();
    }

    public static Retrofit createRetrofit(){
        // Retrofit rejects a base URL without a trailing slash, so an api.base.url override must
        // end in one.
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(System.getProperty("api.base.url", "https://mapi.service.example/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createHttpClient(true));

        return builder.build();

    }

    public static Retrofit createRetrofit(String baseUrl){
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createHttpClient(false));

        return builder.build();

    }


}
