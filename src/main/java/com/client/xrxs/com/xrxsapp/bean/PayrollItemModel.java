/*
 * Builds a payroll entry from a loosely typed map, such as one parsed from JSON, then serves it
 * through plain getters and setters. transfer reads each key through getValue, so a missing key
 * leaves that field null instead of failing. Every field except the timestamp is kept as text.
 */
package com.client.xrxs.com.xrxsapp.bean;

import java.util.Map;

public class PayrollItemModel {
    private String actualPay;
    private String beginMd;
    private String calDays;
    private String endMd;
    private String name;

    private String salaryBeforeTax;
    private Long sendTimeStamp;
    private String yearmo;

    /**
     * Returns map.get(key) cast to T, or null when the key is absent; the type argument only sets
     * the return type the caller receives.
     */
    private static <T> T getValue(Map map, String key, Class<T> type) {
        T result = null;
        try {
            result = (T) map.get(key);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Always returns a new model, even when the map holds none of the keys, in which case every
     * field is null.
     */
    public static PayrollItemModel transfer(Map entries) {
        PayrollItemModel payrollItemModel = new PayrollItemModel();

        payrollItemModel.setYearmo(getValue(entries, "yearmo", String.class));

        payrollItemModel.setName(getValue(entries, "name", String.class));
        payrollItemModel.setActualPay(getValue(entries, "actualPay", String.class));
        payrollItemModel.setSalaryBeforeTax(getValue(entries, "salaryBeforeTax", String.class));
        payrollItemModel.setCalDays(getValue(entries, "calDays", String.class));
        payrollItemModel.setBeginMd(getValue(entries, "beginMd", String.class));
        payrollItemModel.setEndMd(getValue(entries, "endMd", String.class));
        // sendTimeStamp may be any number (Integer, Long, Double), or absent, which leaves it null.
        Number sendTimeStamp = getValue(entries, "sendTimeStamp", Number.class);
        // longValue drops any fraction, so a Double of 1.5E12 becomes 1500000000000L; a missing
        // value stays null instead of being unboxed.
        payrollItemModel.setSendTimeStamp(sendTimeStamp == null ? null : sendTimeStamp.longValue());

        return payrollItemModel;

    }

    public String getActualPay() {
        return actualPay;
    }

    public String getBeginMd() {
        return beginMd;
    }

    public String getCalDays() {
        return calDays;
    }

    public String getEndMd() {
        return endMd;
    }

    public String getName() {
        return name;
    }

    public String getSalaryBeforeTax() {
        return salaryBeforeTax;
    }

    public Long getSendTimeStamp() {
        return sendTimeStamp;
    }

    public String getYearmo() {
        return yearmo;
    }

    public void setActualPay(String actualPay) {
        this.actualPay = actualPay;
    }

    public void setBeginMd(String beginMd) {
        this.beginMd = beginMd;
    }

    public void setCalDays(String calDays) {
        this.calDays = calDays;
    }

    public void setEndMd(String endMd) {
        this.endMd = endMd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSalaryBeforeTax(String salaryBeforeTax) {
        this.salaryBeforeTax = salaryBeforeTax;
    }

    public void setSendTimeStamp(Long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
    }

    public void setYearmo(String yearmo) {
        this.yearmo = yearmo;
    }

}
