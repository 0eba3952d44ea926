/*
 * Carries one feed entry with its text fields, type information, support flag and its lists of
 * comments and supports. Only the comment list, the support flag and the support list have
 * setters. These three are therefore the only parts that the class's methods can replace after
 * creation.
 */
package com.client.xrxs.com.xrxsapp.bean;

import java.util.List;

public class FeedListModel {
    /**
     * Holds CommentListModel items. The getter returns this list object itself, so changes made to
     * it are visible through the model.
     */
    protected List<CommentListModel> commentModelList;
    protected String content;
    protected String detailType;
    protected String feedId;
    protected String headImageUrl;
    /**
     * A String flag rather than a boolean, and this class does not interpret its values.
     */
    protected String isSupport;
    protected String meta;
    protected List<SupportListModel> supportModelList;
    protected String thumbnail;
    protected String time;
    protected String title;
    protected String type;
    protected String url;

    public List<CommentListModel> getCommentModelList() {
        return commentModelList;
    }

    public String getContent() {
        return content;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getIsSupport() {
        return isSupport;
    }

    public String getMeta() {
        return meta;
    }

    public List<SupportListModel> getSupportModelList() {
        return supportModelList;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCommentModelList(List<CommentListModel> commentModelList) {
        this.commentModelList = commentModelList;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public void setSupportModelList(List<SupportListModel> supportModelList) {
        this.supportModelList = supportModelList;
    }
}
