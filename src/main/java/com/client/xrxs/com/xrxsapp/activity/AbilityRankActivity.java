/*
 * Hosts the ability ranking screen, whose page view and department picker both come from a
 * DepartmentPickerPresenter seeded with the department position and id passed in the launching
 * Intent. The activity stacks a gradient title bar above the rank page in ll_main and routes the
 * page's clicks back through onItemSelected. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy lets other code close the page's progress dialog.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.DepartmentPickerPresenter;
import com.client.xrxs.com.xrxsapp.view.AbilityRankPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;

/**
 * 能力提升榜
 */
public class AbilityRankActivity extends BaseActivity implements ItemSelectListener{

    private DepartmentPickerPresenter presenter;
    private AbilityRankPage rankView;
    private DismissDialogReceiver dismissReceiver;

    @Override
    public void onItemSelected(int viewId) {
        // Only the close icon and the department label are handled; any other view id reaching
        // this listener is ignored.
        switch (viewId) {
            case R.id.iv_close:
                finishWithTransition();
                break;
            case R.id.tv_department:
                presenter.showDepartmentPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Intent intent = getIntent();
        // A missing extra falls back to position 0; the department id has no default and may be
        // null.
        int departmentPosition = intent.getIntExtra("departmentPosition", 0);

        //用于关闭进度框的广播
        dismissReceiver = new DismissDialogReceiver();
        IntentFilter filter = new IntentFilter();
        // The sender must broadcast exactly this action string or the dialog is never dismissed.
        filter.addAction("ACTION_BROADCAST_DISMISS_ABILITY_RANK_DIALOG");
        registerReceiver(dismissReceiver, filter);

        LinearLayout mainLayout = findViewById(R.id.ll_main);
        presenter = new DepartmentPickerPresenter(this, departmentPosition, intent.getStringExtra("departmentId"));
        rankView = presenter.getView();
        rankView.setClickListener(this);

        TitleBarController titleBarController = new TitleBarController(this, false);
        titleBarController.applyGradientStyle();
        mainLayout.addView(titleBarController.getView());
        mainLayout.addView(rankView.getRootView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dismissReceiver);
    }

    @Override
    public void finishWithTransition() {
        // The transition is overridden right after finish so the exit uses the slide-down
        // animations instead of the default.
        AbilityRankActivity.this.finish();
        AbilityRankActivity.this.overridePendingTransition(R.anim.slide_y_move, R.anim.slide_bottom_out);
    }

    public class DismissDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered before rankView is assigned, hence the null check.
            if (rankView != null) {
                rankView.dismissProgressDialog();
            }
        }
    }
}
