/*
 * Backs the study-method list with rows built from server result maps keyed by title, modifyTime
 * and shareContent. setData swaps in a list, addData appends a further page, and
 * deleteMapForPosition removes one row; each of them notifies the list view. getView draws a
 * letter avatar, the title, the time and a summary cut to 12 characters.
 */
package com.talrorel.student.home.bag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.widget.AvatarColors;
import com.talrorel.student.common.widget.LetterAvatarFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;

public class StudyMethodAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Null until the first setData, and getCount returns 0 while it is null. The list is kept by
	 * reference, so addData and deleteMapForPosition change the caller's list too.
	 */
	private List<Map<String, Object>> data;
	private final DisplayImageOptions imageOptions;

	public StudyMethodAdapter(Activity a) {
		activity = a;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading)
				.showImageForEmptyUri(R.mipmap.ic_picture_loadfailed).showImageOnFail(R.mipmap.ic_picture_loadfailed)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setData(List<Map<String, Object>> results) {
		data = results;
		notifyDataSetChanged();
	}

	/**
	 * When nothing is loaded yet the results are adopted through setData; otherwise they are
	 * appended in place, which is how later pages extend the list.
	 */
	public void addData(List<Map<String, Object>> results) {
		if (data == null) {
			setData(results);
		} else {
			data.addAll(results);
			notifyDataSetChanged();
		}
	}

	public Map<String, Object> getMapForPosition(int pos) {
		return data.get(pos);
	}

	public void deleteMapForPosition(int pos) {
		// A position outside the list throws IndexOutOfBoundsException.
		data.remove(pos);
		notifyDataSetChanged();
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Rows have no stable ids, so the position serves as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public class StudyMethodViewHolder {
		public TextView titleView;
		public TextView abstractView;
		public TextView timeView;
		public ImageView avatarView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		StudyMethodViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_studymethod_vender, null);
			holder = new StudyMethodViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.recommendTitle);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.abstractView = (TextView) convertView.findViewById(R.id.webAbstract);
			convertView.setTag(holder);
		} else {
			holder = (StudyMethodViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a missing title into the text "null". That text is not
		// blank, so such a row gets the letter "n" and a color chosen from "null".
		String title = data.get(position).get("title") + "";
		String letter = null;
		int color = 0;
		AvatarColors colors = AvatarColors.instance;
		if (StringUtils.isBlank(title)) {
			letter = StudentApplication.getCurrentApplication().getBaseContext().getResources().getString(R.string.xue);
			color = colors.getDefaultColor();
		} else {
			letter = title.trim().substring(0, 1);
			color = colors.getColor(title);
		}
		LetterAvatarFactory laf = LetterAvatarFactory.getInstance().setShape().setBold().setUpperCase()
				.setBorderWidth(CommonUtils.dpToPx(StudentApplication.getCurrentApplication().getBaseContext(), 5.0f));
		Drawable letterAvatar = laf.create(letter, color);
		holder.avatarView.setImageDrawable(letterAvatar);

		holder.timeView.setText(data.get(position).get("modifyTime") + "");
		holder.titleView.setText(data.get(position).get("title") + "");
		// Same cleanup as the recommend rows: the body text is kept and each whitespace character
		// is removed.
		String shareContent = Jsoup.parse(data.get(position).get("shareContent").toString()).body().text()
				.replaceAll("\\s?", "");
		// Text of 12 or more characters is cut to its first 12 plus "...". A 15-character summary
		// shows 12 characters and the ellipsis, an exactly 12-character one still gets the
		// ellipsis, and a shorter one is shown whole.
		if (shareContent != null && shareContent.length() >= 12) {
			shareContent = shareContent.substring(0, 12) + "...";
			holder.abstractView.setText(shareContent);
		} else if (shareContent != null && shareContent.length() < 12) {
			holder.abstractView.setText(shareContent);
		} else {
			holder.abstractView.setText("");
		}

		return convertView;
	}

}
