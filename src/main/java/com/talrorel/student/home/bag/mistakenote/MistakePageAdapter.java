/*
 * Backs the list of mistake pages inside one notebook. Each record map supplies a photo URL, title
 * and creation time, while the subject, term and grade strings given to the constructor fill every
 * row's content line. Photos load through Universal Image Loader with options built in the
 * four-argument constructor; the one-argument constructor leaves those options null. Tapping a row
 * opens MistakePageDetailActivity with the record id. A long press shows the shared popup, whose
 * delete path, after confirmation, calls deleteMistakeNote on the host, which must be a
 * MistakePageListActivity.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class MistakePageAdapter extends BaseAdapter {
private Activity activity;
	private String grade;
	private String term;
	private String subject;
	private List<Map<String, Object>> records;
	private DisplayImageOptions imageOptions;
	/**
	 * A single popup is shared by all rows; each long press replaces its content view with a
	 * freshly inflated view whose buttons act on that row.
	 */
	private PopupWindow popup;
	public MistakePageAdapter(Activity activity) {
		this.activity = activity;
	}
	public MistakePageAdapter(Activity activity, String grade, String term,String subject) {
		this.activity = activity;
		this.grade = grade;
		this.term = term;
		this.subject = subject;

		// displayer is called twice and the later RoundedBitmapDisplayer is the one kept, rounding
		// corners by the round_corner dimension after CommonUtils.toPixels. RGB_565 uses two bytes
		// per pixel, which halves memory against ARGB_8888 for photos that need no alpha.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_picture_loading)
				.showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
				.showImageOnFail(R.mipmap.ic_picture_loadfailed)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(
						CommonUtils.toPixels(activity, activity
								.getResources().getDimension(R.dimen.round_corner))))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setData(List<Map<String, Object>> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	/**
	 * With no list yet, the given list becomes the backing list; otherwise its items are appended
	 * and the view is refreshed.
	 */
	public void addData(List<Map<String, Object>> list) {
		if (records == null) {
			setData(list);
		} else {
			records.addAll(list);
			notifyDataSetChanged();
		}
	}

	public Map<String, Object> getMistakeAt(int i) {
		return records.get(i);
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_mistakepage, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_layout);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.type);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener per bind captures this row's current position, which the confirm
		// handler later uses both to index records and to tell the host which row to delete.
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				View v_del = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null);
				Button del = (Button) v_del.findViewById(R.id.del);
				Button cannel = (Button) v_del.findViewById(R.id.cannel);
				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "温馨提示");
						bundle.putString("message", "是否确认删除");
						bundle.putString("left", "确定");
						bundle.putString("right", "取消");

						ConfirmDialogFragment cdf = (ConfirmDialogFragment) ConfirmDialogFragment.
								instantiate(activity, ConfirmDialogFragment.class.getName(), bundle);
						cdf.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
							@Override
							public void onRightClicked(DialogFragment dialog) {

							}

							@Override
							public void onLeftClicked(DialogFragment dialog) {
								//do deleting action
								((MistakePageListActivity) activity).deleteMistakeNote(position, "" + records.get(position).get("id"));
							}

							@Override
							public void onEmptyAreaClicked(DialogFragment dialog) {

							}
						});
						cdf.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
							@Override
							public void onDismissed() {

							}
						});
						// The popup is dismissed right after the confirmation dialog is shown, so
						// the dialog alone decides whether the deletion happens.
						cdf.show(activity);

						if (popup != null && popup.isShowing()) {
							popup.dismiss();
						}
					}
				});
				cannel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popup != null && popup.isShowing()) {
							popup.dismiss();
						}
					}
				});
				// Built only once per adapter, full-screen and focusable; the background drawable
				// goes with outside-touchable so that outside touches can dismiss it.
				if (popup == null) {
					popup = new PopupWindow(v_del, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
					popup.setTouchable(true);
					popup.setOutsideTouchable(true);
					popup.setBackgroundDrawable(new BitmapDrawable());
				}
				popup.setContentView(v_del);
				// The host activity must contain a view with id layout_layout, which serves as the
				// popup's anchor.
				popup.showAtLocation((View) activity.findViewById(R.id.layout_layout), Gravity.BOTTOM, 0, 0);
				return true;
			}
		});
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, MistakePageDetailActivity.class);
				intent.putExtra("0x10000", 0x10001);
				intent.putExtra("id", "" + records.get(position).get("id"));
				activity.startActivity(intent);
			}
		});


		// A missing photo key becomes the text "null" and not a null URI, because of the
		// concatenation with "".
		ImageLoader.getInstance().displayImage(
				"" + records.get(position).get("mistakePhoto"), holder.photo,
				imageOptions);
		holder.title.setText("" + records.get(position).get("title"));
		// The same text appears on every row. With the one-argument constructor all three fields
		// are null, so it reads "null,null,null".
		holder.content.setText(subject+","+term+","+grade);
		holder.time.setText("" + records.get(position).get("createTime"));
		return convertView;
	}

	/**
	 * The position must be a current index, or List.remove throws IndexOutOfBoundsException; later
	 * rows then shift up by one.
	 */
	public void deleteMapForPosition(int position) {
		records.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Needs setData or addData first, since records has no null check here.
	 */
	public int getSize() {
		return records.size();
	}

	class ViewHolder {
		LinearLayout layout;
		ImageView photo;
		TextView title;
		TextView content;
		TextView time;
	}
}
