/*
 * Holds one static int, starting at zero, shared by all code in the process.
 */
package com.client.xrxs.com.xrxsapp.state;

public class Counter {
    public static int count = 0;
}
