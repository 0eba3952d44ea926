/*
 * Fetches the notice tab list (flag 10001) in init and builds a two-page pager. Each page is a
 * NoticeFragment for one of the first two tabs, and those tab names become the titles. Entries
 * after the second are ignored. A list with fewer than two entries, or no data at all, ends with a
 * toast and no pager.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.api.NoticeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.TabListModel;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.fragments.NoticeFragment;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.view.TabListPage;

import java.util.ArrayList;
import java.util.List;

public class TabsPresenter extends BasePresenter implements ResponseCallback {
    private TabListPage view;
    private List<TabListModel> tabs;

    public TabsPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Three outcomes: two or more tabs build the pager, exactly one shows the data-error toast,
     * and null or empty data shows the no-data toast.
     */
    private void applyTabs(List data) {
        if(data!=null&&data.size()>0) {
            tabs=JsonUtils.parseList(data, TabListModel.class);
            if(tabs.size()>1) {
                view.setTabTitles(tabs.get(0).getTabName(), tabs.get(1).getTabName());
                createNoticeFragments();
            } else {
                view.dismissProgressDialog();
                ToastHelper.makeToast("数据异常", activity).show();
            }
        } else {
            view.dismissProgressDialog();
            ToastHelper.makeToast("无数据", activity).show();
        }
    }

    /**
     * The indicator width and the pager are both sized from the fragment count, which is 2 on the
     * path through createNoticeFragments.
     */
    private void setupFragments(List<Fragment> fragments) {
        int count=fragments.size();
        view.setIndicatorWidth(count);
        TabPagerAdapter adapter=new TabPagerAdapter(((FragmentActivity)activity).getSupportFragmentManager(), fragments);
        view.bindPager(count, adapter);
    }

    private void createNoticeFragments() {
        List<Fragment> fragments=new ArrayList<>();
        // Only the first fragment gets true; the two fragments differ only in tab id and this
        // flag.
        fragments.add(new NoticeFragment(tabs.get(0).getTabId(), true));
        fragments.add(new NoticeFragment(tabs.get(1).getTabId(), false));
        setupFragments(fragments);
    }

    @Override
    public void init() {
        view=new TabListPage(activity, true);
        setCallback(this);
        requestList(RetrofitFactory.createService(NoticeService.class).getNoticeTableList(), 10001);
    }

    @Override
    public void onSuccess(int flag, android.support.v4.util.ArrayMap<String, Object> extraData) {

    }

    @Override
    public void onFailure(int flag, Integer errorCode, String error) {
        view.dismissProgressDialog();
        if(errorCode.intValue()!=2006) {
            ToastHelper.makeToast(error, activity).show();
        }
    }

    @Override
    public void onError(int flag, Throwable t) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:"+t.getMessage());
    }

    @Override
    public void onDataLoaded(int flag, List data) {
        // Every flag goes to applyTabs, since init makes just this one list request.
        applyTabs(data);
    }

    public TabListPage getView() {
        return view;
    }
}
