/*
 * Holds a list of string-keyed maps as the shared row data for list adapters. setData replaces the
 * list and addData appends to it, and each one triggers a redraw. Subclasses supply the row views
 * by overriding getView.
 */
package com.talrorel.student.vender.mineactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {
    public List<Map<String, Object>> items;
    public Context context;

    public MapListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<Map<String, Object>> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<Map<String, Object>> list) {
        // Before any data is set, the first list passed in is adopted as it is, so later appends
        // write into that same caller-owned list.
        if (items == null) {
            setData(list);
        } else {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With no list set yet, the adapter reports zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
