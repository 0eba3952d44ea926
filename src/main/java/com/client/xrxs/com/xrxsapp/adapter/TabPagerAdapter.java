/*
 * Supplies a ViewPager with fragments from a list, by position, and optional tab titles from a
 * second list kept in the same order.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Titles are read by the same index as fragments, so this needs the three-argument constructor
     * with a title list at least as long as the fragment list.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
