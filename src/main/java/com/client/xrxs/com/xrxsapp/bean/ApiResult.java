/*
 * Getters only, so it is filled field by field, which JsonUtils' field visibility allows; a field
 * missing from the response stays null, including code.
 */
package com.client.xrxs.com.xrxsapp.bean;

import android.support.v4.util.ArrayMap;

/**
 * Envelope of every API response: code 0 is success, data carries the payload's keys.
 */
public class ApiResult {
    private Integer code;
    private String message;
    private ArrayMap<String, Object> data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayMap<String, Object> getData() {
        return data;
    }
}
