/*
 * Builds a short toast anchored bottom-centre and returns it unshown, so the caller must call
 * show().
 */
package com.client.xrxs.com.xrxsapp.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.client.xrxs.com.xrxsapp.util.DisplayUtil;

public class ToastHelper {
    public static Toast makeToast(String msg,Context context){
        Toast toast = Toast.makeText(context,msg,Toast.LENGTH_SHORT);
        // The 16 dp vertical offset becomes pixels for this screen's density via DisplayUtil.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, DisplayUtil.dp2px(context,16.0F));
        return toast;
    }
}
