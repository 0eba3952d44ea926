/*
 * Renders one notice: title and date in text views, the HTML body in a WebView, and an optional
 * attachment section with a count and a list. The WebView client installed by bindListeners closes
 * the inherited progress dialog when a page finishes loading. For that to happen, bindListeners
 * has to run before showNotice. Visibility of the pin label, the attachment icon and the
 * attachment section is set by the host.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.AttachmentAdapter;
import com.client.xrxs.com.xrxsapp.widget.FullyLinearLayoutManager;

public class NoticeDetailPage extends BasePage{
	private TextView topText, titleText, subtitleText, attachmentCount;
	private ImageView attachmentIcon;
	private WebView contentWeb;
	private RecyclerView attachmentList;
	private View dividerLine;

	public NoticeDetailPage(Activity activity, boolean isNeedWeightLayoutParams){
		super(activity, isNeedWeightLayoutParams);
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_detail;
	}

	public void setAttachmentAdapter(AttachmentAdapter adapter){
		attachmentList.setAdapter(adapter); //附件列表
	}

	public void showNotice(String title, String date, String content){
		titleText.setText(title); //通知标题
		subtitleText.setText(date);
		// With a null base URL, relative links and resources in the HTML have nothing to resolve
		// against.
		contentWeb.loadDataWithBaseURL(null, content, "text/html", "utf-8", null); //显示网页内容
	}

	/**
	 * size is inserted into the count text as given. When hiding, the old count text stays but is
	 * not shown.
	 */
	public void showAttachments(boolean isShow, String size){
		if(isShow){
			dividerLine.setVisibility(View.VISIBLE);
			attachmentCount.setVisibility(View.VISIBLE); //显示共多少个附件
			attachmentList.setVisibility(View.VISIBLE);
			attachmentCount.setText("附件共" + size + "个");
		} else {
			// GONE on all three collapses the section so it takes no space.
			dividerLine.setVisibility(View.GONE);
			attachmentCount.setVisibility(View.GONE);
			attachmentList.setVisibility(View.GONE);
		}
	}

	public void setTopAndIconVisible(boolean isTopShow, boolean isIconShow){
		if(isTopShow){
			topText.setVisibility(View.VISIBLE);
		}else {
			topText.setVisibility(View.GONE);
		}

		if (isIconShow){
			attachmentIcon.setVisibility(View.VISIBLE);
		} else {
			attachmentIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViews() {
		dividerLine = rootView.findViewById(R.id.view_line2);
		attachmentList = rootView.findViewById(R.id.recyclerView); //附件列表
		topText = rootView.findViewById(R.id.tv_top); //是否置顶
		titleText = rootView.findViewById(R.id.tv_title); //通知标题
		subtitleText = rootView.findViewById(R.id.tv_subtitle);
		attachmentCount = rootView.findViewById(R.id.tv_num); //共多少件附件
		attachmentIcon = rootView.findViewById(R.id.iv_enclosure);
		contentWeb = rootView.findViewById(R.id.wb_content); //内容

		attachmentList.setLayoutManager(new FullyLinearLayoutManager(activity));
		attachmentList.setItemAnimator(new DefaultItemAnimator());
		// Set to false because the list's size can change with its contents.
		attachmentList.setHasFixedSize(false);
	}

	@Override
	public void bindListeners() {
		contentWeb.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs for each finished page load, so the dialog is dismissed once the content
				// loaded by showNotice finishes.
				dismissProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	@Override
	public void initData() {

	}
}
