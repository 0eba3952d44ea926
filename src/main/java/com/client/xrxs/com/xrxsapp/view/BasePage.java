/*
 * Serves as the base for screen sections that build their own view tree and report clicks as view
 * ids. The constructor inflates getLayoutId and can give the root a weight of 1. It then calls
 * initViews, bindListeners and initData in that order, so subclasses must find their views before
 * wiring listeners to them. It also provides non-cancelable dialogs and one reusable progress
 * dialog.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;

public abstract class BasePage implements View.OnClickListener {
    public Activity activity;
    public View rootView;
    public ItemSelectListener clickListener;
    public MaterialDialog progressDialog;

    public BasePage(Activity activity, boolean isNeedWeightLayoutParams) {
        this.activity = activity;
        // This runs before any subclass constructor body, so getLayoutId and the three init hooks
        // must not rely on state set there. A subclass field with its own initializer would also
        // be reset after initViews assigned it. Inflating with a null parent drops the root's XML
        // layout params.
        rootView = LayoutInflater.from(this.activity).inflate(getLayoutId(), null);
        if (isNeedWeightLayoutParams) {
            // Height 0 with weight 1 makes the page take the leftover height of a vertical
            // LinearLayout parent, shared with any other weighted siblings.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            rootView.setLayoutParams(params);
        }
        initViews();
        bindListeners();
        initData();
    }

    public abstract int getLayoutId();

    public void setClickListener(ItemSelectListener l) {
        clickListener = l;
    }

    public void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener still closes the dialog on tap. Because the dialog is not cancelable,
        // this button is the only way out.
        builder.setPositiveButton("确定", null);
        builder.setCancelable(false);
        builder.show();
    }

    public void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", l);
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false);
        builder.show();
    }

    public abstract void initViews();

    public void showProgressDialog(String message) {
        // Built on first use. Later calls reuse the same dialog and only swap the message, so each
        // page holds at most one progress dialog.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(activity)
                    .content(message)
                    .progress(true, 0)
                    .widgetColor(Color.parseColor("#26a69a"))
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();
        } else {
            progressDialog.setContent(message);
            progressDialog.show();
        }
    }

    public abstract void bindListeners();

    public abstract void initData();

    public View getRootView() {
        return rootView;
    }

    public void dismissProgressDialog() {
        // Does nothing if no progress dialog has been created yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Forwards the clicked view's id. With no listener set, clicks are ignored.
        if (clickListener != null) {
            clickListener.onItemSelected(view.getId());
        }
    }
}
