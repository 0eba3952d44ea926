/*
 * Turns PayrollItemModel entries into ListView rows that show the payroll name with its year and
 * month, the date range, actual pay, counted days and pre-tax salary. Each position's row is built
 * once and then reused from viewCache, so convertView is never used and later data changes at that
 * position are not redrawn.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.bean.PayrollItemModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayrollListAdapter extends ArrayAdapter<PayrollItemModel> {
    private int layoutRes;
    private Map<Integer, View> viewCache = new HashMap<>();

    public PayrollListAdapter(Context context, int resource, List<PayrollItemModel> objects) {
        super(context, resource, objects);
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (viewCache.containsKey(position)) {
            view = viewCache.get(position);
        } else {
            PayrollItemModel item = getItem(position);
            view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            // yearmo is read as a number of the form year×100+month, so "201903" gives 2019 and 3
            // and is shown as "2019年3月". A value that is not an integer makes Integer.valueOf
            // throw NumberFormatException.
            Integer yearMo = Integer.valueOf(item.getYearmo());
            ((TextView)view.findViewById(R.id.id_payroll_list_item_yearmo))
                    .setText(String.format("%s %d年%d月", item.getName(), yearMo / 100, yearMo % 100));
            ((TextView)view.findViewById(R.id.id_payroll_list_item_range))
                    .setText(
                            (item.getBeginMd() == null ? "" : item.getBeginMd())
                                    + " 至" + (item.getEndMd() == null ? "" : item.getEndMd()));
            ((TextView)view.findViewById(R.id.id_payroll_list_item_actualPay))
                    .setText(item.getActualPay() == null ? "" : item.getActualPay());
            ((TextView)view.findViewById(R.id.id_payroll_list_item_calDays))
                    .setText(item.getCalDays() == null ? "" : item.getCalDays());
            ((TextView)view.findViewById(R.id.id_payroll_list_item_salaryBeforeTax))
                    .setText(item.getSalaryBeforeTax() == null ? "" : item.getSalaryBeforeTax());
            // The row is cached only after every field has been set, so a row that throws while
            // being built is tried again on the next call.
            viewCache.put(position, view);
        }

        return view;
    }
}
