/*
 * Lists a student's orders, one row per OrderListData, for an AdapterView. refreshOrderListData
 * replaces the rows and notifies the view. getView reuses rows through a ViewHolder stored as the
 * view tag, resets the optional controls, then fills the image, teacher, course,
 * place-grade-subject line, fee, status, refund markers, class style and total price. It also
 * rebinds the evaluate button to StudyClassCommentActivity and the pay-now button to
 * OrderDetailActivity, passing the row's ids.
 */
package com.talrorel.student.xxjx.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.OrderListData;
import com.talrorel.student.xxjx.study.StudyClassCommentActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    public Context context;
    /**
     * The adapter owns this list; a refresh copies elements into it, so later changes to the
     * caller's list don't alter the rows until the next refresh.
     */
    private List<OrderListData> orderListData = new ArrayList<>();

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * An empty list clears all rows, while a null list throws from addAll after the old rows have
     * already been cleared.
     */
    public void refreshOrderListData(List<OrderListData> refreshList) {
        orderListData.clear();
        orderListData.addAll(refreshList);
        notifyDataSetChanged();
    }

    public OrderListData getPositionData(int position) {
        return orderListData.get(position);
    }

    @Override
    public int getCount() {
        return orderListData.size();
    }

    @Override
    public Object getItem(int position) {
        return orderListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they don't stay with an order across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated once and its view lookups are cached in the holder; a recycled
        // row gets them back from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_order_list, null);

            holder = new ViewHolder();

            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
            holder.textTeacherName = (TextView) convertView.findViewById(R.id.textTeacherName);
            holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
            holder.textSubject = (TextView) convertView.findViewById(R.id.textSubject);
            holder.textSubjectPrince = (TextView) convertView.findViewById(R.id.textSubjectPrince);
            holder.textClassStyle = (TextView) convertView.findViewById(R.id.textClassStyle);
            holder.textFirstFree = (TextView) convertView.findViewById(R.id.textFirstFree);
            holder.textRefund = (TextView) convertView.findViewById(R.id.textRefund);
            holder.textPayNow = (TextView) convertView.findViewById(R.id.textPayNow);
            holder.textDetail = (TextView) convertView.findViewById(R.id.textDetail);
            holder.textTotalPrice = (TextView) convertView.findViewById(R.id.textTotalPrice);
            holder.textEvaluate = (TextView) convertView.findViewById(R.id.textEvaluate);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still show the buttons or status of the order it held before, and the
        // branches below only switch these on, so they are reset first.
        holder.textEvaluate.setVisibility(View.GONE);
        holder.textPayNow.setVisibility(View.GONE);
        holder.textDetail.setText("");

        // Final so the click listeners below capture this row's order; because they are replaced
        // on every bind, a recycled row opens the order it now shows.
        final OrderListData orderListData = (OrderListData) getItem(position);

        // A null or empty picture URI falls back to a fixed drawable URI.
        if (orderListData.getCoursePictr() != null && orderListData.getCoursePictr().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(orderListData.getCoursePictr(), holder.imageInfo);
        } else {
            StudentManager.getInstance().imageLoader.displayImage("drawable://2130903042", holder.imageInfo);
        }

        holder.textTeacherName.setText(orderListData.getTchrNm());
        holder.textTitle.setText(orderListData.getCourseNm());

        String addressSubject = "";
        // With an area of "12", the line reads as the area looked up by 12, then the grade, then
        // the subject; with no area it is just grade and subject. A non-numeric area throws
        // NumberFormatException from Integer.valueOf.
        if (orderListData.getArea() != null && orderListData.getArea().length() > 0) {
            addressSubject = StudentManager.getInstance().getAreaAddrss(Integer.valueOf(orderListData.getArea())) + "," +
                    Common.getGrade(orderListData.getGrade()) + "," +
                    orderListData.getSbjct();
        } else {
            addressSubject = Common.getGrade(orderListData.getGrade()) + "," + orderListData.getSbjct();
        }

        holder.textSubject.setText(addressSubject);

        // The fee sits between a prefix resource and a money-suffix resource.
        String fee = context.getString(R.string.course_found_class_prince) + orderListData.getFee() + context.getString(R.string.course_found_class_money);
        holder.textSubjectPrince.setText(fee);

        // Status precedence, last write wins: teaching gives trial or in-progress, waiting-for-pay
        // overrides it, and an evaluate flag of 1 or 0 overrides both; only other evaluate values
        // keep the earlier text. If no branch writes, the status text stays empty.
        if (orderListData.getIsTeaching()) {
            if (orderListData.getIsWaitingPay()) {
                holder.textDetail.setText("试听中...");
            } else {
                holder.textDetail.setText("进行中...");
            }
        }
        // Example: teaching, waiting for pay and evaluate 0 set "试听中...", then "待付款" with pay-now
        // shown, and end on "待评价" with the evaluate button shown as well, so both buttons are
        // visible.
        if (orderListData.getIsWaitingPay()) {
            holder.textDetail.setText("待付款");
            holder.textPayNow.setVisibility(View.VISIBLE);
        }
        else if (orderListData.getEnrollStatus() == 3) {
        }

        if (orderListData.getIsEvaluate() == 1) {
            holder.textDetail.setText("已评价");
        } else if (orderListData.getIsEvaluate() == 0) {
            holder.textDetail.setText("待评价");
            holder.textEvaluate.setVisibility(View.VISIBLE);
        }
        // Every refund type sets both markers, so a recycled row keeps none of its previous ones.
        if (orderListData.getRefundType() == 1) {
            holder.textFirstFree.setVisibility(View.GONE);
            holder.textRefund.setVisibility(View.VISIBLE);
        } else if (orderListData.getRefundType() == 2) {
            holder.textFirstFree.setVisibility(View.VISIBLE);
            holder.textRefund.setVisibility(View.GONE);
        } else if (orderListData.getRefundType() == 3) {
            holder.textFirstFree.setVisibility(View.VISIBLE);
            holder.textRefund.setVisibility(View.VISIBLE);
        } else {
            holder.textFirstFree.setVisibility(View.GONE);
            holder.textRefund.setVisibility(View.GONE);
        }

        // Both flags at 1 give style code 4, online only gives 2, offline only gives 3, and
        // neither gives 1; each code goes to Common.getClassStyle after the style label.
        if (orderListData.getOfflineClass() == 1 && orderListData.getOnlineClass() == 1) {
            holder.textClassStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(4));
        } else if (orderListData.getOnlineClass() == 1) {
            holder.textClassStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(2));
        } else if (orderListData.getOfflineClass() == 1) {
            holder.textClassStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(3));
        } else {
            holder.textClassStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(1));
        }

        // The total uses the real price with only the money suffix, with no prefix as on the fee
        // line.
        String price = orderListData.getRealPrice() + context.getString(R.string.course_found_class_money);
        holder.textTotalPrice.setText(price);

        holder.textEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudyClassCommentActivity.class);
                intent.putExtra("id", orderListData.getClassId());
                context.startActivity(intent);
            }
        });

        holder.textPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay-now passes the order id, class id and course id, while evaluate passes only
                // the class id under "id".
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("id", orderListData.getId());
                intent.putExtra("classId", orderListData.getClassId());
                intent.putExtra("courseId", orderListData.getCourseId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's view lookups so that binding a recycled row needs no findViewById calls.
     */
    public class ViewHolder {
        public CircularImage imageInfo;
        public TextView textTeacherName;
        public TextView textTitle;
        public TextView textSubject;
        public TextView textSubjectPrince;
        public TextView textTotalPrice;

        public TextView textClassStyle;
        public TextView textFirstFree;
        public TextView textRefund;
        public TextView textPayNow;
        public TextView textDetail;
        public TextView textEvaluate;
    }
}
