/*
 * Backs a list of course order detail rows with a course text and a status text each.
 * refreshOrderDetailData swaps in new entries and notifies the attached list view, which then
 * calls getCount and getView. getView inflates a row only when no recycled view is given, caches
 * its two TextViews in a ViewHolder stored as the view's tag, and rebinds that holder for every
 * position.
 */
package com.talrorel.student.home.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.bean.OrderCourseDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情Adapter
 */
public class OrderDetailAdapter extends BaseAdapter {
    public Context context;
    /**
     * The adapter owns this list: refreshOrderDetailData clears it and copies the caller's entries
     * in, so later edits to the caller's list do not show until the next refresh.
     */
    private List<OrderCourseDetailData> items = new ArrayList<OrderCourseDetailData>();

    public OrderDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows in one step; an empty list leaves zero rows, and notifyDataSetChanged
     * makes the list view redraw from the new contents.
     */
    public void refreshOrderDetailData(List<OrderCourseDetailData> result) {
        items.clear();
        items.addAll(result);

        notifyDataSetChanged();
    }

    public OrderCourseDetailData getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // Only a brand new row is inflated and gets a fresh holder; a recycled row reuses the
        // holder saved in its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_order_detail_list, null);
            holder = new ViewHolder();
            holder.courseText = (TextView) view.findViewById(R.id.textCourse);
            holder.infoText = (TextView) view.findViewById(R.id.textInfo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderCourseDetailData data = (OrderCourseDetailData) getItem(position);
        holder.courseText.setText(data.getCmmnt());

        // A null checkin type shows the loading text in the main color; any non null value shows
        // the done text.
        if (data.getCheckinType() == null) {
            holder.infoText.setText(context.getString(R.string.order_detail_loading));
            holder.infoText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.infoText.setText(context.getString(R.string.order_detail_done));
        }

        return view;
    }

    public class ViewHolder {
        public TextView courseText;
        public TextView infoText;
    }
}
