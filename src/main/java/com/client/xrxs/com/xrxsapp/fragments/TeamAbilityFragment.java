/*
 * Team ability tab. A DepartmentPresenter builds the TeamAbilityPage and holds the department
 * selection and dimension list. This fragment turns the page's button taps into actions. It opens
 * the team ability data page with the dimension list, shows the department picker, or opens the
 * ability rank page with the selected department.
 */
package com.client.xrxs.com.xrxsapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.AbilityRankActivity;
import com.client.xrxs.com.xrxsapp.activity.MyTeamAbilityDataActivity;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.DepartmentPresenter;
import com.client.xrxs.com.xrxsapp.view.TeamAbilityPage;

public class TeamAbilityFragment extends ViewPagerFragment implements ItemSelectListener {

    /**
     * The presenter holds the selected department and the dimension list that both start methods
     * read.
     */
    private DepartmentPresenter presenter;
    private TeamAbilityPage view;

    /**
     * Opens target with the presenter's dimension list and a slide-in-from-right transition.
     */
    private void startDataPage(Class target) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), target);
        //携带数据维度列表
        Bundle bundle = new Bundle();
        // The list goes as a Parcelable list named "dimensionList", inside a Bundle stored under
        // the extra "data", so the receiving page must unwrap both levels.
        bundle.putParcelableArrayList("dimensionList", presenter.getDimensionList());
        intent.putExtra("data", bundle);
        //页面启动
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_x_move);
    }

    private void startRankPage(Class target) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), target);
        // The selected department goes by index and by id, since the rank page's list is another
        // one. The rank page slides in from the bottom, while the data page slides in from the right.
        intent.putExtra("departmentPosition", presenter.getSelectedIndex());
        intent.putExtra("departmentId", presenter.getSelectedDepartmentId());
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_bottom_in,
                R.anim.slide_y_move);
    }

    /**
     * Builds the presenter first, then embeds its view and routes that view's taps to
     * onItemSelected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 为该Fragment加载布局
        View rootView = inflater.inflate(R.layout.activity_base, null);
        LinearLayout mainLayout = rootView.findViewById(R.id.ll_main);
        presenter = new DepartmentPresenter(getActivity());
        view = presenter.getView();
        view.setClickListener(this);
        mainLayout.addView(view.getRootView());
        return rootView;
    }

    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case R.id.btn_data:
                //打开团队能力数据页面
                startDataPage(MyTeamAbilityDataActivity.class);
                break;
            case R.id.tv_change_department:
                //切换部门：弹出选择部门对话框
                presenter.showDepartmentDialog();
                break;
            case R.id.tv_more:
                //打开能力排名页面
                startRankPage(AbilityRankActivity.class);
                break;
        }
    }
}
