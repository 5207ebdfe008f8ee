/*
 * List adapter for school rows. Each row map shows its "name" value. setData replaces the rows and
 * addData appends them, and both end in a single notifyDataSetChanged.
 */
package com.talrorel.student.vender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学校列表（每行一个学校的map，显示name），可整页替换或追加
 */
public class SchoolAdapter extends BaseAdapter {

	private final Context context;
	private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	public SchoolAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clears first, so setData(null) leaves an empty list and still refreshes.
	 */
	public void setData(List<Map<String, Object>> data) {
		list.clear();
		addData(data);
	}

	public void addData(List<Map<String, Object>> data) {
		if (data != null) {
			list.addAll(data);
		}
		// Called even when data is null, so the view refreshes anyway.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is the id, so ids follow position rather than the school.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the row's root layout params from XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_school, null);
		}
		((TextView) convertView.findViewById(R.id.school_title_text)).setText("" + list.get(position).get("name"));
		return convertView;
	}
}
