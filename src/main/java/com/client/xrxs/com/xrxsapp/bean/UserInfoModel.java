/*
 * Of its three fields only token can be read back; mobile and name can be set but have no getters.
 */
package com.client.xrxs.com.xrxsapp.bean;

/**
 * The signed-in user as UserSession keeps it.
 */
public class UserInfoModel {
    private String mobile;
    private String name;
    private String token;

    public String getToken() {
        return token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
