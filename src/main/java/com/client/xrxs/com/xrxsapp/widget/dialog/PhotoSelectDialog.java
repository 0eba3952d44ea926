/*
 * Presents a bottom sheet offering to take a photo, pick one from the gallery, or cancel, and
 * reports the choice through OnPhotoSelectListener. The constructor inflates the layout, routes
 * the three text views to this class's onClick, then builds the slide animations.
 * showWithAnimation shows the dialog and slides the popup up from below; dismiss is overridden to
 * slide it back down and closes the window only when that animation ends. Each choice starts the
 * slide-out and calls the listener right away, without waiting for the dialog to close.
 */
package com.client.xrxs.com.xrxsapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;

/**
 * 选择照相或者相册对话框
 */
public class PhotoSelectDialog extends Dialog implements View.OnClickListener {

    private Context context;

    // 动画
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * May be null; onClick checks before each call, so the sheet still works with no listener.
     */
    private OnPhotoSelectListener listener;

    private LinearLayout popupLayout;
    private TextView cameraText;
    private TextView selectPhotoText;
    private TextView cancelText;

    public PhotoSelectDialog(Context context, OnPhotoSelectListener listener) {
        super(context, R.style.dialog);

        setContentView(R.layout.popwindow_photo_select_mode);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        this.listener = listener;

        bindViews();
        initAnimations();

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void bindViews() {
        popupLayout = findViewById(R.id.ll_popup);
        cameraText = findViewById(R.id.tv_camera);
        selectPhotoText = findViewById(R.id.tv_select_photo);
        cancelText = findViewById(R.id.tv_cancel);

        cameraText.setOnClickListener(this);
        selectPhotoText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void initAnimations() {
        // The Y offset moves from one parent height below (1) to its resting place (0), so the
        // popup rises from the bottom; fillAfter holds the end position after the 300 ms run.
        showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        showAnimation.setDuration(300);
        showAnimation.setFillAfter(true);
        // Reverse of the show animation: slides the popup one parent height down over 300 ms and
        // holds it there until the window goes.
        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
        hideAnimation.setDuration(300);
        hideAnimation.setFillAfter(true);
    }

    /**
     * A plain show() displays the sheet without the slide-in.
     */
    public void showWithAnimation() {
        show();
        popupLayout.startAnimation(showAnimation);
    }

    /**
     * Back and outside taps also end up here through cancel; the real Dialog.dismiss runs only
     * from onAnimationEnd, so the window stays until the slide-out finishes.
     */
    @Override
    public void dismiss() {
        popupLayout.startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // PhotoSelectDialog.super reaches Dialog's own dismiss from inside the anonymous
                // listener; calling dismiss() here would start the slide-out again instead.
                PhotoSelectDialog.super.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener runs just after the slide-out starts, while the dialog is still on
            // screen.
            case R.id.tv_camera:
                dismiss();
                if (listener != null) listener.onTakePhoto();
                break;
            case R.id.tv_select_photo:
                dismiss();
                if (listener != null) listener.onSelectPhoto();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnPhotoSelectListener {
        void onTakePhoto();
        void onSelectPhoto();
    }

}
