/*
 * Inflates a title bar and styles it, and the host adds the view returned by getView to its own
 * layout. The constructor applies a default look. Later calls switch the bar between a back-arrow
 * title on a solid colour or a gradient, a back arrow that calls a BackListener instead of
 * finishing, and a bare status-bar-height strip in grey or gradient. Each call only sets what it
 * names, so settings from earlier calls, such as a visible back arrow, carry over.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.widget.TitleBar;

public class TitleBarController implements View.OnClickListener {
	public Activity activity;
	/** 表头布局 **/
	public View view;
	private TitleBar titleBar;
	public interface BackListener {
		void onBack();
	}

	public TitleBarController(Activity activity, boolean isStatusBarTransparent) {
		this.activity = activity;
		// With a null parent, the layout_ attributes on the inflated root are not applied until
		// the view is added somewhere.
		view = LayoutInflater.from(activity).inflate(R.layout.layout_title_bar,
				null);
		titleBar = view.findViewById(R.id.title_bar);
		applyDefaultStyle(isStatusBarTransparent);
	}

	private void applyDefaultStyle(boolean isStatusBarTransparent) {
		titleBar.setImmersive(isStatusBarTransparent);
		titleBar.setHeight(DisplayUtil.dp2px(activity, 40));
		titleBar.setBackgroundColor(Color.parseColor("#01B4A5"));
		titleBar.setTitle("云端办公");
		titleBar.setTitleSize(16);
		titleBar.setTitleColor(Color.parseColor("#FFFFFF"));
	}

	@Override
	public void onClick(View v) {

	}

	public void applyGrayStyle() {
		titleBar.setBackgroundColor(Color.parseColor("#D7D7D7"));
		titleBar.setTitle("");
		// Clears the title and shrinks the bar to the status bar's height. The left button keeps
		// whatever state earlier calls gave it.
		titleBar.setHeight(TitleBar.getStatusBarHeight());
	}
	
	/**
	 * The colour goes straight to setBackgroundColor, so pass a resolved ARGB colour, not a resource
	 * id.
	 */
	public void setBarColor(int color){
		titleBar.setBackgroundColor(color);
	}

	/**
	 * Resets the background to the default colour, undoing an earlier setBarColor or gradient.
	 */
	public void showBackTitle(String title){
		// 设置默认值
		titleBar.setBackgroundColor(Color.parseColor("#01B4A5"));
		titleBar.setTitle(title);
		titleBar.setLeftVisible(true);
		// 设置返回监听
		titleBar.setLeftImageResource(R.mipmap.arrow_back_white);
		titleBar.setLeftText("");
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
				// The transition override comes right after finish so that it applies to this
				// closing activity.
				activity.overridePendingTransition(R.anim.slide_x_move, R.anim.slide_right_out);
			}
		});
	}

	public void showBackTitleWithCallback(String title, final BackListener listener) {
		titleBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gradient_green_header));
		titleBar.setTitle(title);
		titleBar.setLeftVisible(true);
		// 设置返回监听
		titleBar.setLeftImageResource(R.mipmap.arrow_back_white);
		titleBar.setLeftText("");
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The activity is not finished here. listener must be non-null, and a null one
				// only fails when the arrow is tapped.
				listener.onBack();
			}
		});
	}

	public void applyGradientStyle() {
		titleBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gradient_green_header));
		titleBar.setTitle("");
		titleBar.setHeight(TitleBar.getStatusBarHeight());
	}

	public void showGradientBackTitle(String title) {
		titleBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gradient_green_header));
		titleBar.setTitle(title);
		titleBar.setLeftVisible(true);
		// 设置返回监听
		titleBar.setLeftImageResource(R.mipmap.arrow_back_white);
		titleBar.setLeftText("");
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_x_move, R.anim.slide_right_out);
			}
		});
	}

	public View getView() {
		return view;
	}

	public void setTitle(String title) {
		titleBar.setTitle(title);
	}

}
