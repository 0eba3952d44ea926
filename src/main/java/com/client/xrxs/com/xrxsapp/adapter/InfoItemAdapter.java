/*
 * Builds ListView rows of name–value pairs from InfoItem objects, with each row showing a name and
 * a value and hiding the required marker. A row is inflated once per position and kept in
 * viewCache, so later calls for that position return the same view and convertView is never used.
 */
package com.client.xrxs.com.xrxsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoItemAdapter extends ArrayAdapter<InfoItemAdapter.InfoItem> {
    private int layoutRes;
    /**
     * Keyed by position, and entries are never removed or refreshed, so if the item at a position
     * changes after its row was first drawn, the cached row does not show the change.
     */
    Map<Integer, View> viewCache = new HashMap<>();

    public InfoItemAdapter(Context context, int resource, List<InfoItem> objects) {
        super(context, resource, objects);
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        InfoItem item = getItem(position);
        if (viewCache.containsKey(position)) {
            view = viewCache.get(position);
        } else {
            // Inflated without a parent, so the layout parameters declared on the root of
            // layoutRes are not applied.
            view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            String name = item.getName();
            TextView nameView = view.findViewById(R.id.id_info_item_kv_name);
            nameView.setText(name);
            view.findViewById(R.id.id_info_item_kv).setVisibility(View.VISIBLE);
            String value = item.getValue();

            TextView valueView = view.findViewById(R.id.id_info_item_kv_value);
            valueView.setText(value);
            view.findViewById(R.id.id_info_item_kv_require).setVisibility(View.GONE);
            viewCache.put(position, view);
        }
        return view;
    }

    public static class InfoItem {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
