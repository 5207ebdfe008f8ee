/*
 * Binds study-page maps to rows that show the first photo as a thumbnail, a title, a shared grade,
 * term and subject line, and the part of createTime before the first space. Data enters through
 * setData or addData, and getView reads the keys studyPhotosLocal, title, createTime and id. A tap
 * opens StudyPageDetailActivity with the row id. A long press shows a bottom popup whose delete
 * button opens a confirmation dialog, which calls StudyPageListActivity.deleteStudyPage, so the
 * adapter must be created with that activity.
 */
package com.talrorel.student.home.bag.studynote;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class StudyPageAdapter extends BaseAdapter {

	private DisplayImageOptions displayOptions;
	private Activity activity;
	/**
	 * One popup is shared by all rows. It is created on the first long press, and later presses
	 * give it the pressed row's freshly inflated content.
	 */
	private PopupWindow popupWindow;
	private List<Map<String, Object>> data;
	/**
	 * The same values for every row, joined as grade, term, subject in each row's content line.
	 */
	private String subjectLabel, termLabel, gradeLabel;
	
	/**
	 * Sets only the activity; displayOptions and the three labels stay null.
	 */
	public StudyPageAdapter(Activity activity){
		this.activity = activity;
	}
	
	public StudyPageAdapter(Activity activity,String subjectLabel,String termLabel,String gradeLabel){
		this.activity = activity;
		this.subjectLabel=subjectLabel;
		this.termLabel=termLabel;
		this.gradeLabel=gradeLabel;
		
		// Photos show placeholders while loading, for an empty URI and on failure, and are cached
		// in memory and on disk. The second displayer call replaces the first, so thumbnails get
		// rounded corners. RGB_565 uses half the per-pixel memory of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_picture_loading)
				.showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
				.showImageOnFail(R.mipmap.ic_picture_loadfailed)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(CommonUtils.getCornerRadius(activity, activity.getResources().getDimension(R.dimen.round_corner))))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	public void setData(List<Map<String, Object>> data){
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * The first list passed in is adopted as is; later lists are appended into it, followed by a
	 * refresh.
	 */
	public void addData(List<Map<String, Object>> list){
		if(data == null){
			setData(list);
		}else{
			data.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	public Map<String, Object> getMapForPosition(int position){
		Map<String, Object>map = data.get(position);
		return map;
	}
	
	public void deleteMapForPosition(int position){
		data.remove(position);
		this.notifyDataSetChanged();
	}

	
	/**
	 * Unlike getCount, this assumes data has been set.
	 */
	public int getDataCount(){
		return data.size();
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			holder = new ViewHolder();
			view= LayoutInflater.from(activity).inflate(R.layout.item_studypage, null);
			holder.layout = (LinearLayout)view.findViewById(R.id.layout_layout);
			holder.typeImage = (ImageView)view.findViewById(R.id.type);
			holder.title = (TextView)view.findViewById(R.id.title);
			holder.content = (TextView)view.findViewById(R.id.content);
			holder.time = (TextView)view.findViewById(R.id.time);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		// Rebuilt on every bind so the delete handler captures this row's position.
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				View view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null);
				Button delete = (Button)view.findViewById(R.id.del);
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "温馨提示");
						bundle.putString("message", "是否确认删除");
						bundle.putString("left", "确定");
						bundle.putString("right", "取消");
						// Only the left, confirming button acts. It passes the position and the
						// id, read from the map at confirm time, to the activity. The other
						// callbacks do nothing.
						ConfirmDialogFragment dialog = (ConfirmDialogFragment) ConfirmDialogFragment.instantiate(activity, ConfirmDialogFragment.class.getName(), bundle);
						dialog.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
							
							@Override
							public void onRightClicked(DialogFragment dialog) {
							}
							
							@Override
							public void onLeftClicked(DialogFragment dialog) {
								((StudyPageListActivity) activity).deleteStudyPage(position, ""+data.get(position).get("id"));
							}
							
							@Override
							public void onEmptyAreaClicked(DialogFragment dialog) {
								
							}
						});
						dialog.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
							
							@Override
							public void onDismissed() {
								
							}
						});
						dialog.show(activity);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				
				Button cannel=(Button)view.findViewById(R.id.cannel);
				cannel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				
				if (popupWindow == null) {
					// Full-screen and focusable, with a background drawable so outside touches can
					// dismiss it.
					popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
					popupWindow.setTouchable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
				} else {
					// 共用的弹窗换成当前条目的视图
					popupWindow.setContentView(view);
				}
				
				// Anchored to the activity's view with id layout_layout. Returning true consumes
				// the press, so no click follows.
				popupWindow.showAtLocation((View) activity.findViewById(R.id.layout_layout), Gravity.BOTTOM, 0, 0);
				return true;
			}
		});
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, StudyPageDetailActivity.class);
				intent.putExtra("0x10000", 65537);
				intent.putExtra("id", ""+data.get(position).get("id"));
				activity.startActivity(intent);
			}
		});
		
		// Only the first photo URL is shown. A null or empty list hides the image view so the row
		// collapses. The cast assumes this key holds a list of strings.
		List<String> list=(List<String>)data.get(position).get("studyPhotosLocal");
		if(list!=null&&list.size()!=0){
			holder.typeImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(list.get(0), holder.typeImage, displayOptions);
		}else{
			holder.typeImage.setVisibility(View.GONE);
		}
		holder.title.setText(""+data.get(position).get("title"));
		holder.content.setText(gradeLabel+","+termLabel+","+subjectLabel);
		// Keeps the text before the first space, so a createTime of "A B" shows A. An empty value
		// leaves a recycled row's previous time in place.
		String[] timeArray=(""+data.get(position).get("createTime")).split(" ");
		if(!TextUtils.isEmpty(timeArray[0])){
			holder.time.setText(timeArray[0]);
		}
		
		return view;
	}

	/**
	 * Holds the row's child views in the view tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		LinearLayout layout;
		ImageView typeImage;
		TextView title;
		TextView content;
		TextView time;
	}
	
}
