/*
 * Multipart upload endpoint: the map becomes query parameters, and each part in the list becomes
 * one part of the request body.
 */
package com.client.xrxs.com.xrxsapp.api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 文件上传相关接口
 */
public interface UploadService {

    @Multipart
    @POST("/site/upload")
    Observable<String> uploadFile(@QueryMap Map<String,String> query, @Part List<MultipartBody.Part> photos);


}
