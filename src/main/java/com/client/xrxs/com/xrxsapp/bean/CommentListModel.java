/*
 * Carries one comment: its id, text and time, the author's id, name and avatar URL, and the id and
 * name of the person it replies to. Every field is a String with both a getter and a setter, so
 * any of them can be changed after creation.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class CommentListModel {
    protected String commentId;
    protected String content;
    protected String employeeId;
    protected String headImageUrl;
    protected String name;
    /**
     * Together with replyPersonName, this names the person the comment answers. These fields are
     * kept apart from the author fields employeeId and name.
     */
    protected String replyPersonId;
    protected String replyPersonName;
    /**
     * Kept as a String, which this class neither parses nor formats.
     */
    protected String time;

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getName() {
        return name;
    }

    public String getReplyPersonId() {
        return replyPersonId;
    }

    public String getReplyPersonName() {
        return replyPersonName;
    }

    public String getTime() {
        return time;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReplyPersonId(String replyPersonId) {
        this.replyPersonId = replyPersonId;
    }

    public void setReplyPersonName(String replyPersonName) {
        this.replyPersonName = replyPersonName;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
