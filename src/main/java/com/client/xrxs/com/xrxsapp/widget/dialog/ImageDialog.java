/*
 * Shows one image, loaded from a URL through ImageLoader2, in a dialog that fills the window and
 * closes when the image, the area outside it, or back is pressed.
 */
package com.client.xrxs.com.xrxsapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.util.ImageLoader2;

/**
 * 展示图片的对话框
 */
public class ImageDialog extends Dialog {

    public ImageDialog(final Context context, String url) {
        super(context, R.style.dialog);

        setContentView(R.layout.dialog_image);  //定义主窗口的布局
        getWindow().setGravity(Gravity.CENTER);//使dialog在正中间
        // MATCH_PARENT in both directions stretches the window over the whole screen instead of
        // sizing it to the image.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  //设置窗口的大小

        ImageView image = findViewById(R.id.iv_image);
        ImageLoader2.loadImage(image, url);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Tapping the picture closes the dialog too, since the full-window image leaves little
        // area outside to tap.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
