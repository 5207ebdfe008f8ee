/*
 * Fills each row of a class list with the class's title, area, grade, subject, description,
 * schedule, price and enrolment status, taken from the map rows and context inherited from
 * BaseItemAdapter. getView reuses rows through a ViewHolder. It looks up the area name with a Db
 * query on currentAreaID and turns studentClass into a grade label with ClassUtils. It picks the
 * status badge from two boolean flags. isFreeCost decides whether the price reads as free or as an
 * amount per person.
 */
package com.talrorel.student.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.ClassUtils;
import com.talrorel.student.common.Db;
import com.talrorel.student.common.TextUtils;
import com.talrorel.student.grade.BaseItemAdapter;

import java.util.List;
import java.util.Map;

public class ClassDetailAdapter extends BaseItemAdapter {

	public ClassDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflating the layout and looking up the six TextViews happens only for a new row; a
		// recycled row gets its holder back from the view tag.
		ViewHolder holder = null;
		// change convertView
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_class_detail, null);
			holder.classNameTextView = (TextView) convertView.findViewById(R.id.class_info_title_text);
			holder.classDescTextView = (TextView) convertView.findViewById(R.id.class_info_desc_text);
			holder.classRangTextView = (TextView) convertView.findViewById(R.id.class_info_range_text);
			holder.classTimeTextView = (TextView) convertView.findViewById(R.id.class_info_time_text);
			holder.classPayTextView = (TextView) convertView.findViewById(R.id.class_info_pay_text);
			holder.classPayStatusTextView = (TextView) convertView.findViewById(R.id.class_info_pay_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// init value
		holder.classNameTextView.setText("" + list.get(position).get("title"));

		// Starts empty so that a failed parse or query, whose exception is swallowed, shows
		// nothing before the grade; an empty query result shows 未知 instead.
		String area = "";
		try {
			List<Map<String, Object>> listResult = Db.select("select areaName from zipArea where id = ? ", Integer.parseInt("" + list.get(position).get("currentAreaID")));
			if (listResult != null && listResult.size() > 0) {
				area = listResult.get(0).get("areaName") + "";
			} else {
				area = "未知";
			}
		} catch (Exception e) {
		}

		holder.classDescTextView.setText(area + " " + ClassUtils.getGrade(Integer.parseInt("" + list.get(position).get("studentClass"))) + " " + list.get(position).get("teacherSubject"));
		holder.classRangTextView.setText(TextUtils.valueToString("" + list.get(position).get("description")));
		holder.classTimeTextView.setText("开始时间:" + TextUtils.valueToString(list.get(position).get("startTime")) + " 结束时间:" + TextUtils.valueToString(list.get(position).get("endTime")));
		// Any numeric zero counts as free, for example "0" or "0.00"; text such as "abc" or a
		// missing value is shown as a price instead.
		if (isFreeCost(list.get(position).get("costGold"))) {
			holder.classPayTextView.setText("免费");
		} else {
			holder.classPayTextView.setText("￥" + list.get(position).get("costGold") + "/每人");
		}
		// The flags are checked in order, and ended takes priority over enrolment.
		// Boolean.parseBoolean is true only for the text "true" in any letter case, so a missing
		// key reads as false.
		if (Boolean.parseBoolean("" + list.get(position).get("endTimeIsEndLocal"))) {
			holder.classPayStatusTextView.setText("已结束");
			holder.classPayStatusTextView.setBackgroundColor(context.getResources().getColor(R.color.lightGray));
		} else if (!Boolean.parseBoolean("" + list.get(position).get("isJoinedBySomeOne"))) {
			holder.classPayStatusTextView.setText("报名");
			holder.classPayStatusTextView.setBackgroundColor(context.getResources().getColor(R.color.rgb_r_l));
		} else {
			holder.classPayStatusTextView.setText("已报名");
			holder.classPayStatusTextView.setBackgroundColor(context.getResources().getColor(R.color.lightGray));
		}

		return convertView;
	}

	class ViewHolder {
		TextView classNameTextView;
		TextView classDescTextView;
		TextView classRangTextView;
		TextView classTimeTextView;
		TextView classPayTextView;
		TextView classPayStatusTextView;

	}

	/**
	 * The cost is turned into a string first, so null becomes "null", fails to parse, and counts
	 * as not free.
	 */
	private static boolean isFreeCost(Object cost) {
		try {
			return Double.parseDouble("" + cost) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
