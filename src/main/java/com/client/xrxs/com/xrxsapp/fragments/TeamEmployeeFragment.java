/*
 * Team employee tab. An EmployeeListPresenter builds the TeamEmployeePage. This fragment embeds
 * that page and toggles the page's search mode on the search and cancel taps.
 */
package com.client.xrxs.com.xrxsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.EmployeeListPresenter;
import com.client.xrxs.com.xrxsapp.view.TeamEmployeePage;

public class TeamEmployeeFragment extends ViewPagerFragment implements ItemSelectListener {

    private EmployeeListPresenter presenter;
    private TeamEmployeePage view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 为该Fragment加载布局
        View rootView = inflater.inflate(R.layout.activity_base, null);
        LinearLayout mainLayout = rootView.findViewById(R.id.ll_main);
        presenter = new EmployeeListPresenter(getActivity());
        view = presenter.getView();
        view.setClickListener(this);
        mainLayout.addView(view.getRootView());
        return rootView;
    }

    @Override
    public void onItemSelected(int id) {
        // Search mode is switched only inside the page view; the presenter is not called here.
        switch (id) {
            case R.id.tv_search:
                view.showSearchMode();
                break;
            case R.id.tv_cancel:
                view.hideSearchMode();
                break;
        }
    }
}
