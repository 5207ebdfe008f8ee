/*
 * Shows school names in a list, one text row per SimpleSchoolListResponse. setData swaps in the
 * given list and addData appends a further batch; both notify the view. Until either is called the
 * list is null and getCount reports 0.
 */
package com.talrorel.student.home.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.api.common.response.SimpleSchoolListResponse;
import com.talrorel.student.R;

import java.util.List;

public class SchoolListAdapter extends BaseAdapter {
	private List<SimpleSchoolListResponse >schoolList;
	private Context context;
	
	public SchoolListAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list object itself, so a later addData appends into that same list.
	 */
	public void setData(List<SimpleSchoolListResponse> schoolList){
		this.schoolList = schoolList;
		this.notifyDataSetChanged();
	}
	
	public void addData(List<SimpleSchoolListResponse> schoolList){
		// When no list is held yet, the first addData behaves like setData.
		if(this.schoolList==null){
			this.setData(schoolList);
		}else{
			this.schoolList.addAll(schoolList);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return schoolList==null?0:schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolItemHolder holder;
		if(convertView ==null){
			holder = new SchoolItemHolder();
			// Inflates without a parent and caches the single title view in the holder tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_school, null);
			holder.schoolTitleText = (TextView) convertView.findViewById(R.id.school_title_text);
			convertView.setTag(holder);
		}else{
			holder = (SchoolItemHolder) convertView.getTag();
		}
		
		// Concatenating with "" turns the school name into a String for setText.
		holder.schoolTitleText.setText(""+schoolList.get(position).getSchoolNm());
		return convertView;
	}
	
	class SchoolItemHolder{
		TextView schoolTitleText;
	}

}
