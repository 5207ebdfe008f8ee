/*
 * Shows a list of map-based records, putting each map's "title" value and "shareType" value into
 * the two text views of an inflated row. The adapter keeps the list it is given by reference.
 * setData replaces it, addData appends to it (or adopts the new list when none is held), and
 * deleteMapForPosition removes one entry, and each of these redraws the list.
 */
package com.talrorel.student.vender.studymethod;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

import java.util.List;
import java.util.Map;

public class StudyMethodAdapter extends BaseAdapter {

	private Activity activity = null;

	public StudyMethodAdapter(Activity context) {
		this.activity = context;
	}

	private List<Map<String, Object>> data;

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * When a list is already held, the new maps are appended into that same list object, so the
	 * list first passed to setData grows as well.
	 */
	public void addData(List<Map<String, Object>> data) {
		if (this.data == null) {
			setData(data);
		} else {
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	public Map<String, Object> getMapForPosition(int position) {
		return data.get(position);
	}
	
	public void deleteMapForPosition(int postion) {
		this.data.remove(postion);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero rows until data is set, so the list can be attached before any load
		// finishes.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift after deleteMapForPosition removes an
		// entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			h = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_studymethod, null);
			h.title = (TextView) convertView.findViewById(R.id.title);
			h.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		// String concatenation turns a missing key into the text "null" rather than throwing.
		h.title.setText(data.get(position).get("title") + "");
		h.content.setText(data.get(position).get("shareType") + "");
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
	}
}
