/*
 * Robolectric tests of two server rules as the app meets them: a request answered with code 2006
 * when no one is logged in sends the user to the login screen, and the server refuses requests
 * whose signature does not match or is missing. Requests go to the test server held by the
 * inherited support class.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.client.xrxs.com.xrxsapp.activity.LoginActivity;
import com.client.xrxs.com.xrxsapp.activity.NewMessageActivity;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.UserService;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** The server's rules as the app reads them (the wrong login code is in HomeTest). */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest extends AppTestSupport {

    @Test
    public void code2006WithoutTokenOpensLogin() {
        // Opening the message screen with no login makes a request that the server answers with
        // code 2006.
        NewMessageActivity messages = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        waitUntil(() -> shadowOf(messages).peekNextStartedActivity() != null);
        // Login is started for a result, with request code 9999.
        assertEquals(9999, shadowOf(messages).peekNextStartedActivityForResult().requestCode);
        LoginActivity login = follow(messages);
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("获取验证码"));
    }

    @Test
    public void wrongOrMissingSignIsRefused() {
        // A request changed after SignInterceptor signed it, and one sent by the unsigned client.
        OkHttpClient tampered = RetrofitFactory.createHttpClient(true).newBuilder().addNetworkInterceptor(chain ->
                chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().setQueryParameter("mobile", "13800000002").build()).build()))
                .build();
        // Network interceptors run after the client's application interceptors, just before the
        // request is sent; this one swaps the mobile query value for 13800000002.
        UserService signedThenChanged = RetrofitFactory.createRetrofit().newBuilder().client(tampered).build().create(UserService.class);
        UserService unsigned = RetrofitFactory.createService(UserService.class, server.baseUrl());
        List<ApiResult> results = new ArrayList<>();
        // Both services ask for a login code for MOBILE; onNext collects each result, and the wait
        // below needs both.
        for (UserService service : new UserService[]{signedThenChanged, unsigned}) {
            ApiRequests.subscribe(service.sendLoginCode(MOBILE), new ApiCallback<ApiResult>() {
                @Override
                public void onNext(ApiResult result) {
                    results.add(result);
                }
            });
        }
        waitUntil(() -> results.size() == 2);
        for (ApiResult result : results) assertEquals("签名错误", result.getMessage());
        // Neither number has a code, so neither request reached code sending: the tampered request
        // carried 13800000002 and the unsigned one carried MOBILE.
        assertNull(server.lastCode("13800000002"));
        assertNull(server.lastCode(MOBILE));
    }
}
