/*
 * Builds one row per notification map and shows its title and description in two TextViews; list
 * and context are inherited from BaseItemAdapter.
 */
package com.talrorel.student.mineactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;

public class SystemnotificationAdapter extends BaseItemAdapter {
	public SystemnotificationAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder tag, so findViewById runs only when a new
		// row is inflated.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_system, null);
			holder.systemtitle = (TextView) convertView.findViewById(R.id.system_title);
			holder.systemlist = (TextView) convertView.findViewById(R.id.system_list);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Missing keys display as the text "null".
		holder.systemtitle.setText(list.get(position).get("title")+"");
		holder.systemlist.setText(list.get(position).get("description")+"");
		return convertView;
	}
	
	class ViewHolder{
		TextView systemtitle,systemlist;
	}
}
