/*
 * Single-method callback that reports a selected item as an integer type code.
 */
package com.client.xrxs.com.xrxsapp.callback;

public interface ItemSelectListener {
    void onItemSelected(int type);
}
