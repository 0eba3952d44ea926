/*
 * Shows one notice type as a paged list with pull-to-refresh and load-more. Pages of pageSize
 * items are requested from NoticeService, and the response's noticeList map is read under the
 * notice type key. On the first page the local list is replaced and a new adapter is set. Later
 * pages are appended to the same list. The shared pageNum field decides both what to request and
 * how to merge the result. After each merge, a NOTICE_BROADCAST is sent inside the app package. It
 * flags whether these were notices or system messages.
 */
package com.client.xrxs.com.xrxsapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.activity.NoticeDetailActivity;
import com.client.xrxs.com.xrxsapp.adapter.NoticeListAdapter;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.NoticeService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.bean.NoticeListItemModel;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.util.JsonUtils;
import com.client.xrxs.com.xrxsapp.widget.LoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lint's ValidFragment check is suppressed because of the two-argument constructor. It also keeps
 * noticeType and isNotice in the arguments, so a fragment that the system recreates with the
 * no-arg constructor reads them back in onCreateView.
 */
@SuppressLint("ValidFragment")
public class NoticeFragment extends Fragment implements NoticeListAdapter.NoticeItemClickListener {

    /**
     * pageNum is 1-based and shared by load-more, refresh and handleNoticeData; pageSize stays 10.
     */
    private int pageNum = 1, pageSize = 10;
    private String noticeType;
    /**
     * Mirrors whether pages remain and turns the recycler view's load-more footer on or off.
     */
    private boolean hasMore = true;
    private boolean isNotice;
    private NoticeListAdapter adapter;
    /**
     * Owned by this fragment and handed to each new NoticeListAdapter, so appends followed by
     * notifyDataChanged show up without a new adapter.
     */
    private List<NoticeListItemModel> notices = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;

    public NoticeFragment() {
        super();
    }

    public NoticeFragment(String noticeType, boolean isNotice) {
        this.noticeType = noticeType;
        this.isNotice = isNotice;
        Bundle args = new Bundle();
        args.putString("noticeType", noticeType);
        args.putBoolean("isNotice", isNotice);
        setArguments(args);
    }

    /**
     * Creates the service for each call; subscribeWithLoginRedirect delivers the response to the
     * callback below.
     */
    private void loadNotices(final String type, Integer pageNum, Integer pageSize) {
        try {
            NoticeService service = RetrofitFactory.createService(NoticeService.class);
            ApiRequests.subscribeWithLoginRedirect(service.getNoticeList(
                    type,
                    pageNum,
                    pageSize
            ), getActivity(), new ApiCallback() {
                public void handleResult(ApiResult result) {
                    try {
                        // Code 0 means success; any other code only shows the server message and
                        // leaves the list untouched.
                        if (result.getCode().intValue() != 0) {
                            ToastHelper.makeToast(result.getMessage(), NoticeFragment.this.getActivity()).show();
                        } else {
                            handleNoticeData(result.getData(), type);
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onNext(Object value) {
                    handleResult((ApiResult) value);
                }
            });

        } catch (Exception e) {
            // The exception message can be null, so an empty string is logged instead.
            Log.e("调用出错", e.getMessage() == null ? "" : e.getMessage());
        }
    }

    /**
     * Does nothing unless data has a noticeList that is a Map; totalPageNum must then be present
     * as an Integer.
     */
    private void handleNoticeData(Map<String, Object> data, String type) {
        if (data.containsKey("noticeList") && data.get("noticeList") instanceof Map) {
            int totalPageNum = (Integer) data.get("totalPageNum");
            Map<String, Object> list = (Map<String, Object>) data.get("noticeList");
            // Reads the pageNum field, not the value passed to loadNotices. Page 1, or an empty
            // list, replaces the contents and rebuilds the adapter.
            if (notices.size() == 0 || pageNum == 1) {
                notices.clear();
                notices.addAll(JsonUtils.parseList((ArrayList) list.get(type), NoticeListItemModel.class));
                adapter = new NoticeListAdapter(getActivity(), notices, isNotice);
                recyclerView.setAdapter(adapter);
            } else {
                notices.addAll(JsonUtils.parseList((ArrayList) list.get(type), NoticeListItemModel.class));
                recyclerView.notifyDataChanged();
            }
            // For example, with totalPageNum 3, pages 1 and 2 keep load-more enabled and page 3
            // disables it.
            if (pageNum < totalPageNum) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            recyclerView.setLoadMoreEnable(hasMore);
            // Set after every page because page 1 creates a new adapter that has no listener yet.
            adapter.setOnItemClickListener(this);
            Intent intent = new Intent();
            intent.setAction("NOTICE_BROADCAST");
            // Restricting the broadcast to this package means only receivers inside the app get
            // it.
            intent.setPackage("com.client.xrxs.com.xrxsapp");
            if (isNotice) {
                intent.putExtra("isNotice", true);
            } else {
                intent.putExtra("isSystem", true);
            }

            getActivity().sendBroadcast(intent, null);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs arguments set, as the two-argument constructor does; the fields are reread so a
        // recreated fragment has them.
        noticeType = getArguments().getString("noticeType");
        isNotice = getArguments().getBoolean("isNotice");
        View rootView = inflater.inflate(R.layout.layout_recyclerview, null);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.greenMain);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLoadMoreEnable(hasMore);
        recyclerView.setFooterResource(R.layout.item_footer);
        //load more
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // pageNum increments before the request, so handleNoticeData sees the new page and
                // appends.
                pageNum++;
                loadNotices(noticeType, pageNum, pageSize);
            }
        });
        //refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageNum to 1 makes the next result replace the list and rebuild the
                // adapter.
                pageNum = 1;
                hasMore = true;
                recyclerView.setLoadMoreEnable(hasMore);
                refreshLayout.setRefreshing(true);
                loadNotices(noticeType, pageNum, pageSize);
                refreshLayout.setRefreshing(false);
            }
        });
        // The first page loads as soon as the view is built.
        loadNotices(noticeType, pageNum, pageSize);
        return rootView;
    }


    @Override
    public void onItemClick(View itemView, int position, boolean isDown) {
        // Marks the item read locally before opening the detail page. onResume() refreshes the list when
        // this page resumes.
        if (notices.get(position).getReadStatus().toString().equals("0")) {
            notices.get(position).setReadStatus("1");
        }
        String noticeId = notices.get(position).getNoticeId().toString();
        Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
        intent.putExtra("noticeId", noticeId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_x_move);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first page has arrived.
        if (adapter != null) {
            recyclerView.notifyDataChanged();
        }
        MobclickAgent.onPageStart("Notice");
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("Notice");
        super.onPause();
    }
}
