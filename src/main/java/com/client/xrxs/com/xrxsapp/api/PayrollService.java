package com.client.xrxs.com.xrxsapp.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PayrollService {

    /**
     * yearmo is an Integer here but a String in getPayrollDetail.
     */
    @GET("/v1/attendance/getAttendanceRecordList")
    Observable<String> getAttendanceRecordList(@Query("yearmo") Integer yearmo);

    /**
     * The address argument is sent under the key "mac", and the same applies to fastSign.
     */
    @POST("/v1/attendance/sign")
    Observable<String> sign(@Query("longitude") double longitude, @Query("latitude") double latitude, @Query("mac") String address);

    @POST("/v1/attendance/fastSign")
    Observable<String> fastSign(@Query("longitude") double longitude, @Query("latitude") double latitude, @Query("mac") String address);

    @GET("/v1/payroll/getPayrollList")
    Observable<String> getPayrollList();

    @GET("/v1/payroll/getPayrollDetail")
    Observable<String> getPayrollDetail(@Query("yearmo") String yearmo);

    /**
     * The password goes in the form body, not the URL, so no log of request URLs holds it.
     */
    @FormUrlEncoded
    @POST("/v1/payroll/validatePassword")
    Observable<String> validatePassword(@Field("password") String salaryPassword);

    /**
     * Both entries are sent as given, in the form body. Nothing here checks that they match.
     */
    @FormUrlEncoded
    @POST("/v1/payroll/saveSalaryBillPassword")
    Observable<String> saveSalaryBillPassword(@Field("password") String password,@Field("passwordAgain") String passwordAgain);

    @POST("/v1/payroll/validateVerifyCode")
    Observable<String> validateVerifyCode(@Query("codeId") String codeId,@Query("code") String code);

}
