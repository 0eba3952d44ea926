/*
 * Holds a link and a type string, readable only through getters.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class ApplyListModel {
    protected String link;
    protected String type;

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }
}
