/*
 * Renders each class as a list row with its logo, title and description, inflating a row only when
 * no recycled view is passed and otherwise reusing the view holder kept in the view's tag.
 */
package com.talrorel.student.vender.grade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.common.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassListAdapter extends ClassBaseAdapter{
	
	public ClassListAdapter(Context cx) {
		super(cx);
		context = cx;
	}
	
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ClassListViewHolder holder = null;
		if(convertView == null){
			holder = new ClassListViewHolder();
			convertView =  LayoutInflater.from(context).inflate(R.layout.adapter_class, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.adapter_class_imageview);
			holder.titleText = (TextView) convertView.findViewById(R.id.adapter_class_title);
			holder.infoText = (TextView) convertView.findViewById(R.id.adapter_class_info);
			convertView.setTag(holder);
		}else{
			holder = (ClassListViewHolder) convertView.getTag();
		}
		// The logo is loaded through the shared ImageLoader instance into the avatar, using the
		// logoPhoto value as text.
		ImageLoader.getInstance().displayImage(""+items.get(position).get("logoPhoto"),holder.avatar);
		holder.titleText.setText(""+items.get(position).get("title"));
		holder.infoText.setText(""+items.get(position).get("description"));
		return convertView;
	}
	
	
	/**
	 * Caches the three child views so rebinding skips findViewById.
	 */
	class ClassListViewHolder {
		CircularImage avatar;
		TextView titleText;
		TextView infoText;
	}
	
}
