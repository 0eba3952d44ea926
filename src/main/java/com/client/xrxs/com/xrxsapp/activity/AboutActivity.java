/*
 * Shows the About page: the app version, and a customer-service hotline read from the user-center
 * SharedPreferences. Tapping the hotline row opens a non-cancelable dialog whose confirm button
 * hands the number to the system dialer. Page start and end are reported to Umeng analytics in
 * onResume and onPause.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private String customerServicePhone;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                //只修饰字符“客服热线”的字体的大小
                SpannableString ss = new SpannableString("客服热线");
                // The second argument makes the size 18 in density-independent units, and the span
                // covers indices 0 to 4, the four title characters.
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);
                ss.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                builder.setTitle(ss);
                builder.setMessage(customerServicePhone);
                builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到拨号界面
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerServicePhone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AboutActivity.this.startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", null);
                // With cancel disabled, back presses and outside taps do nothing; only the two
                // buttons close the dialog.
                builder.setCancelable(false);
                builder.show();
                break;
            case R.id.tv_back:
                finishWithTransition();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        LinearLayout mainLayout = findViewById(R.id.ll_main);
        mainLayout.setBackgroundColor(Color.WHITE);

        TitleBarController titleBarController = new TitleBarController(this,
                statusBarImmersive);
        titleBarController.showGradientBackTitle("关于小薪");
        View content = LayoutInflater.from(this)
                .inflate(R.layout.activity_about, null);

        mainLayout.addView(titleBarController.getView());
        mainLayout.addView(content);

        TextView versionText = content.findViewById(R.id.tv_version);
        versionText.setText("Version " + StringUtils.getVersionName(this));

        SharedPreferences userInfoPrefs = getSharedPreferences("SHARE_PREFER_USER_CENTER_INFO", Context.MODE_PRIVATE);
        // Defaults to an empty string when the key is absent, so the row then shows just the
        // label.
        customerServicePhone = userInfoPrefs.getString("customerServiceNumber", "");
        TextView customerServicePhoneTv = content.findViewById(R.id.tv_phone);
        customerServicePhoneTv.setText("客服热线  " + customerServicePhone);
        //加载箭头图标并设置边界
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_back_black);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());

        customerServicePhoneTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Paired with onPageEnd in onPause under the same name "About" so Umeng can measure time
        // on this page.
        MobclickAgent.onPageStart("About");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("About");
        super.onPause();
    }
}
