/*
 * A change-phone-number form that first shows the current number. animateToCode fades that text
 * out and fades in the new-number block, then focuses the phone input. switchInputTab marks the
 * active field by coloring its underline and moves focus there; it and onFocusChange both ask
 * scrollHandler to scroll the ScrollView to the bottom 200 ms later. The caller drives the
 * get-code control through the text, color, clickable and animation setters and reads the inputs
 * with getPhone and getCode. Clicks on the back, get-code and confirm controls and on both inputs
 * go to this page's own click handler.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;

public class UpdatePhonePage extends BasePage implements View.OnFocusChangeListener {
    private ScrollView scrollView;
    private TextView backButton;
    private EditText phoneInput, codeInput;
    private Button confirmButton;
    private TextView phoneText, getCodeButton;
    private LinearLayout newPhoneLayout;
    private View phoneLine, codeLine;
    private InputMethodManager inputManager;
    /**
     * Created with the no-argument Handler constructor when the page is built, so it posts to the
     * Looper of the thread that builds the page; a thread without a Looper makes the constructor
     * throw. Only message code 888 scrolls, and any other code is ignored.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 888) {
                // Passing the view height as the target y scrolls to the bottom, because
                // smoothScrollTo clamps to the farthest position the content allows.
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }
    };

    public UpdatePhonePage(Activity activity, boolean isNeedWeightLayoutParams) {
        super(activity, isNeedWeightLayoutParams);
    }

    private void scrollToBottomDelayed() {
        // Each call queues another message, so calls within 200 ms of each other each run their
        // own scroll.
        scrollHandler.sendEmptyMessageDelayed(888, 200);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    public void initViews() {
        scrollView = rootView.findViewById(R.id.scrollView);
        phoneLine = rootView.findViewById(R.id.view_line_phone);
        codeLine = rootView.findViewById(R.id.view_line_code);
        // title bar
        View titleLayout = rootView.findViewById(R.id.view_title);
        backButton = titleLayout.findViewById(R.id.tv_back);
        // Hides the divider line inside this screen's title bar.
        titleLayout.findViewById(R.id.view_line).setVisibility(View.GONE);
        phoneText = rootView.findViewById(R.id.tv_phone);
        phoneInput = rootView.findViewById(R.id.et_phone);
        codeInput = rootView.findViewById(R.id.et_code);

        getCodeButton = rootView.findViewById(R.id.tv_get_code);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        newPhoneLayout = rootView.findViewById(R.id.ll_new_phone);
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 0 selects the phone field and every other value selects the code field. The active underline
     * gets the accent color and the other gets light gray, then the matching input takes focus.
     */
    public void switchInputTab(int tab) {
        if (tab == 0) {
            phoneLine.setBackgroundColor(Color.parseColor("#00B4A5"));
            codeLine.setBackgroundColor(Color.parseColor("#efefef"));
            phoneInput.setFocusable(true);
            phoneInput.requestFocus();
        } else {
            phoneLine.setBackgroundColor(Color.parseColor("#efefef"));
            codeLine.setBackgroundColor(Color.parseColor("#00B4A5"));
            codeInput.setFocusable(true);
            codeInput.requestFocus();  //获取焦点 光标出现
        }
        scrollToBottomDelayed();
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Clicks on the two inputs go to the same click handler as the buttons.
        phoneInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void animateToCode() {
        Animation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setFillAfter(true);
        final Animation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
        // The phone text fades out over 500 ms, then turns GONE while the new-number layout
        // becomes VISIBLE and fades in over 500 ms. Only after that does switchInputTab(0) focus
        // the phone input, about 1000 ms in all.
        phoneText.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                phoneText.setVisibility(View.GONE);
                newPhoneLayout.setVisibility(View.VISIBLE);
                // Starting this from the first animation's end makes the two fades run one after
                // the other rather than together.
                newPhoneLayout.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchInputTab(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public String getPhone() {
        return phoneInput.getText().toString();
    }

    public String getCode() {
        return codeInput.getText().toString();
    }

    public void setGetCodeText(String text) {
        getCodeButton.setText(text);
    }

    public void setCodeTextColor(int color) {
        getCodeButton.setTextColor(color);
    }

    public void setGetCodeClickable(boolean clickable) {
        getCodeButton.setClickable(clickable);
    }

    public void startAnimation(Animation animationCode) {
        // Runs the caller's animation on the get-code control, not on the inputs.
        getCodeButton.startAnimation(animationCode);
    }

    public void clearCode() {
        codeInput.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the phone and code inputs count, and only when they gain focus; losing focus does
        // nothing.
        if (v.getId() == R.id.et_phone || v.getId() == R.id.et_code) {
            if (hasFocus) {
                scrollToBottomDelayed();
            }
        }
    }

    public void setPhoneText(String phone) {
        phoneText.setText(phone);
    }

}
