/*
 * Single Retrofit endpoint that checks for an app upgrade by version, platform and channel.
 */
package com.client.xrxs.com.xrxsapp.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 更新相关
 */
public interface UpgradeService {

    @GET("/upgrade/check")
    Observable<String> checkUpgrade(@Query("version") String version, @Query("platform") String platform, @Query("channel") String channel);
}
