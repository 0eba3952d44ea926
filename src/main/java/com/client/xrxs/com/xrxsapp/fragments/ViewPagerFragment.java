package com.client.xrxs.com.xrxsapp.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments shown as ViewPager pages. They react to becoming the visible page through
 * Fragment.setUserVisibleHint, which the pager's adapter calls, and to onResume and onPause, so
 * nothing is added here.
 */
public class ViewPagerFragment extends Fragment {
}
