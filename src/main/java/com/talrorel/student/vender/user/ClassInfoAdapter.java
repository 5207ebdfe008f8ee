/*
 * Shows, for each map in dataList, a course's subject, its enrolment count against the maximum, a
 * reformatted start~end date range and its cost in study coins. setData replaces the list and
 * addData appends to it; both notify the view so it re-queries getCount and getView.
 */
package com.talrorel.student.vender.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.common.DateFormatUtil;

import java.util.List;
import java.util.Map;

public class ClassInfoAdapter extends BaseAdapter {

	public List<Map<String, Object>> dataList;
	public Context context;

	public void setData(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	/**
	 * With no list held yet, the incoming list object itself becomes the backing list. Later calls
	 * add into that same object, so the list first passed in by the caller grows too.
	 */
	public void addData(List<Map<String, Object>> dataList) {
		if (this.dataList == null) {
			setData(dataList);
		} else {
			this.dataList.addAll(dataList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives; getItem
		// needs a non-null list.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ClassInfoAdapter(Context ctx) {
		context = ctx;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassInfoHolder myViewHolder = null;
		if (convertView == null) {
			myViewHolder = new ClassInfoHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_class_info, null);
			myViewHolder.titleText = (TextView) convertView
					.findViewById(R.id.class_info_title_text);
			myViewHolder.numsText = (TextView) convertView
					.findViewById(R.id.class_info_nums_text);
			myViewHolder.timeText = (TextView) convertView
					.findViewById(R.id.class_info_time_text);
			myViewHolder.payText = (TextView) convertView
					.findViewById(R.id.class_info_pay_text);
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (ClassInfoHolder) convertView.getTag();
		}

		// If any call here throws, the remaining setText calls are skipped, and those fields keep
		// whatever the recycled view last showed.
		try {
			// 设置课程名称
			myViewHolder.titleText.setText("课程名称-"
					+ dataList.get(position).get("teacherSubject"));
			// 设置报名人数
			myViewHolder.numsText.setText("报名名额("
					+ dataList.get(position).get("studentsCount") + "/"
							+ dataList.get(position).get("studentsMax") + ")");
			// 设置起止时间
			myViewHolder.timeText.setText(DateFormatUtil.formatDate(DateFormatUtil.parseDate(""+
					dataList.get(position).get("startTime"))) + "~" + DateFormatUtil.formatDate(DateFormatUtil.parseDate(""+
					dataList.get(position).get("endTime"))));
			// 设置费用
			myViewHolder.payText.setText("费用:"
					+ dataList.get(position).get("costGold") + "学习币");
		} catch (Exception e) {
		}

		return convertView;
	}

	class ClassInfoHolder {
		TextView titleText;
		TextView numsText;
		TextView timeText;
		TextView payText;
	}

}
