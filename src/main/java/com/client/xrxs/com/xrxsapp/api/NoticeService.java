/*
 * Retrofit endpoints for notice tabs, a paged list per tab and notice detail.
 */
package com.client.xrxs.com.xrxsapp.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface NoticeService {

    @GET("/v1/notice/ajax-get-notice-table-list")
    Observable<String> getNoticeTableList();

    /**
     * Page and size are boxed, so passing null leaves that parameter out of the URL.
     */
    @GET("/v1/notice/ajax-get-notice-list")
    Observable<String> getNoticeList(@Query("tabId") String tabId,@Query("page") Integer page,@Query("size") Integer size);


    @GET("/v1/notice/ajax-get-notice-detail")
    Observable<String> getNoticeDetail(@Query("noticeId") String noticeId);

}
