/*
 * Feeds a list view with mistake-note rows built from server-style maps: a title, a
 * class-and-subject line read from nested maps, a completion icon and a rounded photo loaded
 * through Universal Image Loader. Callers supply rows with setData or addData, and both call
 * notifyDataSetChanged. getView reuses rows through a holder kept in the row's tag, so
 * findViewById runs only when a row is first inflated. The image options are built once in the
 * constructor and shared by every row.
 */
package com.talrorel.student.home.bag.studyplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class MistakeNoteAdapter extends BaseAdapter {
	/**
	 * Shows a loading image while fetching and a failure image for empty or failed URIs. Caches in
	 * memory and on disk, and rounds corners by a radius derived from the round_corner dimension.
	 */
	private DisplayImageOptions imageOptions;

	private List<Map<String, Object>> items;
	private Context context;

	public MistakeNoteAdapter(Context context) {
		this.context = context;
		imageOptions = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.mipmap.ic_picture_loading)
	        .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
	        .showImageOnFail(R.mipmap.ic_picture_loadfailed)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer())
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(CommonUtils.roundCornerRadius(this.context, this.context.getResources().getDimension(R.dimen.round_corner))))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	/**
	 * Keeps the caller's list object itself, so later addData calls append into that same list.
	 */
	public void setData(List<Map<String, Object>> list) {
		items = list;
		notifyDataSetChanged();
	}

	public void addData(List<Map<String, Object>> list) {
		if(items == null) {
			setData(list);
		} else {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public Map<String, Object> getItemMap(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		// Zero rows until a list has been supplied; getItem and getItemMap need that list to
		// exist.
		return items == null ? 0 : items.size();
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
		MistakeNoteHolder holder;
		View view = null;
		if(convertView == null) {
			holder = new MistakeNoteHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_studyplan_mistakenote, null);
			holder.typeIcon = (ImageView) view.findViewById(R.id.type);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.statusIcon = (ImageView) view.findViewById(R.id.status);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MistakeNoteHolder)view.getTag();
		}

		holder.title.setText(""+items.get(position).get("title"));

		// Each record must hold targetIDLocal, and inside it mistakeNoteIDLocal. The content line
		// joins that map's class and subject, so "Class 2" and "Math" give "Class 2, Math", and a
		// missing one prints as "null".
		Map<String, Object> targetIDLocal = (Map<String, Object>)items.get(position).get("targetIDLocal");
		Map<String, Object> studyNoteIDLocal = (Map<String, Object>)targetIDLocal.get("mistakeNoteIDLocal");
		holder.content.setText(studyNoteIDLocal.get("studentClassLocal") + ", " + studyNoteIDLocal.get("teacherSubject"));
		holder.time.setText(""+items.get(position).get("createTime"));

		// The time text is filled in, but the row hides it whatever createTime holds.
		holder.time.setVisibility(View.GONE);
		//字段缺失时拼接结果为"null"
		if("null".equals(""+items.get(position).get("isCompletedTodayLocal"))) {
			holder.statusIcon.setVisibility(View.GONE);
		} else {
			// false shows the reviewed background and true the complete background. Any other
			// value changes nothing, so the icon keeps whatever the reused row last showed.
			if("false".equals(""+items.get(position).get("isCompletedTodayLocal"))) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setBackgroundResource(R.mipmap.btn_reviewed_bg);
			} else {
				if("true".equals(""+items.get(position).get("isCompletedTodayLocal"))) {
					holder.statusIcon.setVisibility(View.VISIBLE);
					holder.statusIcon.setBackgroundResource(R.mipmap.btn_complete_bg);
				}
			}
		}

		// A missing mistakePhoto casts to null, which these options render with the failure image.
		ImageLoader.getInstance().displayImage((String)targetIDLocal.get("mistakePhoto"), holder.typeIcon, imageOptions);

		return view;
	}

	/**
	 * Caches the row's child views in the row tag so rebinding skips the lookups.
	 */
	class MistakeNoteHolder {
		ImageView typeIcon;
		TextView title;
		TextView content;
		TextView time;
		ImageView statusIcon;
	}
}
