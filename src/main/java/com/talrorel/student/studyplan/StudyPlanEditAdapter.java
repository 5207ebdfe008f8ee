/*
 * Binds a pinned-section list of plans in which section rows show a title and plan rows show a
 * title plus a status button. Pressing the button sends the opposite status to the STUDYPLANUPDATE
 * endpoint on a background task. On success, the task replaces that row in the held list with a
 * plan Item built from the reply and redraws the list. One progress dialog and one task field are
 * shared by all rows.
 */
package com.talrorel.student.studyplan;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.views.PinnedSectionListView;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.studyplan.StudyPlanEditActivity.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyPlanEditAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context context;
	private ProgressDialog dg;
	private AsyncTask<String, String, Map<String, Object>> task;

	/**
	 * The caller's list itself, not a copy: setList stores the reference, so addList and a status
	 * reply also change the caller's list.
	 */
	private ArrayList<Item> list;

	public StudyPlanEditAdapter(Context mContext) {
		context = mContext;
		dg = new ProgressDialog(mContext);
	}

	public void setList(ArrayList<Item> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the held list when there is one; with none yet, it simply adopts the given
	 * list.
	 */
	public void addList(ArrayList<Item> list) {
		if (this.list == null) {
			setList(list);
		} else {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Zero until setList has been given a list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Item getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int location = position;
		ViewHolderSection holderSection = null;
		ViewHolderItem holderItem = null;

		Item item = getItem(position);

		// type 1 = section header, type 0 = plan item
		if (convertView == null) {
			// A recycled convertView matches this row's type because getItemViewType returns
			// item.type and getViewTypeCount is 2, so the tag cast below finds the right holder; a
			// type other than 0 or 1 leaves both holders null.
			if (item.type == 1) {
				holderSection = new ViewHolderSection();

				convertView = LayoutInflater.from(context).inflate(R.layout.item_studyplan_section, null);

				holderSection.textView = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holderSection);
			} else if (item.type == 0) {
				holderItem = new ViewHolderItem();

				convertView = LayoutInflater.from(context).inflate(R.layout.item_studyplan_item, null);

				holderItem.textView = (TextView) convertView.findViewById(R.id.title);
				holderItem.btnStatus = (TextView) convertView.findViewById(R.id.status);

				convertView.setTag(holderItem);
			}

		} else {
			if (item.type == 1) {
				holderSection = (ViewHolderSection) convertView.getTag();
			} else if (item.type == 0) {
				holderItem = (ViewHolderItem) convertView.getTag();
			}
		}

		if (item.type == 1) {
			// The three known section titles pick green, blue and orange backgrounds; any other
			// title keeps whatever background the view already had.
			if(item.text.equals("本日计划")){
				holderSection.textView.setBackgroundResource(R.drawable.text_green_bg);
			}else if(item.text.equals("本周计划")){
				holderSection.textView.setBackgroundResource(R.drawable.text_blue_bg);
			}else if(item.text.equals("本月计划")){
				holderSection.textView.setBackgroundResource(R.drawable.text_orange_bg);
			}
			holderSection.textView.setText(item.text);
		} else if (item.type == 0) {
			holderItem.textView.setText(""+item.map.get("title"));
			holderItem.btnStatus.setVisibility(View.VISIBLE);
			// status is parsed from its text, so every plan map needs an integer status: 0 shows
			// the grey label, any other value the blue one.
			if(Integer.parseInt(""+item.map.get("status"))==0){
				holderItem.btnStatus.setText("启动");
				holderItem.btnStatus.setBackgroundColor(Color.parseColor("#dcdcdc"));
				holderItem.btnStatus.setTextColor(Color.parseColor("#454545"));
			}else{
				holderItem.btnStatus.setText("终止");
				holderItem.btnStatus.setBackgroundColor(Color.parseColor("#21bafe"));
				holderItem.btnStatus.setTextColor(Color.WHITE);
			}
			// A fresh listener is set on every bind, so a recycled button acts on the map and
			// position of the row it now shows.
			holderItem.btnStatus.setOnClickListener(new StatusViewOnclickListener(holderItem.btnStatus, item.map, location));
		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	public static class ViewHolderSection {
		TextView textView;
	}

	public static class ViewHolderItem {
		TextView textView;
		TextView btnStatus;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class StatusViewOnclickListener implements View.OnClickListener {
		private TextView view;
		private Map<String, Object> dataMap;
		int position;

		public StatusViewOnclickListener(TextView view, Map<String, Object> dataMap, int position) {
			this.view = view;
			this.position = position;
			this.dataMap = dataMap;
		}

		@Override
		public void onClick(View v) {
			// This flag on StudyPlanListActivity is set before the request starts, whether or not
			// the request later succeeds.
			StudyPlanListActivity.isModefy=true;
			task = new AsyncTask<String, String, Map<String, Object>>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dg.show();
				}

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					Map<String, Object> sm = new HashMap<String, Object>();
					sm.put("id", "" + dataMap.get("id"));
					// The sent status is the opposite of the current one: 0 becomes 1, and any
					// other value, such as 2, becomes 0.
					if(Integer.parseInt(dataMap.get("status").toString())==0){
						sm.put("status", 1);
					}else{
						sm.put("status", 0);
					}
					
					Map<String, Object> result = null;
					try {
						result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANUPDATE, 0, sm, null);
					} catch (Exception e) {
						result = ErrorToastUtils.errorString2map(e.getMessage());
					}
					return result;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);
					dg.dismiss();
					if ("0".equals("" + result.get("errorCode"))) {
						// The reply's results map replaces the row at the position saved at bind
						// time, as a plan Item with no text. The button is then restyled at once:
						// blue for status 1, grey for anything else.
						Map<String, Object> map = (Map<String, Object>) result.get("results");
						
						Item item = new Item(0, null, map);
						list.set(position, item);
						notifyDataSetChanged();
						
						if(Integer.parseInt(map.get("status").toString())==1){
							view.setText("终止");
							view.setBackgroundColor(Color.parseColor("#21bafe"));
							view.setTextColor(Color.WHITE);
						}else{
							view.setText("启动");
							view.setBackgroundColor(Color.parseColor("#dcdcdc"));
							view.setTextColor(Color.parseColor("#454545"));
						}
					}else{
						Toast.makeText(context, ""+result.get("errorStr"), Toast.LENGTH_SHORT).show();
					}
				}

			};

			task.execute("do");
		}

	}
}
