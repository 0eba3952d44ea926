/*
 * Describes one tab by id, name and position, with getters and setters only. position is a boxed
 * Integer, so an unset position reads as null, not 0.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class TabListModel {
    private Integer position;
    private String tabId;
    private String tabName;

    public Integer getPosition() {
        return position;
    }

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
