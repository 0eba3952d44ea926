/*
 * Retrofit endpoints for login by SMS code, the two-step mobile change, profile labels, avatar,
 * account info, logout and the payroll code request. Every parameter is an @Query value, so POST
 * requests carry mobile numbers and codes in the URL, not in a form body.
 */
package com.client.xrxs.com.xrxsapp.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {
    @POST("/v1/code/sendLoginCode")
    Observable<String> sendLoginCode(@Query("mobile") String mobile);
    @POST("/v1/user/login")
    Observable<String> login(@Query("mobile") String mobile,@Query("codeId") String codeId,@Query("code") String code);

    @POST("/v1/code/sendModifyCode")
    Observable<String> sendModifyCode(@Query("mobile") String mobile);

    /**
     * Step 1 checks a code for the current mobile. Step 2 sends the new mobile, its code and its
     * codeId under new-prefixed keys, plus a tmpToken.
     */
    @POST("/v1/user/changeMobileStep1")
    Observable<String> changeMobileStep1(@Query("mobile") String mobile,@Query("code") String code,@Query("codeId") String codeId);

    @POST("/v1/code/sendModifyNewMobileCode")
    Observable<String> sendModifyNewMobileCode(@Query("mobile") String mobile);

    @POST("/v1/user/changeMobileStep2")
    Observable<String> changeMobileStep2(@Query("newMobile") String newMobile,@Query("newCode") String newCode,@Query("newCodeId") String newCodeId,@Query("tmpToken") String tmpToken);

    @GET("/v1/user/getLabelOptions")
    Observable<String> getLabelOptions();

    @POST("/v1/user/logout")
    Observable<String> logout(@Query("deviceToken") String deviceToken);

    /**
     * The labels go as one JSON string under the json key, URL-encoded into the query; deleteLabel
     * uses the same key for its ids.
     */
    @POST("/v1/user/addLabel")
    Observable<String> addLabel(@Query("employeeId") String employeeId, @Query("json") String kv);

    @GET("/v1/user/getAccountInfo")
    Observable<String> getAccountInfo();

    @POST("/v1/user/updateAvatar")
    Observable<String> updateAvatar(@Query("avatar") String avatar);

    @GET("/v1/user/getUploadUrl")
    Observable<String> getUploadUrl();

    /**
     * 删除标签接口
     */
    @POST("/v1/user/deleteLabel")
    Observable<String> deleteLabel(@Query("json") String labelIds);

    /**
     * 支持接口
     */
    @POST("/v1/user/supportLabel")
    Observable<String> supportLabel(@Query("labelId") String labelId);

    /**
     * 取消支持接口
     */
    @POST("/v1/user/unSupportLabel")
    Observable<String> unSupportLabel(@Query("labelId") String labelId);

    /**
     * 发送工资条修改验证码接口
     */
    @POST("/v1/code/sendPayrollModifyCode")
    Observable<String> sendPayrollModifyCode(@Query("mobile") String mobile);

}
