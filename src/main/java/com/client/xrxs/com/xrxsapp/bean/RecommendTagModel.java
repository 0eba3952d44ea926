/*
 * Read-only tag option made of four text fields with getters only, protected so subclasses can
 * fill them.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class RecommendTagModel {
    protected String id;
    protected String name;
    protected String optionId;
    protected String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getStatus() {
        return status;
    }
}
