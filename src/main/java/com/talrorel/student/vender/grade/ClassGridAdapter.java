/*
 * Renders each class as a grid cell with subject, title, grade level, end time and logo, reusing
 * recycled cells through a holder kept in the view tag. A tap opens the class's group conversation
 * with an ACTION_VIEW intent, and a confirmed long press passes the class id to the listener set
 * with setGridDeleteImpOnListener.
 */
package com.talrorel.student.vender.grade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.vender.common.GradeNames;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.Conversation;

import java.util.Map;

public class ClassGridAdapter extends ClassBaseAdapter{
	
	/**
	 * Stays null until set; without it a confirmed long press does nothing.
	 */
	private ClassDeleteListener deleteListener;
	
	public void setGridDeleteImpOnListener(ClassDeleteListener listener){
		this.deleteListener = listener;
	}
	
	public ClassGridAdapter(Context cx) {
		super(cx);
	}
	
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// Final copy so the click listeners can look up the row when they fire.
		final int p = position;
		ClassGridViewHolder holder = null;
		if(convertView == null){
			holder = new ClassGridViewHolder();
			convertView =  LayoutInflater.from(context).inflate(R.layout.adapter_class_grid, null);
			holder.subjectText = (TextView) convertView.findViewById(R.id.grid_subject_text);
			holder.classText = (TextView) convertView.findViewById(R.id.grid_class_text);
			holder.classImage = (CircularImage) convertView.findViewById(R.id.grid_class_image);
			holder.gradeText = (TextView) convertView.findViewById(R.id.grid_grade_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.grid_time_text);
			holder.containerLayout = (FrameLayout) convertView.findViewById(R.id.grid_layout);
			convertView.setTag(holder);
		}else{
			holder = (ClassGridViewHolder) convertView.getTag();
		}
		// Concatenating with an empty string renders a missing value as the text "null" instead of
		// throwing.
		holder.subjectText.setText(""+items.get(position).get("teacherSubject"));
		holder.classText.setText(""+items.get(position).get("title"));
		try{
		    // If studentClass doesn't parse as an int, the exception is swallowed and the grade
		    // text isn't set.
		    holder.gradeText.setText(GradeNames.gradeLevelName(Integer.parseInt(""+items.get(position).get("studentClass"))));
		}catch(Exception e){}
		holder.timeText.setText("截止时间:"+items.get(position).get("endTime"));
		ImageLoader.getInstance().displayImage(""+items.get(position).get("logoPhoto"),holder.classImage);
		// Listeners are set on every bind, so a recycled cell replaces those bound to its previous
		// position.
		holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = items.get(p);

				Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
						.appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
						.appendQueryParameter("targetId", "" + map.get("id")).appendQueryParameter("title", "" + map.get("title")).build();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
				intent.putExtra("id", "" + map.get("id"));
				intent.putExtra("title", map.get("title").toString());
                // pass is true only when endTimeIsEndLocal's text is "true" in any letter case.
                intent.putExtra("pass", Boolean.parseBoolean("" + map.get("endTimeIsEndLocal")));
                context.startActivity(intent);
            }
        });
		holder.containerLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("您需要离开当前班级吗？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(deleteListener!=null){
								Map<String, Object> map = items.get(p);
								deleteListener.deleteClass(""+map.get("id"));
							}
						}
				}).setPositiveButton("取消", null).show();
				// Returning true consumes the long press, so the tap listener doesn't also fire.
				return true;
			}
		});
		
		return convertView;
	}
	
	
	class ClassGridViewHolder {
		TextView subjectText;
		TextView classText;
		CircularImage classImage;
		TextView gradeText;
		TextView timeText;
		FrameLayout containerLayout;
		
		
	}
	
}
