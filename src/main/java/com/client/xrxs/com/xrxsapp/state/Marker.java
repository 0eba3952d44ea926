/*
 * Declares an empty class with no fields or methods.
 */
package com.client.xrxs.com.xrxsapp.state;

public class Marker {
}
