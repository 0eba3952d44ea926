/*
 * Plain holder for one notice list entry, with a getter and a setter per field and no other logic,
 * so every value stays null until set.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class NoticeListModel {
    /**
     * hasAttachment, readStatus and topStatus are boxed Integers, so an unset flag reads as null
     * rather than 0, and unboxing it would throw.
     */
    private Integer hasAttachment;
    private String noticeId;
    /**
     * operateTime is kept as text; nothing here parses or formats it.
     */
    private String operateTime;
    private Integer readStatus;
    private String title;
    private Integer topStatus;

    public Integer getHasAttachment() {
        return hasAttachment;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTopStatus() {
        return topStatus;
    }

    public void setHasAttachment(Integer hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopStatus(Integer topStatus) {
        this.topStatus = topStatus;
    }
}
