/*
 * Binds teacher records to list rows showing an avatar, name, grade, an area-and-subject line and
 * a verification label. refreshTeacherListData copies the given list into the adapter's own list
 * and redraws. getPositionData and getItem index that list directly, so callers must pass a row
 * index, not a list position that includes headers.
 */
package com.talrorel.student.xxjx.found;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.TeacherInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Function:老师介绍界面
 */
public class TeacherIntroAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter. Replaced only through refreshTeacherListData, so the caller's list can
	 * change without affecting the rows until the next refresh.
	 */
	private List<TeacherInfoData> teacherInfoData = new ArrayList<TeacherInfoData>();
	public Context context;

	public TeacherIntroAdapter(Context context) {
		this.context = context;
	}

	/**
	 * refreshTeacherListData:刷新教师列表.
	 */
	public void refreshTeacherListData(List<TeacherInfoData> refreshList) {
		// Clears before adding, so duplicates from an earlier refresh never remain; an empty list
		// empties the view.
		teacherInfoData.clear();
		teacherInfoData.addAll(refreshList);
		notifyDataSetChanged();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size-1.
	 */
	public TeacherInfoData getPositionData(int position) {
		return teacherInfoData.get(position);
	}

	@Override
	public int getCount() {
		return teacherInfoData.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherInfoData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row view is inflated only when there is none to recycle. Its child views are
		// cached in a ViewHolder tag so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_teacher_info,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.textTeacherName);
			holder.imageInfo = (CircularImage) convertView
					.findViewById(R.id.imageInfo);
			holder.textGrade = (TextView) convertView
					.findViewById(R.id.textGrade);
			holder.textSubject = (TextView) convertView
					.findViewById(R.id.textSubject);
			holder.identification = (TextView) convertView
					.findViewById(R.id.identification);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TeacherInfoData messageInfo = (TeacherInfoData) getItem(position);
		// A null or empty avatar URL loads a fixed drawable resource instead.
		if (messageInfo.getAvatar() != null
				&& messageInfo.getAvatar().length() > 0) {
			StudentManager.getInstance().imageLoader.displayImage(
					messageInfo.getAvatar(),
					holder.imageInfo);
		} else {
			StudentManager.getInstance().imageLoader.displayImage(
					"drawable://2130903042",
					holder.imageInfo);
		}
		
		holder.name.setText(messageInfo.getUsername());
		holder.textGrade.setText(Common.getGrade(messageInfo.getTeacherClass()));
		String subject = "";
		// With an area id above 0 the line reads "<area address>,<subjects>"; otherwise it shows
		// only the subjects.
		if(messageInfo.gettAreaId() > 0){
			subject = StudentManager.getInstance().getAreaAddrss(messageInfo.gettAreaId());
		    subject += ","+messageInfo.getTeacherSubjects();
		}else{
			subject = messageInfo.getTeacherSubjects();
		}
		holder.textSubject.setText(subject);
		
		// The label depends on two fields. Status 1 with authStatus 1 picks one string, status 1
		// alone a second, authStatus 1 alone a third, and anything else leaves the label empty.
		if (messageInfo.getStatus() != null
				&& messageInfo.getStatus() == 1
				&& messageInfo.getAuthStatus() == 1) {
			subject = context.getString(R.string.teacher_found_authStatus_status);
		} else if (messageInfo.getStatus() != null
				&& messageInfo.getStatus() == 1) {
			subject = context.getString(R.string.teacher_found_authStatus);
		} else if (messageInfo.getAuthStatus() == 1) {
			subject = context.getString(R.string.teacher_found_status);
		} else {
			subject = "";
		}
		holder.identification.setText(subject);
		
		return convertView;
	}

	public class ViewHolder {
		public CircularImage imageInfo;
		public TextView name;
		public TextView textGrade;
		public TextView textSubject;
		public TextView identification;
	}

}
