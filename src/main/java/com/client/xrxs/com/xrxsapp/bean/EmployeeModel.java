/*
 * Holds an employee's id, name, department name, avatar URL and score as Strings, with getters
 * only. The score is not parsed here.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class EmployeeModel {
    protected String departmentName;
    protected String employeeId;
    protected String headImageUrl;
    protected String name;
    protected String score;

    public String getDepartmentName() {
        return departmentName;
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

    public String getScore() {
        return score;
    }
}
