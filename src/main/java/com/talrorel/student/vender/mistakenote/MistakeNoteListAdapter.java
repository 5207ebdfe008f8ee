/*
 * Backs the note grid with the list of server row maps and handles row gestures. A tap opens
 * MistakePageListActivity with the row's id and subject. A long press shows a bottom sheet whose
 * delete button asks for confirmation and then calls deleteMistakeNote on the hosting activity,
 * which later calls deleteMapForPosition on success. The confirm handler casts context to
 * MistakeNoteListActivity, so the adapter must be hosted by that activity.
 */
package com.talrorel.student.vender.mistakenote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.student.R;

import java.util.List;
import java.util.Map;

public class MistakeNoteListAdapter extends BaseAdapter {

	/**
	 * 内容
	 */
	private List<Map<String, Object>> list;

	private Activity context;

	/**
	 * The current delete sheet; each long press replaces it with a new one.
	 */
	private PopupWindow window;

	public MistakeNoteListAdapter(Activity mContext) {
		context = mContext;
	}

	public void setData(List<Map<String, Object>> mList) {
		list = mList;
		notifyDataSetChanged();
	}

	/**
	 * Appends when rows already exist; before any data, the incoming list becomes the backing
	 * list.
	 */
	public void addData(List<Map<String, Object>> mList) {
		if (list == null) {
			setData(mList);
		} else {
			list.addAll(mList);
			notifyDataSetChanged();
		}
	}

	public Map<String, Object> getPositionMap(int position) {
		return list.get(position);
	}

	public void deleteMapForPosition(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift after a delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mistakenote, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.term = (TextView) convertView.findViewById(R.id.term);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind, so a recycled row view acts on the position it
		// currently shows.
		holder.layout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
				Button btnDel = (Button) view.findViewById(R.id.del);
				btnDel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("温馨提示");
						builder.setMessage("是否确认删除");
						// The positive slot carries the cancel label with no action and the
						// negative slot carries the confirm label that deletes; swapping them
						// would change which button deletes.
						builder.setPositiveButton("取消", null);
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										((MistakeNoteListActivity) context)
												.deleteMistakeNote(
														position,
														list.get(position).get("id")
																+ "");
									}
								});
						builder.create().show();
						if (window != null) {
							window.dismiss();
						}
					}
				});
				Button btnCannel = (Button) view.findViewById(R.id.cannel);
				btnCannel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (window != null) {
							window.dismiss();
						}
					}
				});
				// -1 for width and height is MATCH_PARENT, so the sheet covers the screen.
				window = new PopupWindow(view, -1, -1);
				window.setTouchable(true);
				// Anchored to the activity's R.id.layout view rather than to the tapped row.
				window.showAtLocation(context.findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
				return true;
			}
		});
		holder.layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MistakePageListActivity.class);
				intent.putExtra("id", list.get(position).get("id") + "");
				// The subject name serves both as the next screen's title and as its
				// teacherSubject extra.
				intent.putExtra("title",
						list.get(position).get("teacherSubject") + "");
				intent.putExtra("teacherSubject",
						list.get(position).get("teacherSubject") + "");
				context.startActivity(intent);
			}
		});
		// Concatenating with "" shows a missing field as "null" instead of throwing.
		holder.type.setText("" + list.get(position).get("teacherSubject"));
		holder.grade.setText("" + list.get(position).get("studentClassLocal"));
		holder.term.setText("" + list.get(position).get("studentTermLocal"));
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		TextView type, grade, term;
	}
}
