/*
 * Backs a list of ProblemExplainData rows and shows only each item's title. The adapter keeps its
 * own list, which refreshProblemExplainData replaces in full before notifying the view.
 * getPositionData lets a caller fetch the item behind a tapped row.
 */
package com.talrorel.student.xxjx.studentBag.problemExplain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.bean.ProblemExplainData;

import java.util.ArrayList;
import java.util.List;

public class ProblemExplainDetailAdapter extends BaseAdapter {

	private List<ProblemExplainData> problemExplainData = new ArrayList<ProblemExplainData>();

	public Context context;

	public ProblemExplainDetailAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clears before adding, so items from earlier refreshes never pile up; refreshList must be
	 * non-null because addAll is called on it.
	 */
	public void refreshProblemExplainData(List<ProblemExplainData> refreshList) {
		problemExplainData.clear();
		problemExplainData.addAll(refreshList);
		notifyDataSetChanged();
	}
	
	public ProblemExplainData getPositionData(int position){
	
		return problemExplainData.get(position);
		
	}

	@Override
	public int getCount() {
		return problemExplainData.size();
	}

	@Override
	public Object getItem(int position) {
		return problemExplainData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list is refreshed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; the ViewHolder kept in the tag
		// spares recycled rows another findViewById.
		if (convertView == null) {
			/** 取得布局当中已经定义的TextView **/
			convertView = View.inflate(context, R.layout.adapter_problem_explain_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.recommendTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProblemExplainData recommendData = (ProblemExplainData) getItem(position);
		holder.name.setText(recommendData.getTitle());
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
	}

}
