/*
 * Describes one entry with a title, info, icon, color, highlight, link and type. All are Strings
 * with getters only, and no value is checked or converted here.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class FunctionMainModel {
    protected String color;
    protected String highlight;
    protected String icon;
    protected String info;
    protected String link;
    protected String title;
    protected String type;

    public String getColor() {
        return color;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getIcon() {
        return icon;
    }

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
