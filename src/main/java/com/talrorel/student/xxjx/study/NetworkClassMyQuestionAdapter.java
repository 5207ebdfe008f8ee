/*
 * Backs a list view of the student's own questions with an in-memory list that
 * refreshMyQuestionData replaces wholesale. getView inflates or recycles a row, caches its child
 * views in a ViewHolder stored as the view tag, then fills the picture, title, resolution status
 * and update time from the MyQuestionData at that position.
 */
package com.talrorel.student.xxjx.study;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.MyQuestionData;

import java.util.ArrayList;
import java.util.List;

public class NetworkClassMyQuestionAdapter extends BaseAdapter {
	/**
	 * The adapter's own list. Items are copied in on refresh, so later structural changes to the
	 * caller's list do not reach the adapter until the next refresh.
	 */
	private List<MyQuestionData> myQuestionData = new ArrayList<>();
	public Context context;
	public NetworkClassMyQuestionAdapter(Context context){
		this.context = context;
	}

	/**
	 * Clears the list, adds every item and then notifies the view, so the rows mirror the last
	 * list passed in. A null argument throws from addAll.
	 */
	public void refreshMyQuestionData(List<MyQuestionData> myQuestionData){
		this.myQuestionData.clear();
		this.myQuestionData.addAll(myQuestionData);
		notifyDataSetChanged();
	}

	public MyQuestionData getPositionData(int position){
        return myQuestionData.get(position);
	}
	@Override
	public int getCount() {
		return myQuestionData.size();
	}

	@Override
	public Object getItem(int position) {
		return myQuestionData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (conView == null) {
			view = View.inflate(context, R.layout.adapter_my_question_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.textQuestionInfo);
			holder.textQuestionTitle = (TextView) view.findViewById(R.id.textQuestionTitle);
			holder.textQuestionTime = (TextView) view.findViewById(R.id.textQuestionTime);
			holder.imageInfo = (ImageView) view.findViewById(R.id.imageQuestion);
			view.setTag(holder);
		} else {
			view = conView;
			holder = (ViewHolder) view.getTag();
		}

		MyQuestionData myQuestionData = (MyQuestionData) getItem(position);
		// Picture strings of three characters or fewer, such as "abc", count as absent and fall
		// back to a fixed drawable URI.
		if(myQuestionData.getQuizPctr() != null && myQuestionData.getQuizPctr().length()>3){
			StudentManager.getInstance().imageLoader.displayImage(myQuestionData.getQuizPctr(),holder.imageInfo);
		}else{
			StudentManager.getInstance().imageLoader.displayImage("drawable://2130903220",holder.imageInfo);
		}
		holder.name.setText(myQuestionData.getTitle());
		// An isRslvd of 0 shows the still-being-explained string; any other value shows the
		// explained string.
		if(myQuestionData.getIsRslvd() == 0){
			holder.textQuestionTitle.setText(context.getString(R.string.class_question_explaining));
		}else{
			holder.textQuestionTitle.setText(context.getString(R.string.class_question_explain_done));
		}
		// The time text is reset to empty when there is no update timestamp, so a recycled row
		// never keeps the previous row's time.
		String questionTime = "";
		if(myQuestionData.getUpdtTmstmp() != null){
			questionTime = Common.getDataToTime(myQuestionData.getUpdtTmstmp());
		}
		holder.textQuestionTime.setText(questionTime);
		return view;
	}

	public class ViewHolder {
		public TextView name;
		public TextView textQuestionTitle;
		public TextView textQuestionTime;
		public ImageView imageInfo;
	}

}
