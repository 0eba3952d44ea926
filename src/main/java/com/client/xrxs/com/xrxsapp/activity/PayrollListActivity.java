/*
 * Fetches the payroll month list once, when the activity is created, and binds it to the ListView.
 * loadPayrollList sends the request and the callback hands successful data to showList. showList
 * either converts each raw map into a PayrollItemModel for PayrollListAdapter or shows the
 * empty-state view. Row taps go through openDetail, which reads the month back from the bound
 * adapter.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.PayrollListAdapter;
import com.client.xrxs.com.xrxsapp.bean.ApiResultList;
import com.client.xrxs.com.xrxsapp.bean.PayrollItemModel;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists payroll months. Tapping one opens PayrollDetailActivity for that month.
 */
public class PayrollListActivity extends BaseActivity {

    /**
     * position is the tapped row. The adapter is the one set in showList, so every item is a
     * PayrollItemModel.
     */
    private void openDetail(int position) {
        ListView listView = findViewById(R.id.id_payroll_listview_list);
        PayrollItemModel p = (PayrollItemModel) listView.getAdapter().getItem(position);
        launchActivityWithStringExtra(PayrollDetailActivity.class, "yearmo", p.getYearmo());
    }

    private void showList(List data) {
        View noData = findViewById(R.id.id_payroll_listview_list_no);
        // Null and empty lists both show the empty-state view. In that branch no adapter is set,
        // so the list has no rows to tap.
        if(data != null && data.size()>0) {
            noData.setVisibility(View.GONE);
            List<PayrollItemModel> d = new ArrayList<PayrollItemModel>();
            for(int i=0;i<data.size();i++)
                d.add(PayrollItemModel.transfer((Map) data.get(i)));
            PayrollListAdapter adapter = new PayrollListAdapter(this,R.layout.payroll_item,d);
            ListView lv = findViewById(R.id.id_payroll_listview_list);
            lv.setAdapter(adapter);
        } else
            noData.setVisibility(View.VISIBLE);
    }

    private void loadPayrollList() {
        ApiRequests.subscribeList(RetrofitFactory.createService(PayrollService.class).getPayrollList(), this, new ApiCallback() {
            public void handleResult(ApiResultList result) {
                try {
                    // Success is code 0. Other codes toast the server message and leave the list
                    // as it was.
                    if(result.getCode()==0) {
                        showList(result.getData());
                    } else {
                        ToastHelper.makeToast(result.getMessage(), getApplication()).show();
                    }
                } catch(Exception e) {}
            }

            @Override
            public void onNext(Object o) {
                handleResult((ApiResultList) o);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payroll_list);
        final ListView listView = findViewById(R.id.id_payroll_listview_list);
        // The listener is attached before any data arrives. Until showList sets an adapter there
        // are no rows, so it cannot fire early.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(position);
            }
        });
        loadPayrollList();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("PayrollList");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayrollList");
    }
}
