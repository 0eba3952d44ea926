// Stand-in for uCrop's starter (com.yalantis.ucrop.UCrop): no crop screen; UCropActivity centre-crops the picture
// to the asked aspect at once and answers under REQUEST_CROP.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    /** Request code of start(); the app's own request codes are 99xx and 100xx. */
    public static final int REQUEST_CROP = 7001;
    /** Result code when the picture could not be cropped. */
    public static final int RESULT_ERROR = 7002;
    static final String EXTRA_INPUT_URI = "ucrop.stand-in.input";
    static final String EXTRA_OUTPUT_URI = "ucrop.stand-in.output";
    static final String EXTRA_ASPECT_X = "ucrop.stand-in.aspectX";
    static final String EXTRA_ASPECT_Y = "ucrop.stand-in.aspectY";
    static final String EXTRA_MAX_WIDTH = "ucrop.stand-in.maxWidth";
    static final String EXTRA_MAX_HEIGHT = "ucrop.stand-in.maxHeight";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        // Options are dropped here; uCrop copies them into the crop intent.
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    /** The result reaches activity.onActivityResult with REQUEST_CROP: RESULT_OK with the output, or RESULT_ERROR. */
    public void start(Activity activity) {
        // This stub's codes are 7001 and 7002; uCrop's REQUEST_CROP and RESULT_ERROR are 69 and
        // 96.
        activity.startActivityForResult(new Intent(intent).setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Looks of the crop screen; the stand-in has none, so they change nothing. */
    public static class Options {
        public void setCircleDimmedLayer(boolean circle) {
        }

        public void setActiveWidgetColor(int color) {
        }

        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setShowCropFrame(boolean show) {
        }
    }
}
