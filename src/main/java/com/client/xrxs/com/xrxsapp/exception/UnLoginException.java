/*
 * Unchecked; SignInterceptor catches it around UserSession.getUserInfo and then signs requests
 * without a token.
 */
package com.client.xrxs.com.xrxsapp.exception;

/**
 * 未登录时抛出的异常
 */
public class UnLoginException extends BaseException {

    public UnLoginException() {
    }

    public UnLoginException(String message) {
        super(message);
    }
}
