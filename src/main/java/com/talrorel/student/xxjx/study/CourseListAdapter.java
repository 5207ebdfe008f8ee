/*
 * Backs a list of CourseInfoData rows, each showing a fixed icon and the class name.
 * refreshNetworkClassData replaces the adapter's own list and notifies the view. getView binds
 * each row and attaches a click handler that opens NetworkClassMainActivity. The count and each
 * bound name are written to the log on every call.
 */
package com.talrorel.student.xxjx.study;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.home.study.networkClass.Class.NetworkClassMainActivity;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

	private List<CourseInfoData> courseInfoData = new ArrayList<CourseInfoData>();

	public Context context;

	public CourseListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clears before adding, so the list mirrors refreshList exactly; refreshList must not be null.
	 */
	public void refreshNetworkClassData(List<CourseInfoData> refreshList) {
		courseInfoData.clear();
		courseInfoData.addAll(refreshList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		Log.e(Constant.TAG, "---"+"courseInfoData-getCount:"+ courseInfoData.size());
		return courseInfoData.size();
	}

	@Override
	public Object getItem(int position) {
		return courseInfoData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag is reused.
		if (convertView == null) {
			/** 取得布局当中已经定义的ImageView **/
			convertView = View.inflate(context, R.layout.adapter_network_class_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textClassName);
			holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CourseInfoData course_info = (CourseInfoData) getItem(position);
		// Every row gets the same drawable; only the text comes from the data.
		holder.imageInfo.setImageResource(R.drawable.select_home_bag);
		Log.e(Constant.TAG, "--courseInfoData->"+course_info.getClassNnm());
		holder.name.setText(course_info.getClassNnm());

		/***
		 * 对ListView子项元素的监听事件
		 */
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every row opens the class screen with the same fixed title and passes nothing
				// from course_info. The listener is set again on each bind, so a recycled row
				// never keeps an older handler, and context must be able to start an activity.
				Intent intent=new Intent(context,NetworkClassMainActivity.class);
				intent.putExtra("title", "helloWorld");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/***
	 * 自定义一个ViewHolder类，用来记录子项对象
	 */
	public class ViewHolder {
		public TextView name;
		public CircularImage imageInfo;
	}

}
