/*
 * Binds each mistake entry map from the server to a row showing a photo, title, class/subject line
 * and creation time. The activity fills it with setData on a fresh load, addData on load-more and
 * deleteMapForPosition after a confirmed delete. A tap opens the detail screen for the row's id. A
 * long press shows a full-screen delete sheet and then a confirmation dialog that calls back into
 * MistakePageListActivity.
 */
package com.talrorel.student.vender.mistakenote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.avatar.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class MistakePageListAdapter extends BaseAdapter {
	/** 上下文 */
	private Activity context;
	/** 列表数据 */
	private List<Map<String, Object>> list;
	/**
	 * The context must be a MistakePageListActivity, because the delete confirmation casts it to
	 * call deleteMistakeNote.
	 */
	public MistakePageListAdapter(Activity mContext) {
		context = mContext;
	}

	/**
	 * 设定列表数据
	 * 
	 * @param mList
	 */
	public void setData(List<Map<String, Object>> mList) {
		// The given list is kept, not copied, so later appends and removals change it in place.
		list = mList;
		notifyDataSetChanged();
	}

	/**
	 * 追加列表数据
	 * 
	 * @param mList
	 */
	public void addData(List<Map<String, Object>> mList) {
		// Before any setData has run, the first append simply becomes the list.
		if (list == null) {
			setData(mList);
		} else {
			list.addAll(mList);
			notifyDataSetChanged();
		}
	}

	public Map<String, Object> getMapForPosition(int position) {
		return list.get(position);
	}

	public int getCount() {
		// With no data yet the count is zero, so nothing is drawn before the first response.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they shift after a row is deleted.
		return position;
	}

	/** 对话框 */
	private PopupWindow window;
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a row is inflated only when convertView is null, and its views are
		// cached in a ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mistakepage, null);
			holder.layout =  (LinearLayout) convertView.findViewById(R.id.layout_layout);
			holder.image = (CircularImage) convertView.findViewById(R.id.type);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set on every bind, not only on inflate, so a recycled row's handlers
		// capture its current position rather than the one it was first built for.
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				View dialogView = LayoutInflater.from(context).inflate(
						R.layout.dialog_delete, null);
				Button btnDel = (Button) dialogView.findViewById(R.id.del);
				btnDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("温馨提示");
						builder.setMessage("是否确认删除");
						builder.setPositiveButton("取消", null);
						// The positive button is labelled 取消 and does nothing, while this negative
						// button, labelled 确定, performs the delete for this row's id.
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										((MistakePageListActivity) context).deleteMistakeNote(position,""+ list.get(position).get("id"));
									}
								});

						builder.create().show();
						// The delete sheet closes as soon as the confirmation dialog is shown.
						if (window != null)
							window.dismiss();
					}
				});
				Button btnCannel = (Button) dialogView
						.findViewById(R.id.cannel);
				btnCannel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (window != null)
							window.dismiss();
					}
				});
				// The sheet fills the screen and is shown at the bottom of the activity's
				// layout_layout view; window always refers to the most recent sheet.
				window = new PopupWindow(dialogView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				window.setTouchable(true);
				window.showAtLocation(context.findViewById(R.id.layout_layout),
						Gravity.BOTTOM, 0, 0);
				return true;
			}
		});
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MistakePageDetailActivity.class);
				intent.putExtra("0x10000", 65537);
				intent.putExtra("id", ""+ list.get(position).get("id"));
				context.startActivity(intent);
			}
		});

		ImageLoader.getInstance().displayImage(""+ list.get(position).get("mistakePhoto"),holder.image);
		holder.title.setText(""+ list.get(position).get("title"));
		// The content line is "class,subject" when studentClassLocal is non-empty, otherwise just
		// the subject, e.g. "Class 2,Math" versus "Math".
		Map<String, Object> mistakeNoteIDLocal = (Map<String, Object>) list.get(position).get("mistakeNoteIDLocal");
		if(mistakeNoteIDLocal.get("studentClassLocal")!=null&&("" + mistakeNoteIDLocal.get("studentClassLocal")).length()>0){
			holder.content.setText(mistakeNoteIDLocal.get("studentClassLocal")+","+mistakeNoteIDLocal.get("teacherSubject"));
		}else{
			holder.content.setText(""+mistakeNoteIDLocal.get("teacherSubject"));
		}
		holder.time.setText(""+ list.get(position).get("createTime"));
		return convertView;
	}
	
	/**
	 * Removes by index, so position must match the entry that was deleted on the server.
	 */
	public void deleteMapForPosition(int position){
		list.remove(position);
		notifyDataSetChanged();
	}

	class ViewHolder {
		LinearLayout layout;
		CircularImage image;
		TextView title;
		TextView content;
		TextView time;
	}
}
