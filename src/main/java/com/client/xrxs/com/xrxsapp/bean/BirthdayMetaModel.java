/*
 * Holds an employee id and a name, readable only through getters.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class BirthdayMetaModel {
    protected String employeeId;
    protected String name;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }
}
