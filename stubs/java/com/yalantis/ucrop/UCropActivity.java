// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity): shows nothing; decodes the source picture,
// turns it upright, centre-crops it to the asked aspect, fits it in the max size and writes it as JPEG to the output.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(in.getParcelableExtra(UCrop.EXTRA_INPUT_URI), output, in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0), in.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            // Only the output Uri is returned; uCrop also adds the crop's aspect ratio, image size
            // and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // No error extra is attached here, whereas uCrop puts the Throwable in the result for
            // UCrop.getError.
            setResult(UCrop.RESULT_ERROR);
        }
        finish();
    }

    private void crop(Uri source, Uri output, float aspectX, float aspectY, int maxWidth, int maxHeight) throws IOException {
        if (source == null || output == null) {
            throw new IOException("缺少图片地址");
        }
        ContentResolver resolver = getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = resolver.openInputStream(source)) {
            BitmapFactory.decodeStream(stream, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth
                && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream stream = resolver.openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + source);
        }
        int orientation;
        try (InputStream stream = resolver.openInputStream(source)) {
            orientation = new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int cropWidth = width, cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            boolean turned = degrees % 180 != 0;
            float wanted = turned ? aspectY / aspectX : aspectX / aspectY;
            if (width > height * wanted) {
                cropWidth = Math.round(height * wanted);
            } else {
                cropHeight = Math.round(width / wanted);
            }
        }
        int outWidth = degrees % 180 != 0 ? cropHeight : cropWidth;
        int outHeight = degrees % 180 != 0 ? cropWidth : cropHeight;
        if (maxWidth > 0 && maxHeight > 0) {
            float scale = Math.min(1f, Math.min((float) maxWidth / outWidth, (float) maxHeight / outHeight));
            matrix.postScale(scale, scale);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, matrix, true);
        try (OutputStream stream = resolver.openOutputStream(output)) {
            if (stream == null || !result.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("无法写入图片: " + output);
            }
        }
    }
}
