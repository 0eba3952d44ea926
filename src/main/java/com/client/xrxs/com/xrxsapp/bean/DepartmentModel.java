/*
 * A read-only department id and name, set only by deserialization since it has no setters.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class DepartmentModel {
    private String departmentId;
    private String name;

    public String getDepartmentId() {
        return departmentId;
    }

    public String getName() {
        return name;
    }
}
