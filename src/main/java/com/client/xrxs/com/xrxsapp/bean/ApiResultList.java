/*
 * Same shape as ApiResult, but data is a list of loose items that JsonUtils.parseList can turn
 * into beans.
 */
package com.client.xrxs.com.xrxsapp.bean;

import java.util.List;

/**
 * Envelope of the API responses whose data is a list.
 */
public class ApiResultList {
    private Integer code;
    private String message;
    private List<Object> data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Object> getData() {
        return data;
    }
}
