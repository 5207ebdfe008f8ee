/*
 * Supplies list rows for recommended learning-method entries held as LearnMethodData.
 * refreshRecommendsData replaces the internal list's contents, and getCount, getItem and getView
 * read that list by position. Each row shows a letter avatar drawn from the title, the title, the
 * modify time and a plain-text summary of the share content with the HTML stripped out.
 */
package com.talrorel.student.home.bag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.widget.AvatarColors;
import com.talrorel.student.common.widget.LetterAvatarFactory;
import com.talrorel.student.common.widget.listLinearLayout.ItemProvider;
import com.talrorel.student.xxjx.common.bean.LearnMethodData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;

public class RecommendsListAdapter extends ItemProvider {
	private List<LearnMethodData> recommends;
	public Context context;
	private DisplayImageOptions imageOptions;

	public RecommendsListAdapter(Context ctx) {
		// The adapter owns this list. Incoming items are copied into it, so later changes to the
		// caller's list do not show here.
		this.recommends = new ArrayList<LearnMethodData>();
		context = ctx;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading)
				.showImageForEmptyUri(R.mipmap.ic_picture_loadfailed).showImageOnFail(R.mipmap.ic_picture_loadfailed)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Clears the list, then copies in the given items. No change notification is sent from this
	 * method.
	 */
	public void refreshRecommendsData(List<LearnMethodData> recommends) {
		this.recommends.clear();
		this.recommends.addAll(recommends);
	}

	/**
	 * Typed form of getItem. A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
	 */
	public LearnMethodData getRecommend(int position) {
		return this.recommends.get(position);
	}

	@Override
	public int getCount() {
		return recommends.size();
	}

	@Override
	public Object getItem(int position) {
		LearnMethodData recommend = recommends.get(position);
		return recommend;
	}

	public class RecommendViewHolder {
		public TextView titleView;
		public TextView abstractView;
		public TextView timeView;
		public ImageView avatarView;
	}

	@Override
	public View getView(int position, View mView, ViewGroup parent) {
		RecommendViewHolder holder = null;
		// A new row is inflated only when no recycled view is passed in. The holder stored in the
		// tag avoids repeated findViewById calls on reused rows.
		if (mView == null) {
			mView = View.inflate(context, R.layout.adapter_recommends_list, null);
			holder = new RecommendViewHolder();
			holder.titleView = (TextView) mView.findViewById(R.id.recommendTitle);
			holder.timeView = (TextView) mView.findViewById(R.id.tv_time);
			holder.avatarView = (ImageView) mView.findViewById(R.id.iv_avatar);
			holder.abstractView = (TextView) mView.findViewById(R.id.webAbstract);
			mView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) mView.getTag();
		}

		LearnMethodData recommend = (LearnMethodData) getItem(position);
		String title = recommend.getTitle();
		String letter = null;
		int color = 0;
		AvatarColors colors = AvatarColors.instance;
		// A blank or null title gets the resource letter and the default color. Otherwise the
		// avatar uses the first character of the trimmed title, so "  math" gives "m", with a
		// color chosen from the title.
		if (StringUtils.isBlank(title)) {
			letter = StudentApplication.getCurrentApplication().getBaseContext().getResources()
					.getString(R.string.xue);
			color = colors.getDefaultColor();
		} else {
			letter = title.trim().substring(0, 1);
			color = colors.getColor(title);
		}
		LetterAvatarFactory laf = LetterAvatarFactory.getInstance().setShape().setBold().setUpperCase()
				.setBorderWidth(CommonUtils.dpToPx(StudentApplication.getCurrentApplication().getBaseContext(), 5.0f));
		Drawable letterAvatar = laf.create(letter, color);
		holder.avatarView.setImageDrawable(letterAvatar);
		holder.titleView.setText(recommend.getTitle());
		holder.timeView.setText(recommend.getModifyTime());
		// Jsoup parses the HTML and keeps only the body text. The pattern \s? is tried at every
		// position and removes each whitespace character, so "Read <b>two</b> pages" becomes
		// "Readtwopages".
		String shareContent = Jsoup.parse(recommend.getShareContent()).body().text().replaceAll("\\s?", "");

		if (shareContent != null) {
			holder.abstractView.setText(shareContent);
		} else {
			holder.abstractView.setText("");
		}
		return mView;
	}
}
