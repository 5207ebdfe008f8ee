/*
 * Backs the order detail ListView with its own copy of the period list. refreshOrderDetailData
 * copies the given items and tells the view to redraw. getView shows each period's comment and a
 * status line taken from checkinType, and it reuses row views through a ViewHolder kept in each
 * row's tag.
 */
package com.talrorel.student.xxjx.my;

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
    private List<OrderCourseDetailData> orderCourseDetailData;

    public OrderDetailAdapter(Context context) {
        this.context = context;
        orderCourseDetailData = new ArrayList<>();
    }

    /**
     * The items are copied, so later changes to the caller's list appear only after the next call;
     * the activity can safely pass in its shared list.
     */
    public void refreshOrderDetailData(List<OrderCourseDetailData> refreshList) {
        orderCourseDetailData.clear();
        orderCourseDetailData.addAll(refreshList);
        this.notifyDataSetChanged();
    }

    public OrderCourseDetailData getPositionData(int position) {
        return orderCourseDetailData.get(position);
    }

    @Override
    public int getCount() {
        return orderCourseDetailData.size();
    }

    @Override
    public Object getItem(int position) {
        return orderCourseDetailData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row is inflated once and its TextViews are cached in the tag; recycled rows skip
        // the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_order_detail_list, null);
            holder = new ViewHolder();
            holder.textCourse = (TextView) convertView.findViewById(R.id.textCourse);
            holder.textInfo = (TextView) convertView.findViewById(R.id.textInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderCourseDetailData orderListData = (OrderCourseDetailData) getItem(position);

        holder.textCourse.setText(orderListData.getCmmnt());

        // A null checkinType shows the pending text in main_color, and any non-null value shows
        // the done text.
        if (orderListData.getCheckinType() == null) {
            holder.textInfo.setText(context.getString(R.string.order_detail_loading));
            holder.textInfo.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.textInfo.setText(context.getString(R.string.order_detail_done));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView textCourse, textInfo;
    }
}
