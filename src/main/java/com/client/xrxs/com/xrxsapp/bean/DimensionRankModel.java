/*
 * Holds a name, a rank and a detail icon URL, all Strings readable only through getters.
 */
package com.client.xrxs.com.xrxsapp.bean;

public class DimensionRankModel {
    private String detailIconUrl;
    private String name;
    private String rank;

    public String getDetailIconUrl() {
        return detailIconUrl;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }
}
