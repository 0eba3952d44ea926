/*
 * A read-only pair set only through field deserialization; its getters return null for keys the
 * response lacks.
 */
package com.client.xrxs.com.xrxsapp.bean;

/**
 * An ability dimension offered as a rank tab: type is sent back to the server, name is the title.
 */
public class DimensionTypeModel {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
