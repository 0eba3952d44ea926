/*
 * Describes one supporting person by employee id, display name and head image URL, all plain text
 * with getters and setters. Fields are protected, so subclasses can also set them directly.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class SupportListModel {
    protected String employeeId;
    protected String headImageUrl;
    protected String name;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getName() {
        return name;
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
}
