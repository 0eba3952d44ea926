/*
 * Both overloads use the same cache options and pass the view and URL to the library's singleton,
 * which must be initialised before the first call.
 */
package com.client.xrxs.com.xrxsapp.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a URL's image in a view through universal-image-loader (set up in XrxsApplicaiton), cached
 * in memory and on disk.
 */
public class ImageLoader2 {

    public static void loadImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, options().build());
    }

    /** The placeholder shows while loading, for an empty URL and on failure. */
    public static void loadImage(ImageView view, String url, int placeholderRes) {
        ImageLoader.getInstance().displayImage(url, view, options()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build());
    }

    private static DisplayImageOptions.Builder options() {
        // A new builder is made on each call, so placeholders set by the three-argument overload
        // never carry over into later plain loads.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }
}
