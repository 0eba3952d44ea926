/*
 * Describes one field of a user profile form: its id, name, label, placeholder, type, position,
 * required and fixed flags, length limit, value and a string-to-string map. The class offers
 * getters only and no setters or value-taking constructor.
 */
package com.client.xrxs.com.xrxsapp.bean;

import java.util.Map;

public class UserInfoDetailModel {
    private String bizType;
    private Map<String,String> dataSourceMap;

    public String getBizType() {
        return bizType;
    }

    public Map<String, String> getDataSourceMap() {
        return dataSourceMap;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public String getFieldValueDesc() {
        return fieldValueDesc;
    }

    public String getIsFixed() {
        return isFixed;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    private String fieldId;
    private String fieldName;
    /**
     * fieldValue is an Object whose runtime type can vary, so callers must check it before
     * casting.
     */
    private Object fieldValue;
    private String fieldValueDesc;

    /**
     * isFixed, isRequired, maxLength and position are text, not booleans or numbers, so callers
     * must compare or parse them themselves.
     */
    private String isFixed;
    private String isRequired;
    private String labelName;

    private String maxLength;
    private String placeholder;

    private String position;
    private String type;

}
