/*
 * Supplies list rows for LearnMethodData items. refreshLearnMethodData replaces the whole backing
 * list and tells the list view to redraw. getView inflates a row, or reuses one whose ViewHolder
 * caches the title, abstract and image views. Each row shows the item title and a short plain-text
 * abstract cut from the item's HTML share content.
 */
package com.talrorel.student.xxjx.studentBag.learnMethod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.bean.LearnMethodData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class LearnMethodAdapter extends BaseAdapter{

	public Context context;  
	/**
	 * Callers' elements are copied in by refreshLearnMethodData, so adding to or removing from the
	 * caller's list later does not change the rows until the next refresh.
	 */
	private List<LearnMethodData> items = new ArrayList<LearnMethodData>();
	 
	public LearnMethodAdapter(Context context) {
		this.context = context;  
	}
	 
	/**
	 *  更新数据
	 */
	public void refreshLearnMethodData(List<LearnMethodData> courses) {
		this.items.clear();
		this.items.addAll(courses);
		notifyDataSetChanged();
	}


	/**
	 * 获取指定位置的数据
	 * @param index
	 */
	public LearnMethodData getLearnMethod(int index) {
		return items.get(index);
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
		// The position doubles as the row id, so ids follow list order and shift whenever the data
		// is refreshed.
		return position;
	}

	@Override  
	public View getView(int position, View pConvertView, ViewGroup parent) {
		ViewHolder viewHolder; // 缓冲
		if (pConvertView == null) {
			pConvertView = View.inflate(context, R.layout.adapter_learn_method, null);  
			viewHolder = new ViewHolder();  
			viewHolder.titleView = (TextView) pConvertView.findViewById(R.id.recommendTitle);
			viewHolder.abstractView = (TextView) pConvertView.findViewById(R.id.webAbstract);
			viewHolder.avatarView = (ImageView) pConvertView.findViewById(R.id.iv_avatar);
			pConvertView.setTag(viewHolder);
		} else {  
			// A reused row carries the holder stored on first inflation, so the view lookups are
			// not repeated.
			viewHolder = (ViewHolder) pConvertView.getTag();  
		}  
		
		LearnMethodData item = (LearnMethodData)getItem(position);
		ImageLoader.getInstance().displayImage("drawable://2130903047", viewHolder.avatarView);
		viewHolder.titleView.setText(item.getTitle());
		// Jsoup drops the markup and keeps the body text, e.g. "<p>Plan  your day</p>" yields
		// "Plan your day".
		String sohutrContent = Jsoup.parse(item.getShareContent()).body().text();
		// "\\s?" also matches empty spans, but replacing those with "" changes nothing, so the net
		// effect is that every whitespace character is removed: "Plan your day" becomes
		// "Planyourday".
		String content = sohutrContent.replaceAll("\\s?", "");
		if(content !=null && content.length()>0){
			// Longer text keeps its first 12 characters plus "...", e.g. the 13-character
			// "Planyourdays!" shows as "Planyourdays...".
			if(content.length()>12){
				viewHolder.abstractView.setText(content.substring(0,12)+"...");
			}else{
				viewHolder.abstractView.setText(content);
			}
		}else{
			// Blanking matters because a recycled row may still show the previous item's abstract.
			viewHolder.abstractView.setText("");
		}
		 
		return pConvertView;  
	}

	public class ViewHolder{

		TextView titleView;
		TextView abstractView;
		public ImageView avatarView;
	}


}
