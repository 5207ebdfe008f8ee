/*
 * Binds a pinned-section list of plans in which each plan row may carry a button for today's
 * state. Whether the button shows, and how it looks, depends on the text of the row map's
 * isCompletedTodayLocal value. Pressing it posts the plan id to the STUDYPLANCOMPLETE endpoint on
 * a background task. On success, the task writes the reply's value back into the row map and
 * redraws. Section rows stay pinned while scrolling, and one progress dialog and one task field
 * serve all rows.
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
import com.talrorel.student.studyplan.StudyPlanListActivity.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyPlanListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context context;
	private ProgressDialog dg;
	private AsyncTask<String, String, Map<String, Object>> task;

	/**
	 * Held by reference, so addList appends into the very list the caller passed to setList.
	 */
	private ArrayList<Item> list;

	public StudyPlanListAdapter(Context mContext) {
		context = mContext;
		dg = new ProgressDialog(mContext);
	}

	public void setList(ArrayList<Item> list) {
		this.list = list;
		notifyDataSetChanged();
	}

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
		ViewHolderSection holderSection = null;
		ViewHolderItem holderItem = null;

		Item item = getItem(position);

		// Item.SECTION and Item.ITEM double as view types while getViewTypeCount is 2, so they
		// must be distinct values from 0 to 1; a recycled convertView then carries the holder of
		// its own type.
		if (convertView == null) {
			if (item.type == Item.SECTION) {
				holderSection = new ViewHolderSection();

				convertView = LayoutInflater.from(context).inflate(R.layout.item_studyplan_section, null);

				holderSection.textView = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holderSection);
			} else if (item.type == Item.ITEM) {
				holderItem = new ViewHolderItem();

				convertView = LayoutInflater.from(context).inflate(R.layout.item_studyplan_item, null);

				holderItem.textView = (TextView) convertView.findViewById(R.id.title);
				holderItem.btnStatus = (TextView) convertView.findViewById(R.id.status);

				convertView.setTag(holderItem);
			}

		} else {
			if (item.type == Item.SECTION) {
				holderSection = (ViewHolderSection) convertView.getTag();
			} else if (item.type == Item.ITEM) {
				holderItem = (ViewHolderItem) convertView.getTag();
			}
		}

		if (item.type == Item.SECTION) {
			// Known section titles get a green, blue or orange background; other titles keep the
			// background the recycled view already had.
			if(item.text.equals("本日计划")){
				holderSection.textView.setBackgroundResource(R.drawable.text_green_bg);
			}else if(item.text.equals("本周计划")){
				holderSection.textView.setBackgroundResource(R.drawable.text_blue_bg);
			}else if(item.text.equals("本月计划")){
				holderSection.textView.setBackgroundResource(R.drawable.text_orange_bg);
			}
			holderSection.textView.setText(item.text);
		} else if (item.type == Item.ITEM) {
			holderItem.textView.setText(""+item.map.get("title"));
			// The value is compared as text, so a missing key or a null value gives "null" and
			// hides the button. "false" shows the blue label and "true" the grey one, whether the
			// value is a Boolean or a string.
			if("null".equals(""+item.map.get("isCompletedTodayLocal"))){
				holderItem.btnStatus.setVisibility(View.GONE);
			}else{
				holderItem.btnStatus.setVisibility(View.VISIBLE);
				if("false".equals(""+item.map.get("isCompletedTodayLocal"))){
					holderItem.btnStatus.setText("搞定");
					holderItem.btnStatus.setBackgroundColor(Color.parseColor("#21bafe"));
					holderItem.btnStatus.setTextColor(Color.WHITE);
				}else if("true".equals(""+item.map.get("isCompletedTodayLocal"))){
					holderItem.btnStatus.setText("已搞定");
					holderItem.btnStatus.setBackgroundColor(Color.parseColor("#dcdcdc"));
					holderItem.btnStatus.setTextColor(Color.parseColor("#454545"));
				}
				// The listener is attached only when the button is visible, and is replaced on
				// each such bind, so it targets the map of the row now shown.
				holderItem.btnStatus.setOnClickListener(new StatusViewOnclickListener(holderItem.btnStatus, item.map));
			}
		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == Item.SECTION;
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

		public StatusViewOnclickListener(TextView view, Map<String, Object> dataMap) {
			this.view = view;
			this.dataMap = dataMap;
		}

		@Override
		public void onClick(View v) {
			task = new AsyncTask<String, String, Map<String, Object>>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dg.show();
				}

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					Map<String, Object> sm = new HashMap<String, Object>();
					// Only the plan id is sent; the new state comes from the server's reply rather
					// than being flipped on the client.
					sm.put("id", "" + dataMap.get("id"));
					Map<String, Object> result = null;
					try {
						result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANCOMPLETE, 0, sm, null);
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
						// The row's map takes the state from the server reply and the list is
						// rebound, so a recycled view always shows the state of its own row.
						Map<String, Object> map = (Map<String, Object>) result.get("extraInfo");
						dataMap.put("isCompletedTodayLocal", map.get("isCompletedTodayLocal"));
						// The button is restyled at once with the same three-way mapping as
						// getView; any other value leaves it as it was.
						if("false".equals(""+map.get("isCompletedTodayLocal"))){
							view.setVisibility(View.VISIBLE);
							view.setText("搞定");
							view.setBackgroundColor(Color.parseColor("#21bafe"));
							view.setTextColor(Color.WHITE);
						}else if("true".equals(""+map.get("isCompletedTodayLocal"))){
							view.setVisibility(View.VISIBLE);
							view.setText("已搞定");
							view.setBackgroundColor(Color.parseColor("#dcdcdc"));
							view.setTextColor(Color.parseColor("#454545"));
						}else if("null".equals(""+map.get("isCompletedTodayLocal"))){
							view.setVisibility(View.GONE);
						}
						StudyPlanListAdapter.this.notifyDataSetChanged();
					}else{
						// On failure, neither the row map nor the button changes, and errorStr is
						// shown as a toast.
						Toast.makeText(context, ""+result.get("errorStr"), Toast.LENGTH_SHORT).show();
					}
				}

			};

			task.execute("do");
		}

	}
}
