/*
 * Signs each outgoing request before it is sent. The query parameters are collected, and appKey, a
 * millisecond timestamp, a fixed nonce and, when a user is logged in, the token are added. The
 * sorted name and value pairs are joined after the URL path, the secret is appended, and an
 * HMAC-SHA1 of that string, keyed with the secret, becomes the sign parameter. All of these
 * parameters are then written back into the URL. Any failure is logged and thrown on to the
 * caller.
 */
package com.client.xrxs.com.xrxsapp.interceptor;

import android.util.Base64;

import com.client.xrxs.com.xrxsapp.bean.UserInfoModel;
import com.client.xrxs.com.xrxsapp.common.UserSession;
import com.client.xrxs.com.xrxsapp.exception.UnLoginException;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.logger.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    /**
     * appKey is sent in every signed URL; secret is only used to build the signature.
     */
    private final String appKey = "YOUR_APP_KEY";
    private final String secret = "YOUR_SECRET";

    //参数中文编码格式为UTF-8
    public static String hmacSha1(String value, String key) {
        // The key and the value are both turned into UTF-8 bytes before the MAC is computed.
        String type = "HmacSHA1";
        String result = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), type);
            Mac mac = Mac.getInstance(type);
            mac.init(keySpec);
            byte[] bytes = mac.doFinal(value.getBytes("UTF-8"));
            String encoded = Base64.encodeToString(bytes, Base64.DEFAULT).trim();
            // trim removes the line break that Base64.DEFAULT adds. URL encoding lets the result
            // go into the query as an already-encoded value.
            result = URLEncoder.encode(encoded);
        } catch (Exception ex) {
        }
        return result;
    }

    private Request signRequest(Request request) throws UnsupportedEncodingException {
        Set<String> params = request.url().queryParameterNames();
        //原始签名参数
        String path = request.url().url().getPath();
        Map<String, String> signParams = new HashMap<>();

        for (String param : params) {
            // queryParameter returns the decoded first value, so a name that appears twice is
            // signed and sent with its first value only.
            signParams.put(param, request.url().queryParameter(param));
        }

        //构造最终签名参数
        signParams.put("sign", createSignature(signParams, path));

        // signParams already holds appKey, timestamp, nonce and any token from createSignature.
        // sign was added after createSignature returned, so it was not part of its own input.
        Request.Builder builder = request.newBuilder();

        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        //最终签名参数赋值给请求host
        for (Map.Entry<String, String> param : signParams.entrySet()) {
            // sign is already URL-encoded by hmacSha1; the other values were decoded above and
            // need encoding again. setEncodedQueryParameter replaces any existing value of that
            // name.
            if (StringUtils.isEqual(param.getKey(), "sign")) {
                urlBuilder.setEncodedQueryParameter(param.getKey(), param.getValue());
            }else{
                urlBuilder.setEncodedQueryParameter(param.getKey(), URLEncoder.encode(param.getValue(),"UTF-8"));
            }
        }
        // Method and body pass through unchanged; only the URL changes.
        Request newRequest = builder.method(request.method(), request.body()).url(urlBuilder.build()).build();

        Logger.debug("url:"+newRequest.url().url().getPath());
        return newRequest;
    }

    /**
     * Adds appKey, timestamp, nonce and token into the caller's map, so they end up in the URL as
     * well as in the signature.
     */
    public String createSignature(Map<String, String> requestParams, String path) {
        //分析建立中的api所使用参数大致包括以下
        requestParams.put("appKey", appKey);

        // Milliseconds since the epoch, taken when the request is signed.
        requestParams.put("timestamp", String.valueOf(new Date().getTime()));

        // The nonce is the same "1" for every request.
        requestParams.put("nonce", "1");

        try {
            //用户登陆成功后token赋值，用户中心信息包括token信息
            UserInfoModel userInfo = UserSession.getUserInfo();
            // Without a login, UnLoginException skips the token, and the request is signed without
            // it.
            if (userInfo != null) {
                if (!StringUtils.isEmpty(userInfo.getToken())) {
                    requestParams.put("token", userInfo.getToken());
                }
            }

        } catch (UnLoginException ex) {
            //未登录时不附加token
        }

        List<String> params = Arrays.asList(requestParams.keySet().toArray(new String[requestParams.keySet().size()]));
        // Names sort by String order, so for query a=1&b=2 the order is a, appKey, b, nonce,
        // timestamp, then token if present.
        Collections.sort(params);

        // For path /p, the string continues like /pa1appKey… b2nonce1timestamp…, with each name
        // written directly before its value and no separators.
        StringBuilder content = new StringBuilder(path);
        for (String param : params) {
            String value = requestParams.get(param);
            // A null value adds only its name.
            content.append(param).append(value == null ? "" : value);
        }

        // The secret ends the signed string and is also the HMAC key.
        content.append(secret);

        return hmacSha1(content.toString(), secret);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request;
        Response response = null;
        // Any exception while signing or proceeding is logged and thrown on to the caller.
        try {
            // Everything after this interceptor receives the signed request.
            request = signRequest(chain.request());
            response = chain.proceed(request);
        } catch (Exception e) {
            Logger.debug(e.getMessage());
            throw e;
        }
        return response;
    }
}
