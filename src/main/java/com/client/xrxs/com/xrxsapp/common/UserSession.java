/*
 * Reads and writes the logged-in user's fields in the private userInfo SharedPreferences file;
 * getUserInfo treats an absent or empty token as not logged in.
 */
package com.client.xrxs.com.xrxsapp.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.client.xrxs.com.xrxsapp.app.XrxsApplicaiton;
import com.client.xrxs.com.xrxsapp.bean.UserInfoModel;
import com.client.xrxs.com.xrxsapp.exception.UnLoginException;
import com.client.xrxs.com.xrxsapp.util.StringUtils;

/**
 * 用户session管理类
 */
public class UserSession {

    public static UserInfoModel getUserInfo(){
        // This is the same "userInfo" file that putPreference writes.
        SharedPreferences userInfo = XrxsApplicaiton.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String token = userInfo.getString("token",null);
        // A missing token (default null) throws UnLoginException, so callers must be ready for it;
        // mobile and name instead fall back to empty strings.
        if (StringUtils.isEmpty(token)) throw new UnLoginException("未登录");
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setMobile(userInfo.getString("mobile",""));
        userInfoModel.setName(userInfo.getString("name",""));
        userInfoModel.setToken(token);
        return userInfoModel;
    }


    public static boolean putPreference(String key,String value){
        SharedPreferences sp = XrxsApplicaiton.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(key,value);
        // commit writes synchronously and returns whether it succeeded, which this method passes
        // back.
        return spEditor.commit();
    }
}
