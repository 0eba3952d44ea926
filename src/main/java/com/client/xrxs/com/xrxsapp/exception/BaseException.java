/*
 * Unchecked base exception for the app, with an optional message.
 */
package com.client.xrxs.com.xrxsapp.exception;

/**
 * 异常基类
 */
public class BaseException extends RuntimeException {

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }
}
