/*
 * Renders one course row per item: title, a description made of area name, grade name and subject,
 * a range text, start and end times, price and enrolment status. getView inflates
 * adapter_class_detail only for a new row view and keeps its TextViews in a ClassDetailHolder set
 * as the view tag. It then reads each value from the map at items.get(position). The area name
 * comes from a synchronous Db query on zipArea keyed by currentAreaID.
 */
package com.talrorel.student.vender.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.Db;
import com.talrorel.student.vender.common.GradeNames;
import com.talrorel.student.vender.common.StringUtil2;
import com.talrorel.student.vender.grade.ClassBaseAdapter;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;

import java.util.List;
import java.util.Map;

public class ClassDetailAdapter extends ClassBaseAdapter {

	private List<CourseInfoData> courseList;

	public ClassDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClassDetailHolder myViewHolder = null;

		// A row is inflated only when no recycled view is passed in, so findViewById runs once per
		// row view and later calls reuse the tagged holder.
		if (convertView == null) {
			myViewHolder = new ClassDetailHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_class_detail, null);
			myViewHolder.titleText = (TextView) convertView
					.findViewById(R.id.class_info_title_text);
			myViewHolder.descText = (TextView) convertView
					.findViewById(R.id.class_info_desc_text);
			myViewHolder.rangeText = (TextView) convertView
					.findViewById(R.id.class_info_range_text);
			myViewHolder.timeText = (TextView) convertView
					.findViewById(R.id.class_info_time_text);
			myViewHolder.payText = (TextView) convertView
					.findViewById(R.id.class_info_pay_text);
			myViewHolder.payStatusView = (TextView) convertView
					.findViewById(R.id.class_info_pay_status);
			convertView.setTag(myViewHolder);

		} else {
			myViewHolder = (ClassDetailHolder) convertView.getTag();
		}

		// 设置课程名称
		myViewHolder.titleText.setText(""
				+ items.get(position).get("title"));

		// areaName stays empty if parseInt or the query throws, so the description then starts
		// with a blank. It becomes 未知 only when the query succeeds but returns no rows.
		String areaName = "";
		try {
			List<Map<String, Object>> datas = Db.select(
					"select areaName from zipArea where id = ? ",
					Integer.parseInt("" + items.get(position).get("currentAreaID")));
			if(datas != null && datas.size() > 0){
				areaName = "" + datas.get(0).get("areaName");
			} else {
				areaName = "未知";
			}
		} catch (Exception e) {
		}
		
		String gradeName = 
				GradeNames.gradeLevelName(Integer.parseInt(""
						+ items.get(position).get("studentClass")));

		// 设置课程描述
		myViewHolder.descText
				.setText(areaName
						+ " "
						+ gradeName
						+ " " 
						+ items.get(position).get("teacherSubject"));

		// 设置课程范围
		myViewHolder.rangeText.setText(
				StringUtil2.toSafeString("" + items.get(position).get("description")));

		// 设置开始与结束时间
		myViewHolder.timeText.setText("开始时间:" + 
				StringUtil2.toSafeString(
						items.get(position).get("startTime")) + " " + "结束时间:"
				+StringUtil2.toSafeString(
						items.get(position).get("endTime")));

		// 设置费用
		if (isFreeCost(items.get(position).get("costGold"))) {
			// isFreeCost picks this branch: a costGold of 0 or "0.00" shows 免费, while 15 shows
			// "￥15/每人".
			myViewHolder.payText.setText("免费");
		} else {
			myViewHolder.payText.setText("￥" + 
					items.get(position).get("costGold") + "/每人");
		}

		// 设置报名状态
		if (Boolean.parseBoolean("" + items.get(position).get("endTimeIsEndLocal"))) {
			// An ended course shows 已结束 in gray whatever its enrolment. Otherwise
			// isJoinedBySomeOne picks 报名 on the highlight colour or 已报名 in gray. parseBoolean
			// treats anything but a case-insensitive "true", including a missing key read as
			// "null", as false.
			myViewHolder.payStatusView.setText("已结束");
			myViewHolder.payStatusView.setBackgroundColor(context.getResources().getColor(
							R.color.lightGray));
		} else if(!Boolean.parseBoolean("" + items.get(position).get("isJoinedBySomeOne"))) {
			myViewHolder.payStatusView.setText("报名");
			myViewHolder.payStatusView.setBackgroundColor(context.getResources().getColor(
					R.color.rgb_r_l));
		} else {
			myViewHolder.payStatusView.setText("已报名");
			myViewHolder.payStatusView.setBackgroundColor(context.getResources().getColor(
					R.color.lightGray));
		}

		return convertView;
	}

	/**
	 * True only when the value's string form parses to a double equal to zero, so 0, "0.0" and
	 * "-0" count as free. A non-numeric value such as "abc" returns false and gets the priced
	 * text.
	 */
	private static boolean isFreeCost(Object cost) {
		try {
			return Double.parseDouble("" + cost) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	class ClassDetailHolder {
		TextView titleText;
		TextView descText;
		TextView rangeText;
		TextView timeText;
		TextView payText;
		TextView payStatusView;
	}

}
