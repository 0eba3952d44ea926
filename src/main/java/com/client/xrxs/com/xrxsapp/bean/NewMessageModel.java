/*
 * Read-only message data: all eleven fields are strings with getters only, so they are filled by
 * field deserialization and stay null when a key is absent. Nothing here defaults or checks them,
 * so a missing imageUrl, url or meta reaches callers as null, and StringUtils.isEmpty treats null
 * and empty alike for such checks.
 */
package com.client.xrxs.com.xrxsapp.bean;

/**
 * A row of the message list. type picks the row layout; detailType and meta say what a tap opens.
 */
public class NewMessageModel {
    private String id;
    private String type;
    private String detailType;
    private String title;
    private String content;
    private String time;
    private String imageUrl;
    private String feedId;
    private String feedTitle;
    private String url;
    private String meta;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getMeta() {
        return meta;
    }
}
