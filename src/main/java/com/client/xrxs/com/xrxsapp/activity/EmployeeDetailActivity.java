/*
 * Shows one employee's details. onCreate reads the "employeeId" extra, stacks a title bar and the
 * presenter's page into the shared base layout, and asks the presenter to load that employee. The
 * page reports taps back through onItemSelected: the phone field opens a confirm dialog that
 * passes the presenter's mobile number to the dialer, and the avatar is handed to the presenter. A
 * result for request code 9998 reloads the same id, so the id is kept in a field for the
 * activity's whole life.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.presenter.EmployeeTagPresenter;
import com.client.xrxs.com.xrxsapp.view.EmployeeDetailPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.umeng.analytics.MobclickAgent;

public class EmployeeDetailActivity extends BaseActivity implements ItemSelectListener {

    private EmployeeDetailPage view;

    private EmployeeTagPresenter presenter;

    /**
     * Set once from the launching intent and reused by onActivityResult; if the extra is absent it
     * stays null and is passed to the presenter unchanged.
     */
    private String employeeId;

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case R.id.tv_phone:
                // The span runs from index 0 to 2, exactly the two characters of this title, so
                // the whole title is drawn at 18; the true flag makes that size dip rather than
                // pixels.
                SpannableString title = new SpannableString("电话");
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
                title.setSpan(absoluteSizeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                // The number is read from the presenter twice, once for the message and again when
                // the call button is tapped, so each use reflects the presenter's state at that
                // moment.
                builder.setMessage(presenter.getMobile())
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call there.
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + presenter.getMobile()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                EmployeeDetailActivity.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setCancelable(false)
                        .show();
                break;
            case R.id.riv_user:
                presenter.showAvatar();
                break;
        }
    }


    /**
     * ******************************************************************************************
     * Android life cycle
     * *******************************************************************************************
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9998 triggers a reload; the result code and data are ignored.
        if (requestCode == 9998) {
            presenter.loadEmployee(employeeId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        employeeId = getIntent().getStringExtra("employeeId");

        setContentView(R.layout.activity_base);
        LinearLayout root = findViewById(R.id.ll_main);

        TitleBarController titleBar = new TitleBarController(this, statusBarImmersive);
        titleBar.showBackTitle("员工信息");

        presenter = new EmployeeTagPresenter(this);
        view = presenter.getView();
        // Registering the activity makes the page's taps arrive in onItemSelected, which
        // dispatches on the view id.
        view.setClickListener(this);

        // Views are added in this order so the title bar sits above the page in the vertical root.
        root.addView(titleBar.getView());
        root.addView(view.getRootView());

        presenter.loadEmployee(employeeId);
    }


    @Override
    protected void onPause() {
        // Each onPageEnd here pairs with the onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("EmployeeDetail");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("EmployeeDetail");
        super.onResume();
    }
}
