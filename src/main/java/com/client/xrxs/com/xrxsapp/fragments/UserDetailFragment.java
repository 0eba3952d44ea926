/*
 * Shows a list of detail rows in a RecyclerView built in code, with no layout file. The list comes
 * in through the constructor and goes to UserInfoAdapter with a null second argument.
 */
package com.client.xrxs.com.xrxsapp.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.client.xrxs.com.xrxsapp.adapter.UserInfoAdapter;
import com.client.xrxs.com.xrxsapp.bean.UserInfoDetailModel;

import java.util.List;

/**
 * One tab of the personal information screen: its fields as read-only rows. When the system
 * recreates the fragment with the no-arg constructor, the list is null and no rows show.
 */
@SuppressLint("ValidFragment")
public class UserDetailFragment extends Fragment {

    /**
     * Not saved in arguments or instance state, so it lasts only as long as this fragment object.
     */
    private List<UserInfoDetailModel> models;

    public UserDetailFragment() {
        super();
    }

    public UserDetailFragment(List<UserInfoDetailModel> models) {
        this.models = models;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new RecyclerView and adapter are made on each onCreateView, so coming back to the
        // fragment rebinds the same list.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new UserInfoAdapter(models, null));
        return recyclerView;
    }
}
