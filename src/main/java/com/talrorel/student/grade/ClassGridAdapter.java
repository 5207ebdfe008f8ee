/*
 * Fills grid cells from the inherited list of class maps, showing subject, title, grade, deadline
 * and a circular logo for each. Each cell's child views are looked up once and cached in a
 * ViewHolder kept as the view's tag.
 */
package com.talrorel.student.grade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CircularImage;
import com.talrorel.student.common.ClassUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassGridAdapter extends BaseItemAdapter{
	public ClassGridAdapter(Context context){
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated cell looks up its children; a recycled cell reuses the holder from
		// its tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_class_grid, null);
			holder.subjectText = (TextView) convertView.findViewById(R.id.grid_subject_text);
			holder.classNameText = (TextView) convertView.findViewById(R.id.grid_class_text);
			holder.classImageView = (CircularImage) convertView.findViewById(R.id.grid_class_image);
			holder.gradeText = (TextView) convertView.findViewById(R.id.grid_grade_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.grid_time_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are read from the map at this position and converted to text, so a missing key
		// shows as "null".
		holder.subjectText.setText(""+list.get(position).get("teacherSubject"));
		holder.classNameText.setText(""+list.get(position).get("title"));
		// studentClass is parsed as an int and passed to ClassUtils.getGrade; a missing or
		// non-numeric value skips setting the text, so a recycled cell keeps its earlier grade.
		try{
			holder.gradeText.setText(ClassUtils.getGrade(Integer.parseInt(""+list.get(position).get("studentClass"))));
		}catch(Exception e){
			
		}
		holder.timeText.setText("截止时间:"+list.get(position).get("endTime"));
		// The logo address is the string form of logoPhoto, and the shared ImageLoader loads it
		// into this cell's image view.
		ImageLoader.getInstance().displayImage("" + list.get(position).get("logoPhoto"), holder.classImageView);
		return convertView;
	}
	
	/**
	 * Caches one cell's child views so scrolling does not repeat findViewById.
	 */
	class ViewHolder{
		TextView subjectText;
		TextView classNameText;
		CircularImage classImageView;
		TextView gradeText;
		TextView timeText;
	}
}
