/*
 * Loads and shows one month's payroll breakdown. The month key comes from the intent, and
 * requestDetail fetches it through PayrollService. On a zero result code the raw response map is
 * stored in payrollData and rendered: buildItems turns the detail section into name/value rows for
 * the ListView, and showHeader fills three summary lines from the basic section. Both renderers
 * read payrollData, so they only run after a successful response.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.InfoItemAdapter;
import com.client.xrxs.com.xrxsapp.bean.ApiResult;
import com.client.xrxs.com.xrxsapp.api.ApiCallback;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.common.ApiRequests;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayrollDetailActivity extends BaseActivity {

    private String yearmo;
    /**
     * Raw response data, null until a request succeeds with code 0.
     */
    private Map<String, Object> payrollData = null;

    private void showHeader() {
        // Expects a payrollBasic entry holding string values. A missing key prints as "null" in
        // the concatenated and formatted text.
        LinkedHashMap<String,String> basic = (LinkedHashMap<String, String>) payrollData.get("payrollBasic");
        TextView titleView = findViewById(R.id.id_payroll_detail_title_1);
        titleView.setText(basic.get("name")+" "+basic.get("yearmo"));
        TextView periodView = findViewById(R.id.id_payroll_detail_title_2);
        periodView.setText("（"+basic.get("beginMd")+"至"+basic.get("endMd")+"）");
        TextView payView = findViewById(R.id.id_payroll_detail_titl_3);
        payView.setText(String.format("本月实发工资：%s元  计薪天数：%s",basic.get("actualPay"),basic.get("calDays")));
    }

    /**
     * Walks the header list in order, so rows appear in header order. Each header entry gives a
     * label in field_name and a key in field, and the value is looked up in data by that key. For
     * example, header [{field: a, field_name: Base}] with data {a: 5000} yields one row, Base /
     * 5000. A key absent from data gives a null value.
     */
    private List<InfoItemAdapter.InfoItem> buildItems() {
        List<InfoItemAdapter.InfoItem> res=new ArrayList<>();
        LinkedHashMap  payrollDetail= (LinkedHashMap) payrollData.get("payrollDetail");
        ArrayList<LinkedHashMap<String,String>> header = (ArrayList) payrollDetail.get("header");
        LinkedHashMap<String,String> data = (LinkedHashMap<String, String>) payrollDetail.get("data");
        for(LinkedHashMap<String,String> item:header) {
            InfoItemAdapter.InfoItem infoItem = new InfoItemAdapter.InfoItem();
            infoItem.setName(item.get("field_name"));
            infoItem.setValue(data.get(item.get("field")));
            res.add(infoItem);
        }
        return res;
    }

    public void loadFromIntent() {
        Intent intent = getIntent();
        yearmo = intent.getStringExtra("yearmo");
        // The request is asynchronous, so rendering happens later in the callback.
        requestDetail();
    }

    public void showDetail() {
        List<InfoItemAdapter.InfoItem> listItem=buildItems();
        InfoItemAdapter adapter = new InfoItemAdapter(this,R.layout.info_list_item, listItem);
        ListView lv = findViewById(R.id.id_payroll_detail);
        lv.setAdapter(adapter);
        showHeader();
    }

    public void requestDetail() {
        ApiRequests.subscribe(RetrofitFactory.createService(PayrollService.class).getPayrollDetail(yearmo), new ApiCallback() {
            public void handleResult(ApiResult result) {
                try {
                    // Only code 0 counts as success. Any other code shows the server message as a
                    // toast and leaves the screen unfilled.
                    if(result.getCode()==0) {
                        payrollData = result.getData();
                        showDetail();
                    } else {
                        ToastHelper.makeToast(result.getMessage(), getApplication()).show();
                    }
                } catch(Exception e) {}
            }

            @Override
            public void onNext(Object o) {
                handleResult((ApiResult) o);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payroll_detail);
        loadFromIntent();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("PayrollDetail");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayrollDetail");
    }
}
