/*
 * Subscribes to a raw String request and hands the caller a parsed result on the Android main
 * thread. Each method runs the request and the JSON parse on the IO scheduler and then switches to
 * the main thread. It then passes through a filter that lets every item through but may open the
 * login screen as a side effect when the code is 2006. No Subscription is returned, so cancelling
 * goes through the subscriber passed in.
 */
package com.client.xrxs.com.xrxsapp.common;

import android.app.Activity;
import android.content.Intent;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.bean.ApiResultList;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.logger.Logger;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiRequests {
    /**
     * Redirects on 2006 only when the activity is non-null and is neither MainActivity nor
     * LoginActivity; the 9999 request code comes back to that activity's onActivityResult.
     */
    public static void subscribeWithLoginRedirect(Observable<String> observable, final Activity activity, Subscriber<? super ApiResult> subscriber){
       observable.subscribeOn(Schedulers.io())
       .map(new Func1<String,ApiResult>(){
        @Override
        public ApiResult call(String s) {
            Logger.log("json",s);
            // The anonymous TypeReference keeps the target type for Jackson; an exception thrown
            // here reaches the subscriber's onError instead of onNext.
            return JsonUtils.fromJson(s,new TypeReference<ApiResult>(){});
        }
    })
            .observeOn(AndroidSchedulers.mainThread())
            .filter(new Func1<ApiResult,Boolean>(){

                @Override
                public Boolean call(ApiResult apiResult) {
                    // getCode() must not be null, because equals is called on it directly. The
                    // result is true on every path, code 2006 included.
                    // 返回码2006时跳转登录页
                    if (apiResult.getCode().equals(2006)){
                        if(activity!=null&&!(activity instanceof MainActivity)&&!(activity instanceof LoginActivity)){
                            Intent loginIntent = new Intent(activity, LoginActivity.class);
                            activity.startActivityForResult(loginIntent, 9999);
                            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
                        }
                    }
                    return true;
                }
            })
   .subscribe(subscriber);

    }

    /**
     * Plain variant with no redirect: the filter never drops anything, so the subscriber sees
     * every parsed ApiResult.
     */
    public static void subscribe(Observable<String> observable,Subscriber<? super ApiResult> subscriber){
        observable.subscribeOn(Schedulers.io())
                .map(new Func1<String, ApiResult>() {
                    @Override
                    public ApiResult call(String s) {
                        Logger.print(s);
                        return JsonUtils.fromJson(s,new TypeReference<ApiResult>(){});
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ApiResult, Boolean>() {

                    @Override
                    public Boolean call(ApiResult apiResult) {
                        return true;
                    }
                })
                .subscribe(subscriber);
    }


    /**
     * Parses into ApiResultList and redirects on 2006 whenever the activity is non-null, including
     * from MainActivity or LoginActivity, unlike subscribeWithLoginRedirect.
     */
    public static void subscribeList(Observable<String> observable, final Activity activity, Subscriber<? super ApiResultList> subscriber){
        observable.subscribeOn(Schedulers.io())
                .map(new Func1<String,ApiResultList>(){
                    @Override
                    public ApiResultList call(String s) {
                        Logger.print(s);
                        return JsonUtils.fromJson(s,new TypeReference<ApiResultList>(){});
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ApiResultList,Boolean>(){

                    @Override
                    public Boolean call(ApiResultList apiResultList) {
                        // 返回码2006时跳转登录页
                        if (apiResultList.getCode().equals(2006)){
                            if(activity!=null){

                                Intent loginIntent = new Intent(activity, LoginActivity.class);
                                activity.startActivityForResult(loginIntent, 9999);
                                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_x_move);
                            }
                        }
                        return true;
                    }
                })
                .subscribe(subscriber);

    }
}
