/*
 * Exposes a notice id read-only; the protected field lets subclasses set it.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class NoticeMetaModel {
    protected String noticeId;

    public String getNoticeId() {
        return noticeId;
    }
}
