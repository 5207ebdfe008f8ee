/*
 * Supplies the rows of the study page list from server maps and binds each one to a reused row
 * view. The activity replaces the rows with setData on a first-page load, appends with addData for
 * later pages and drops one with deleteMapForPosition after a confirmed delete. A long press opens
 * a popup whose delete button asks for confirmation and then calls the hosting activity's
 * deleteStudyNote, so the adapter must be created with a StudyPageListActivity.
 */
package com.talrorel.student.vender.studynote;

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

public class StudyPageListAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Null until the first setData or addData; getCount treats that as an empty list.
	 */
	private List<Map<String, Object>> list;
	
	public StudyPageListAdapter(Activity mContext){
		this.context = mContext;
	}
	
	public void setData(List<Map<String, Object>> mList){
		this.list = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * With no list yet, the incoming list itself becomes the backing list; later pages are
	 * appended to it in place.
	 */
	public void addData(List<Map<String, Object>> mList){
		if(list == null){
			setData(mList);
		}else{
			list.addAll(mList);
			notifyDataSetChanged();
		}
	}
	
	public Map<String, Object> getMapForPosition(int position){
		return list.get(position);
	}
	
	public void deleteMapForPosition(int position){
		list.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift after a deletion.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in the tag holder; recycled
		// rows reuse them.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_studypage, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_layout);
			holder.image = (CircularImage) convertView.findViewById(R.id.type);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set on every bind, so a recycled row uses the current position, not the
		// one it was first built for.
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				 View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete,null);
				 Button btnDel = (Button) view.findViewById(R.id.del);
				 btnDel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("温馨提示");
						builder.setMessage("是否确认删除");
						// The positive button, labelled cancel, only closes the dialog; the
						// negative one, labelled confirm, performs the delete.
						builder.setPositiveButton("取消", null);
						builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((StudyPageListActivity)context).deleteStudyNote(position, list.get(position).get("id")+"");
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
						// The popup closes as soon as the dialog appears, whatever the user then
						// picks.
						if(window != null ){
							window.dismiss();
						}
					}
				});
				 Button btnCannel = (Button) view.findViewById(R.id.cannel);
				 btnCannel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(window != null ){
							window.dismiss();
						}
					}
				});
				 // The popup fills the screen, anchored at the bottom of the first layout_layout
				 // view found in the activity; it is kept in window so both button handlers can
				 // close it.
				 window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				 window.setTouchable(true);
				 window.showAtLocation(context.findViewById(R.id.layout_layout), Gravity.BOTTOM, 0, 0);
				 
				 
				 
				return true;
			}
		});
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,StudyPageDetailActivity.class);
				intent.putExtra("0x10000", 65537);
				intent.putExtra("id", ""+list.get(position).get("id"));
				context.startActivity(intent);
			}
		});
		// Only the first photo is shown; a missing or empty photo list hides the image, so a
		// recycled row does not keep an old picture.
		List<String> photos = (List<String>) list.get(position).get("studyPhotosLocal");
		if (photos == null || photos.size() == 0) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photos.get(0), holder.image);
		}
		holder.title.setText("" + list.get(position).get("title"));
		@SuppressWarnings("unchecked")
		Map<String, Object> teacher = (Map<String, Object>) list.get(position).get("studyNoteIDLocal");
		// Joins class and subject from the nested map with a comma, e.g. "Class 3,Math".
		holder.content.setText(teacher.get("studentClassLocal") + "," + teacher.get("teacherSubject"));
		holder.time.setText(""+list.get(position).get("createTime"));
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout layout;
		CircularImage image;
		TextView title;
		TextView content;
		TextView time;
	}
	/**
	 * One popup reference shared by all rows; each long press replaces it.
	 */
	private PopupWindow window;
}
