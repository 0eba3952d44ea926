/*
 * Builds a notice detail from a generic map whose keys are snake_case, such as content and title.
 * transfer copies six entries into String fields. Each field also has a getter and a setter.
 */
package com.client.xrxs.com.xrxsapp.bean;

import java.util.Map;

public class NoticeDetailModel {
    private String attachment_list;
    private String content;
    private String on_status;
    private String operate_time;
    private String title;
    private String top_status;

    /**
     * Returns map.get(key) cast to T, so a missing key gives null. A null map throws
     * NullPointerException, which the catch turns into null.
     */
    private static <T> T getValue(Map map, String key, Class<T> tClass) {
        try {
            return (T) map.get(key);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Example: a map holding only title and content yields a model whose other four fields are
     * null. transfer(null) yields a model with all six fields null.
     */
    public static NoticeDetailModel transfer(Map map) {
        NoticeDetailModel model = new NoticeDetailModel();
        model.setContent(getValue(map, "content", String.class));
        model.setTitle(getValue(map, "title", String.class));
        model.setOperate_time(getValue(map, "operate_time", String.class));
        model.setAttachment_list(getValue(map, "attachment_list", String.class));
        model.setOn_status(getValue(map, "on_status", String.class));
        model.setTop_status(getValue(map, "top_status", String.class));
        return model;
    }

    public String getAttachment_list() {
        return attachment_list;
    }

    public String getContent() {
        return content;
    }

    public String getOn_status() {
        return on_status;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public String getTitle() {
        return title;
    }

    public String getTop_status() {
        return top_status;
    }

    public void setAttachment_list(String attachment_list) {
        this.attachment_list = attachment_list;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOn_status(String on_status) {
        this.on_status = on_status;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop_status(String top_status) {
        this.top_status = top_status;
    }
}
