/*
 * Feeds a list of all the student's online classes. Each row shows a picture, the class name, the
 * grade with the subject, and an enrollment status. Tapping a row opens CourseFoundDetailActivity
 * with the class id as "classId". Rows reuse their child views through a ViewHolder in the view
 * tag, and refreshOnlineClassData swaps in a new item list.
 */
package com.talrorel.student.xxjx.study;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.xxjx.common.bean.OnlineClassData;
import com.talrorel.student.home.found.CourseFoundDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class OnlineClassAllAdapter extends BaseAdapter {
	private List<OnlineClassData> onlineClassData = new ArrayList<>();
	public Context context;
	public OnlineClassAllAdapter(Context context){
		this.context = context;
	}

	public void refreshOnlineClassData(List<OnlineClassData> onlineClassDataAll){
		onlineClassData.clear();
		onlineClassData.addAll(onlineClassDataAll);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return onlineClassData.size();
	}

	@Override
	public Object getItem(int position) {
		return onlineClassData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (conView == null) {
			view = View.inflate(context, R.layout.adapter_network_class_all, null);
            holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.allClassTitle);
			holder.imageInfo = (CircularImage)view.findViewById(R.id.imageInfo);
			holder.classStatus = (TextView)view.findViewById(R.id.classStatus);
			holder.classInfo = (TextView)view.findViewById(R.id.classInfo);
			view.setTag(holder);
		} else {
			view = conView;
			holder = (ViewHolder) view.getTag();
		}
		final OnlineClassData onlineClassData = (OnlineClassData) getItem(position);
		if(onlineClassData.getCoursePictr()!=null && onlineClassData.getCoursePictr().length()>0){
			StudentManager.getInstance().imageLoader.displayImage(onlineClassData.getCoursePictr(),holder.imageInfo);
		}else{
			// Without a picture string, the avatar resource is set directly on the view instead of
			// going through the image loader.
			holder.imageInfo.setImageResource(R.mipmap.avatar);
		}

		holder.name.setText(onlineClassData.getClassNm());
		String grade = Common.getGrade(onlineClassData.getGrade());
		String classInfo = "";
		// A null or empty subject leaves just the grade followed by a space.
		if(onlineClassData.getSbjct() != null && onlineClassData.getSbjct().length() > 0){
			classInfo = onlineClassData .getSbjct();
		}
		holder.classInfo.setText(grade + " " +classInfo);
		String status = "";
		// Status 3 shows over when enrollStatus is at least 3, and learning otherwise. A status
		// above 3 shows learning done whatever the enrollment. Below 3, an enrollStatus of 3 or
		// more again means over, otherwise waiting. For example, status 2 with enrollStatus 4
		// gives over, and status 5 with enrollStatus 0 gives learning done.
		if(onlineClassData.getStatus() == 3){
			if(onlineClassData.getEnrollStatus() >= 3){
				status = context.getString(R.string.order_tab_over);
			}else{
				status = context.getString(R.string.order_tab_learning);
			}

		}else if(onlineClassData.getStatus() > 3){
			status = context.getString(R.string.order_tab_learning_done);
		}else if(onlineClassData.getEnrollStatus() >= 3){
			status = context.getString(R.string.order_tab_over);
		}else{
			status = context.getString(R.string.order_class_waiting);
		}
		holder.classStatus.setText(status);
		// The listener is set on each bind, so after recycling the captured final item matches the
		// row's current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
          		Intent intent = new Intent(context, CourseFoundDetailActivity.class);
				intent.putExtra("classId",onlineClassData.getId());
				context.startActivity(intent);
			}
		});

		return view;
	}

	public class ViewHolder {
        public CircularImage imageInfo;
		public TextView name,classInfo,classStatus;
	}
}
