/*
 * Has setters as well as getters, so code can build or edit one by hand instead of only receiving
 * it from parsed JSON. Nothing checks the values set.
 */
package com.client.xrxs.com.xrxsapp.bean;

/**
 * An employee found by search, also kept in the search history.
 */
public class SearchEmployeeModel {
    private String employeeId;
    private String name;
    private String avatar;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
