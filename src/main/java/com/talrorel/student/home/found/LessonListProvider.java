/*
 * Supplies one row per class period to an ItemProvider-based layout, showing its sequence, date
 * and start-end time. refreshNetworkClassData replaces the held periods but does not itself
 * request a redraw. getView reads each period through getPeriod and reuses row holders on recycled
 * views.
 */
package com.talrorel.student.home.found;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.widget.listLinearLayout.ItemProvider;
import com.talrorel.student.xxjx.common.bean.ClassInfoData.ClassPeriodContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络课程列表数据适配器
 * 
 */
public class LessonListProvider extends ItemProvider {
	private List<ClassPeriodContainer> periods = new ArrayList<ClassPeriodContainer>();
	public Context context;

	public LessonListProvider(Context context) {
		super();
		this.context = context;
	}

	public void refreshNetworkClassData(List<ClassPeriodContainer> array) {
		// Clearing first means duplicates from earlier calls never pile up; the passed list's
		// contents are copied in.
		periods.clear();
		periods.addAll(array);
	}

	@Override
	public int getCount() {
		return periods.size();
	}

	public ClassPeriodContainer getPeriod(int position) {
		return periods.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPeriod(position);
	}

	/**
	 * TargetApi only tells lint to treat this method as built for API M; it adds no runtime
	 * version check.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PeriodViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_class_period_list, null);
			holder = new PeriodViewHolder();
			holder.seqText = (TextView) convertView.findViewById(R.id.tv_per_seq);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_per_date);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_per_time);
			convertView.setTag(holder);
		} else {
			holder = (PeriodViewHolder) convertView.getTag();
		}

		ClassPeriodContainer c = getPeriod(position);
		// Builds the sequence label around the period number, e.g. a period with perSeq 3 shows
		// 第3节课.
		holder.seqText.setText("第" + c.getPerSeq() + "节课");
		String start = c.getModel().getStartTm();
		String end = c.getModel().getEndTm();
		holder.dateText.setText(CommonUtils.formatDate(start));
		// Start and end come from the same model and are each passed through formatTime, joined by
		// a hyphen, while the date shown is taken from the start only.
		holder.timeText.setText(CommonUtils.formatTime(start) + "-" + CommonUtils.formatTime(end));
		return convertView;
	}

	public class PeriodViewHolder {
		public TextView seqText;
		public TextView dateText;
		public TextView timeText;
	}
}
