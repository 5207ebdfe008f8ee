/*
 * Backs a list of area names, one text row each, and highlights at most one row. Callers replace
 * the whole data set with refreshListData and move the highlight with refreshListView. Both
 * trigger a redraw, and getView colours each row from the shared selectedPosition.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址类适配器
 * 
 */
public class AreaListAdapter extends BaseAdapter {
	private List<String> items = new ArrayList<String>();
	public Context context;
	/**
	 * -1 matches no row, since positions start at 0, so nothing is highlighted until
	 * refreshListView is called.
	 */
	private int selectedPosition = -1;

	public AreaListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void refreshListData(List<String> newTmpAreaList) {
		// Copies into the adapter's own list, so later edits to the caller's list are not seen
		// until the next refresh.
		items.clear();
		items.addAll(newTmpAreaList);
		notifyDataSetChanged();
	}

	public void refreshListView(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_area_select_base, null);
			holder = new ViewHolder();
			holder.provinceText = (TextView) convertView.findViewById(R.id.tv_province);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String area = items.get(position);
		holder.provinceText.setText(area);
		// Colour is set in both branches because a recycled row may still carry the highlight from
		// its previous position.
		if (position == selectedPosition) {
			holder.provinceText.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			holder.provinceText.setTextColor(context.getResources().getColor(R.color.edit_text));
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView provinceText;
	}
}
