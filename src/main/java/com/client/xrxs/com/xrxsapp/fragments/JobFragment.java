/*
 * Hosts the workbench (job) tab. A WorkbenchPresenter builds the JobPage. The view's clicks open
 * search, show the apply-type dialog, start punch-in or open a leave request. The function list
 * reloads each time the tab becomes visible and after an activity result with request code 9991.
 * Location permission results for request code 9992 start location on grant, or close the progress
 * dialog and show a toast on denial. Page analytics start in onResume and end in onPause.
 */
package com.client.xrxs.com.xrxsapp.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.SearchActivity;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.presenter.WorkbenchPresenter;
import com.client.xrxs.com.xrxsapp.view.JobPage;
import com.logger.Logger;
import com.umeng.analytics.MobclickAgent;

public class JobFragment extends ViewPagerFragment implements ItemSelectListener {

    private JobPage jobView;
    private WorkbenchPresenter jobPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 为该Fragment加载布局
        View rootView = inflater.inflate(R.layout.activity_base, null);
        LinearLayout mainLayout = rootView.findViewById(R.id.ll_main);
        jobPresenter = new WorkbenchPresenter(getActivity());
        jobView = jobPresenter.getView();
        jobView.setClickListener(this);
        mainLayout.addView(jobView.getRootView());
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with null data are dropped entirely; even super is not called for them.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
            Logger.print("JobFragment====onActivityResult====requestCode:"+requestCode);
            switch (requestCode) {
                case 9991: {
                    if (jobPresenter != null) {
                        // Request code 9991 reloads the presenter's function list.
                        jobPresenter.loadFunctions();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 9992:
                // Empty grantResults count as denied; only the first entry is checked.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户允许改权限
                    jobPresenter.startLocation();
                } else {
                    jobView.dismissProgressDialog();
                    ToastHelper.makeToast("Location Permission Denied!", getActivity()).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void startPage(Class target) {
        Intent intent = new Intent(getActivity(), target);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_x_move);
    }

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case R.id.rl_search:
                startPage(SearchActivity.class);
                break;
            case R.id.ll_apply:
                jobPresenter.showApplyTypeDialog();
                break;
            case R.id.ll_clock:
                // Passes this fragment in; a grant for request code 9992 arrives in
                // onRequestPermissionsResult above and calls startLocation.
                jobPresenter.startPunchIn(this);
                break;
            case R.id.ll_leave:
                jobPresenter.openLeaveRequest();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        //页签发生变化时
        if (visible) {
            // Runs on every switch to this tab, so the function list is fetched again each time.
            jobPresenter.loadFunctions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Job");
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("Job");
        super.onPause();
    }
}
