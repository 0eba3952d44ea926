/*
 * Retrofit endpoints for team ability views, employee search and employee detail. These paths lack
 * a leading slash, so Retrofit resolves them against the base URL's path. The other services' /v1
 * paths start at the host root instead.
 */
package com.client.xrxs.com.xrxsapp.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WorkService {
    /**
     * 判断是否有team_tab 相关信息
     */
    @GET("v1/work/haveMemberTab")
    Observable<String> haveMemberTab();

    @GET("v1/work/getTeamAbilityIndex")
    Observable<String> getTeamAbilityIndex(@Query("departmentId")String departmentId);

    @GET("v1/work/getEmployeeListByStr")
    Observable<String> getEmployeeListByStr(@Query("str") String str, @Query("page") int page, @Query("size") int size);
    /**
     * page and size are primitive, so they are always sent.
     */
    @GET("v1/work/getAbilityListInfo")
    Observable<String> getAbilityListInfo( @Query("departmentId") String departmentId, @Query("type")String type, @Query("page") int page, @Query("size") int size);

    @GET("v1/work/getAbilityListTitle")
    Observable<String> getAbilityListTitle();

    @GET("v1/work/getEmployeeDetail")
    Observable<String> getEmployeeDetail(@Query("employeeId") String employeeId);
}
