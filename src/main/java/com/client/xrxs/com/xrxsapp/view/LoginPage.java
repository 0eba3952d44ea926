/*
 * Drives the login screen: it finds the phone and code fields, the get-code label, the login
 * button and the help line, and sends their taps to the inherited click handler. Focus changes on
 * the two fields recolour the matching underline. Focusing the phone field also queues a delayed
 * scroll driven by that field's window position. The host reads the inputs through getPhone and
 * getCode, steers the get-code label through its setters, and can open a dialog that offers to
 * dial the hotline.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.widget.RecordLocationScrollView;

public class LoginPage extends BasePage implements View.OnFocusChangeListener {

	private RecordLocationScrollView scrollView;
	private EditText phoneInput;
	private EditText codeInput;
	private TextView getCodeText;
	private Button loginButton;
	private View phoneLine, codeLine;
	private TextView helpText;

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the page. Only message 666, queued by scheduleScroll, is handled.
	 */
	private Handler scrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 666:
					// 获取手机号码编辑框在窗口中的位置
					int[] location = new int[2];
					phoneInput.getLocationInWindow(location);
					// RecordLocationScrollView 滑动到指定的高度
					if(location[1] - DisplayUtil.dp2px(activity,48) > 0){
						if(location[1] - DisplayUtil.dp2px(activity,48) > scrollView.getPositionY()){
							scrollView.smoothScrollTo(0, location[1] - DisplayUtil.dp2px(activity,48));
						}
					}
					break;
				default:break;
			}
		}
	};

	public LoginPage(Activity activity, boolean isNeedWeightLayoutParams) {
		super(activity, isNeedWeightLayoutParams);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_login;
	}

	public void setGetCodeColor(int color) {
		getCodeText.setTextColor(color);
	}

	public void startGetCodeAnimation(Animation animation) {
		getCodeText.startAnimation(animation);
	}

	public void setGetCodeText(String text) {
		getCodeText.setText(text);
	}

	public void setGetCodeClickable(boolean clickable) {
		getCodeText.setClickable(clickable);
	}

	@Override
	public void initViews() {
		scrollView = rootView.findViewById(R.id.scrollView);
		phoneInput = rootView.findViewById(R.id.et_phone);
		codeInput = rootView.findViewById(R.id.et_code);
		getCodeText = rootView.findViewById(R.id.tv_get_code);
		loginButton = rootView.findViewById(R.id.btn_login);
		phoneLine = rootView.findViewById(R.id.view_line_phone);
		codeLine = rootView.findViewById(R.id.view_line_code);
		helpText = rootView.findViewById(R.id.tv_photo_help);
	}

	@Override
	public void bindListeners() {
		getCodeText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		helpText.setOnClickListener(this);
		phoneInput.setOnFocusChangeListener(this);
		codeInput.setOnFocusChangeListener(this);
		phoneInput.setOnClickListener(this);
		codeInput.setOnClickListener(this);
	}

	public void setHelpText(String phone) {
		helpText.setText("客服热线：" + phone);
	}


	@Override
	public void initData() {

	}

	public void showCallDialog(final String phone) {
		SpannableString spannableString = new SpannableString("客服热线");
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(spannableString);
		builder.setMessage(phone);
		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_DIAL opens the dialer with the number filled in, and the user still has
				// to place the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(callIntent);
			}
		});
		builder.setNegativeButton("取消", null);
		// Back presses and outside taps don't close the dialog; only its two buttons do.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Returns the raw field text, untrimmed and possibly empty.
	 */
	public String getPhone() {
		return phoneInput.getText().toString();
	}

	public String getCode() {
		return codeInput.getText().toString();
	}

	public void requestCodeFocus() {
		codeInput.requestFocus();
	}

	public void scheduleScroll() {
		// The field's position is read when the message runs, 400 ms later, not now, and each call
		// queues one more message.
		scrollHandler.sendEmptyMessageDelayed(666, 400);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.et_phone:
				if (hasFocus) {
					phoneLine.setBackgroundColor(Color.parseColor("#26a69a"));
					scheduleScroll();
				} else {
					phoneLine.setBackgroundColor(Color.parseColor("#efefef"));
				}
				break;
			case R.id.et_code:
				if (hasFocus) {
					codeLine.setBackgroundColor(Color.parseColor("#26a69a"));
				} else {
					codeLine.setBackgroundColor(Color.parseColor("#efefef"));
				}
				break;
			default:
				break;
		}
	}
}
