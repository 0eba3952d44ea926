/*
 * Asks the server whether a team-member tab should be shown (flag 10044) and builds the pager to
 * match. With the tab, it holds the employee page and then the ability page, with the indicator
 * laid out for two. Without it, only the ability page is shown and the tab bar is hidden. Failures
 * and errors are ignored, so the pager stays empty when the request does not succeed.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.client.xrxs.com.xrxsapp.adapter.TabPagerAdapter;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.api.WorkService;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.fragments.TeamAbilityFragment;
import com.client.xrxs.com.xrxsapp.fragments.TeamEmployeeFragment;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.view.TeamPage;

import java.util.ArrayList;
import java.util.List;

public class TeamPresenter extends BasePresenter implements ResponseCallback {
    private TeamPage teamView;

    public TeamPresenter(Activity activity) {
        super(activity);
    }

    private void setupAdapter(List<Fragment> fragments) {
        TabPagerAdapter adapter=new TabPagerAdapter(((FragmentActivity)activity).getSupportFragmentManager(), fragments);
        teamView.setPagerAdapter(adapter);
    }

    private void loadTabs(boolean haveMemberTab) {
        List<Fragment> fragments=new ArrayList<>();
        if(haveMemberTab) {
            fragments.add(new TeamEmployeeFragment());
        }
        fragments.add(new TeamAbilityFragment());
        setupAdapter(fragments);
    }

    @Override
    public void init() {
        teamView=new TeamPage(activity);
        setCallback(this);
        request(RetrofitFactory.createService(WorkService.class).haveMemberTab(), 10044);
    }

    @Override
    public void onSuccess(int flag, android.support.v4.util.ArrayMap<String, Object> extraData) {
        switch (flag) {
            case 10044:
                // Compared as a string: "0" means no member tab, and any other value adds it.
                if(StringUtils.isEqual(extraData.get("haveMemberTab").toString(), "0")) {
                    loadTabs(false);
                    teamView.hideTabBar();
                } else {
                    loadTabs(true);
                    // 2 matches the two fragments that loadTabs(true) creates.
                    teamView.layoutIndicator(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int flag, Integer errorCode, String error) {

    }

    @Override
    public void onError(int flag, Throwable t) {

    }

    @Override
    public void onDataLoaded(int flag, List data) {

    }

    public TeamPage getTeamView() {
        return teamView;
    }
}
