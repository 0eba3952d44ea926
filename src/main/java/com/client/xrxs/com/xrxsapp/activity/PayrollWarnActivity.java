/*
 * Prompts the user to set a payroll query password. It styles a title bar and a two-colored hint,
 * then offers two exits: one opens PayrollPasswordActivity in set mode and the other goes straight
 * to PayrollListActivity.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class PayrollWarnActivity extends BaseActivity {
    private TitleBar titleBar;

    private void setupViews() {
        TextView hintView = findViewById(R.id.id_payroll_warn_mark);
        // Html.fromHtml renders the two font tags as colored spans, an orange bracketed prefix
        // followed by gray body text.
        hintView.setText(Html.fromHtml("<font color=\"#ff6915\" size=\"9px\">[温馨提示] </font><font color=\"#999999\" size=\"9px\">为了保证您的工资隐私，请您尽快设置您的工资条查询密码</font>"));
        titleBar = findViewById(R.id.title_bar);
        titleBar.setImmersive(statusBarImmersive);
        // Height is given in dp and converted to pixels for the current display density.
        titleBar.setHeight(DisplayUtil.dp2px(this, 40));
        titleBar.setBackgroundColor(Color.parseColor("#26A69A"));
        titleBar.setTitle("工资条");
        titleBar.setTitleSize(16.0F);
        titleBar.setTitleColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payroll_warn);
        setupViews();
        findViewById(R.id.id_payroll_pw_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSet true makes the password screen submit a new password rather than verify
                // one. Both buttons finish this screen, so back does not return to the prompt.
                launchActivityWithBooleanExtra(PayrollPasswordActivity.class,"isSet", true);
                finish();
            }
        });
        findViewById(R.id.id_payroll_to_listview_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivity(PayrollListActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("PayrollWarn");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayrollWarn");
    }

}
