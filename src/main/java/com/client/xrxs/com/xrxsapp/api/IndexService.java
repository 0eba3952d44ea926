/*
 * Retrofit endpoints for the home screen: work-home info, unread counts, a paged index feed,
 * notice reads, feed likes and comments, messages, and push device-token upload. Every parameter
 * is an @Query value, so even the POST calls carry their values in the URL rather than a body.
 */
package com.client.xrxs.com.xrxsapp.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IndexService {

    @GET("/v1/index/getWorkHomeInfo")
    Observable<String> getWorkHomeInfo();

    @GET("/v1/index/unReadMessageCount")
    Observable<String> getUnReadMessageCount();

    @GET("/v1/index/unReadNoticeCount")
    Observable<String> getUnReadNoticeCount();

    /**
     * Both are primitive ints, so page and size always appear in the query string and are never
     * omitted.
     */
    @GET("/v1/index/getIndex")
    Observable<String> getIndex(@Query("page") int page, @Query("size") int size);

    @POST("/v1/index/readNoticeDetail")
    Observable<String> readNoticeDetail(@Query("noticeId") String noticeId);

    @POST("/v1/index/supportFeed")
    Observable<String> supportFeed(@Query("feedId") String feedId);

    @POST("/v1/index/unSupportFeed")
    Observable<String> unSupportFeed(@Query("feedId") String feedId);

    /**
     * The comment text is URL-encoded into the query string along with both ids.
     */
    @POST("/v1/index/commentFeed")
    Observable<String> commentFeed(@Query("feedId") String feedId, @Query("commentId") String commentId, @Query("content") String content);

    @POST("/v1/index/deleteFeedComment")
    Observable<String> deleteFeedComment(@Query("commentId") String commentId);

    @GET("/v1/index/feedDetail")
    Observable<String> getFeedDetail(@Query("feedId") String feedId);

    @GET("/v1/index/messageList")
    Observable<String> getMessageList();

    @GET("/v1/index/readMessageCallBck")
    Observable<String> readMessageCallback(@Query("messageIds") String messageIds);

    @GET("/v1/index/readFeedCallBack")
    Observable<String> readFeedCallback(@Query("feedId") String feedId);

    /**
     * Five device fields go up as query parameters, and the Java name version maps to the
     * appVersion key.
     */
    @POST("/v1/push/uploadDeviceToken")
    Observable<String> uploadDeviceToken(@Query("deviceToken") String deviceToken, @Query("platform") String platform, @Query("appVersion") String version, @Query("sysVersion") String sysVersion, @Query("agent") String agent);
}
