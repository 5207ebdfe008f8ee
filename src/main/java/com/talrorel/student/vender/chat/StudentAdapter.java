/*
 * Feeds a list view with one row per student, where each row is a map whose "userIDLocal" entry is
 * itself a map holding an avatar address under "avatarLocal". setData replaces the backing list
 * and addData appends to it, and both notify the view so it asks again for count and rows. getView
 * inflates a row or reuses a recycled one, then passes the avatar address to the shared image
 * loader to fill the circular image.
 */
package com.talrorel.student.vender.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrorel.student.R;
import com.talrorel.student.vender.common.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class StudentAdapter extends BaseAdapter {
	private List<Map<String, Object>> items;
	Context context;

	public StudentAdapter(Context c) {
		context = c;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before any data arrives.
		return items == null ? 0 : items.size();
	}

	public void setData(List<Map<String, Object>> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void addData(List<Map<String, Object>> items) {
		if (this.items == null) {
			setData(items);
		} else {
			// The new rows are appended into the same list object given earlier, so the caller's
			// list grows as well.
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_student, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.adapter_user_image);
			// The holder is kept as the row's tag so a recycled row skips the findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = items.get(position);
		Map<String, String> userIDLocal = (Map<String, String>) map.get("userIDLocal");
		// 根据url加载头像
		ImageLoader.getInstance().displayImage(userIDLocal.get("avatarLocal") + "", holder.avatar);
		return convertView;
	}

	class ViewHolder {
		CircularImage avatar;// 头像
	}

}
