/*
 * Carries one row of a notice list: its id, title and operate time, plus the attachment, on, read
 * and top status flags. All are Strings with getters and setters. The field names are camelCase,
 * unlike the snake_case fields of NoticeDetailModel.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class NoticeListItemModel {
    protected String hasAttachment;
    protected String noticeId;
    protected String onStatus;
    protected String operateTime;
    /**
     * Kept as a String with a setter, so the read state of an existing item can be changed.
     */
    protected String readStatus;
    protected String title;
    protected String topStatus;

    public String getHasAttachment() {
        return hasAttachment;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getOnStatus() {
        return onStatus;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getTopStatus() {
        return topStatus;
    }

    public void setHasAttachment(String hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setOnStatus(String onStatus) {
        this.onStatus = onStatus;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopStatus(String topStatus) {
        this.topStatus = topStatus;
    }
}
