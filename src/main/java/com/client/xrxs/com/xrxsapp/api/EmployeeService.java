/*
 * Retrofit endpoints for employee search and detail and for the signed-in user's profile; each
 * yields the raw response body as a String Observable.
 */
package com.client.xrxs.com.xrxsapp.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface EmployeeService {

    @GET("/v1/employee/search")
    Observable<String> searchEmployees(@Query("keyword") String search);

    @GET("/v1/employee/detail")
    Observable<String> getEmployeeDetail(@Query("employeeId") String employeeId);

    @GET("/v1/user/getPersonalCenterInfo")
    Observable<String> getPersonalCenterInfo();

    @GET("/v1/user/getEmployeeDetail")
    Observable<String> getUserEmployeeDetail();

}
