/*
 * Holds adapter rows as maps of named values for subclasses that supply getView. setData replaces
 * the rows and addData appends to them, each notifying the attached view, and getCount reports
 * zero before any data is set.
 */
package com.talrorel.student.vender.grade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public class ClassBaseAdapter extends BaseAdapter{
	public Context context;
	public List<Map<String,Object>> items;
	
	
	public ClassBaseAdapter(Context cx) {
		context = cx;
	}
	
	public void setData(List<Map<String,Object>> data) {
		items = data;
		notifyDataSetChanged();
	}
	
	/**
	 * With no list yet, the given list itself becomes the backing list, so later appends add into
	 * it.
	 */
	public void addData(List<Map<String,Object>> data) {
		if (items == null) {
			setData(data);
		} else {
			items.addAll(data);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
