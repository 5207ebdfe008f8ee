/*
 * Binds a list of study-note maps to rows that show a subject background and icon, the subject
 * name, a grade name and a term. The owning activity supplies maps through setData or addData, and
 * getView reads the keys teacherSubject, studentClass, studentTermLocal and id from the map at
 * each position. Tapping a row opens StudyPageListActivity with those values as extras. A long
 * press shows a bottom popup whose delete button opens a confirmation dialog, which calls
 * StudyNoteListActivity.deleteNote, so the adapter must be built with that activity.
 */
package com.talrorel.student.home.bag.studynote;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.talrorel.api.common.response.Student;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class StudyNoteAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Null until setData or addData runs, and getCount reports 0 meanwhile. The list is kept as
	 * given, not copied, so addData appends into the caller's list.
	 */
	private List<Map<String, Object>> data;
	
	public StudyNoteAdapter(Activity activity){
		this.activity = activity;
	}
	
	public void setData(List<Map<String, Object>> data){
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * With no list yet, the passed list itself becomes the data; otherwise its maps are appended
	 * after the current rows and the view refreshes.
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
		Map<String, Object> map = data.get(position);
		return map;
	}
	
	/**
	 * Later rows move down one position; notifyDataSetChanged makes the visible rows rebind, so
	 * their listeners pick up the shifted positions.
	 */
	public void deleteMapForPosition(int position){
		data.remove(position);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Unlike getCount, this assumes setData or addData has already run.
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
		// The row position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(null==view){
			holder = new ViewHolder();
			view= LayoutInflater.from(this.activity).inflate(R.layout.item_studynote, null);
			holder.layout = (LinearLayout)view.findViewById(R.id.layout);
			holder.typeView = (TextView)view.findViewById(R.id.type);
			holder.gradeView=(TextView)view.findViewById(R.id.grade);
			holder.termView=(TextView)view.findViewById(R.id.term);
			holder.bgImage=(ImageView)view.findViewById(R.id.iv_bg);
			holder.subjectIcon=(ImageView)view.findViewById(R.id.iv_subject);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		//长按删除事件
		holder.layout.setOnLongClickListener(new DeleteLongClickListener(position));
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map at position is read when the row is tapped, not when it is bound. The
				// title and teacherSubject extras carry the same subject value.
				Intent intent = new Intent(activity, StudyPageListActivity.class);
				intent.putExtra("id", ""+data.get(position).get("id"));
				intent.putExtra("title", ""+data.get(position).get("teacherSubject"));
				intent.putExtra("teacherSubject", ""+data.get(position).get("teacherSubject"));
				intent.putExtra("studentTermLocal", ""+data.get(position).get("studentTermLocal"));
				String stdntClassName="";
				
				// A missing, null, empty or whitespace value falls back to the stored student's
				// class.
				if(data.get(position).get("studentClass")==null||StringUtils.isBlank(""+data.get(position).get("studentClass"))){
					Student student=UserInfoPreferences.getInstance().readStudent();
					if(student!=null&&student.getStdntClass()!=null){
						stdntClassName+=CommonUtils.getGradeName(student.getStdntClass());
					}
				}else{
					// The class is parsed from its string form, so 7 and "7" both become the
					// integer 7 before getGradeName. A non-numeric value makes Integer.valueOf
					// throw NumberFormatException.
					stdntClassName+=CommonUtils.getGradeName(Integer.valueOf(""+data.get(position).get("studentClass")));
				}
				intent.putExtra("studentClassLocal", stdntClassName);
				
				activity.startActivity(intent);
			}
		});
		
		// These defaults are overwritten by every branch below. teacherSubject is compared with
		// localized subject strings, so a row whose subject equals R.string.physics gets the
		// physics background and icon, and anything unmatched gets the miscellaneous pair.
		int bgResource=R.drawable.bg_subject_chinese;
		int iconResource=R.drawable.icon_chinese;
		if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.chinese))){
			bgResource=R.drawable.bg_subject_chinese;
			iconResource=R.drawable.icon_chinese;
		}else if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.mathematics))){
			bgResource=R.drawable.bg_subject_mathematics;
			iconResource=R.drawable.icon_mathematics;
		}else if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.foreign))){
			bgResource=R.drawable.bg_subject_english;
			iconResource=R.drawable.icon_english;
		}else if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.physics))){
			bgResource=R.drawable.bg_subject_physics;
			iconResource=R.drawable.icon_physics;
		}else if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.chemistry))){
			bgResource=R.drawable.bg_subject_chemistry;
			iconResource=R.drawable.icon_chemistry;
		}else if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.biology))){
			bgResource=R.drawable.bg_subject_biologic;
			iconResource=R.drawable.icon_biologic;
		}else if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.history))){
			bgResource=R.drawable.bg_subject_history;
			iconResource=R.drawable.icon_history;
		}else if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.politics))){
			bgResource=R.drawable.bg_subject_politics;
			iconResource=R.drawable.icon_politics;
		}else if(data.get(position).get("teacherSubject").equals(StudentApplication.getAppContext().getResources().getString(R.string.geography))){
			bgResource=R.drawable.bg_subject_geography;
			iconResource=R.drawable.icon_geography;
		}else{
			//其他学科使用杂学科图标
			bgResource=R.drawable.bg_subject_miscellaneous;
			iconResource=R.drawable.icon_miscellaneous;
		}
		holder.bgImage.setImageResource(bgResource);
		holder.subjectIcon.setImageResource(iconResource);
		holder.typeView.setText(""+data.get(position).get("teacherSubject"));
		// Same fallback as the click handler, also taken for a missing or null class; when neither
		// the row nor the stored student has a class, the recycled row keeps its previous grade text.
		if(data.get(position).get("studentClass")==null||StringUtils.isBlank(""+data.get(position).get("studentClass"))){
			Student student=UserInfoPreferences.getInstance().readStudent();
			if(student!=null&&student.getStdntClass()!=null){
				holder.gradeView.setText(CommonUtils.getGradeName(student.getStdntClass()));
			}
		}else{
			holder.gradeView.setText(CommonUtils.getGradeName(Integer.valueOf(""+data.get(position).get("studentClass"))));
		}
		holder.termView.setText(""+data.get(position).get("studentTermLocal"));
		return view;
	}

	/**
	 * The popup is built on the first long press of this listener and reused on later presses,
	 * keeping the content view inflated that first time.
	 */
	class DeleteLongClickListener implements View.OnLongClickListener {
		private int position;

		private PopupWindow popupWindow;

		public DeleteLongClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null);
			Button delete=(Button)view.findViewById(R.id.del);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "温馨提示");
					bundle.putString("message", "是否确认删除");
					bundle.putString("left", "确定");
					bundle.putString("right", "取消");
					// The left button confirms and the right button cancels: only onLeftClicked
					// acts, while the right, empty-area and dismiss callbacks do nothing.
					ConfirmDialogFragment dialog = (ConfirmDialogFragment) ConfirmDialogFragment.instantiate(activity, ConfirmDialogFragment.class.getName(), bundle);
					dialog.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
						@Override
						public void onRightClicked(DialogFragment dialog) {
						}
						@Override
						public void onLeftClicked(DialogFragment dialog) {
							((StudyNoteListActivity) activity).deleteNote(position, ""+data.get(position).get("id"));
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
					// The popup is dismissed only after the dialog is shown, so the confirmation
					// replaces the choice sheet on screen.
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
				// The popup is full-screen and focusable (the final true) so it takes input. A
				// background drawable is set alongside setOutsideTouchable so touches outside the
				// content can dismiss it.
				popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			
			// Anchored to the activity's view with id layout and shown at the bottom. Returning
			// true consumes the long press, so the row's click handler does not also fire.
			popupWindow.showAtLocation((View) activity.findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
			
			return true;
		}
	}
	

	/**
	 * Holds the row's child views in the view tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		LinearLayout layout;
		TextView typeView;
		TextView gradeView, termView;
		ImageView bgImage,subjectIcon;
	}
	
}
