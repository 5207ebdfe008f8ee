/*
 * Feeds a PinnedSectionListView with Item rows of two kinds: type 1 section headers, which stay
 * pinned, and type 0 plan rows with a title and a status button. A row whose isCompletedTodayLocal
 * is "false" gets a clickable button. Tapping it sends the row's id to Constant.STUDYPLANCOMPLETE
 * on a background AsyncTask while the shared ProgressDialog shows. On success the reply's state is
 * written back into the row's map and the adapter is notified, so getView redraws the status from
 * the map. setList replaces all rows and addList appends them.
 */
package com.talrorel.student.vender.studyplan;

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
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.studyplan.StudyPlanListActivity.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学习计划
 */
public class StudyPlanListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Rows in display order. Each Item's type becomes its view type, so every type must be 0 or 1
	 * to fit within getViewTypeCount.
	 */
	private ArrayList<Item> list = new ArrayList<Item>();
	private Context context;
	/**
	 * A single dialog built from the adapter's context and shared by every status request.
	 */
	private ProgressDialog dg;
	/**
	 * Latest status request; each button click replaces it.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;

	public StudyPlanListAdapter(Context mContext) {
		this.context = mContext;
		dg = new ProgressDialog(context);
	}

	/**
	 * Copies the caller's rows into the adapter's own list, so later structural changes to
	 * listData don't show until setList or addList is called again.
	 */
	public void setList(ArrayList<Item> listData) {
		list.clear();
		list.addAll(listData);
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
	public int getViewTypeCount() {
		// Two view types mean the ListView only hands back a recycled section view for a section
		// row and an item view for an item row. getView relies on this when it casts the tag.
		return 2;
	}

	public static class ViewHolderSection {
		TextView textView;
	}

	public static class ViewHolderItem {
		TextView textView;
		TextView btnStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSection holderSection = null;
		ViewHolderItem holderItem = null;
		Item item = getItem(position);
		if (convertView == null) {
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
			// The background is chosen by exact title match among three section titles; any other
			// title sets no background here.
			if (item.text.equals("本日计划")) {
				holderSection.textView.setBackgroundResource(R.drawable.text_green_bg);
			} else if (item.text.equals("本周计划")) {
				holderSection.textView.setBackgroundResource(R.drawable.text_blue_bg);
			} else if (item.text.equals("本月计划")) {
				holderSection.textView.setBackgroundResource(R.drawable.text_orange_bg);
			}
			holderSection.textView.setText(item.text);
		} else if (item.type == 0) {
			holderItem.textView.setText("" + item.map.get("title"));
			// The state is read as a string: a missing or null value hides the button, "false"
			// shows the clickable state and "true" the grey completed state.
			if ("null".equals("" + item.map.get("isCompletedTodayLocal"))) {
				holderItem.btnStatus.setVisibility(View.GONE);
			} else {
				holderItem.btnStatus.setVisibility(View.VISIBLE);
				if ("false".equals("" + item.map.get("isCompletedTodayLocal"))) {
					holderItem.btnStatus.setText("搞定");
					holderItem.btnStatus.setBackgroundColor(Color.parseColor("#21bafe"));
					holderItem.btnStatus.setTextColor(Color.WHITE);
					// Only the not-done state gets a click listener. The done state clears any
					// listener left on a recycled view.
					holderItem.btnStatus.setOnClickListener(new StatusViewOnclickListener(holderItem.btnStatus, item.map));
				} else if ("true".equals("" + item.map.get("isCompletedTodayLocal"))) {
					holderItem.btnStatus.setText("已搞定");
					holderItem.btnStatus.setOnClickListener(null);
					holderItem.btnStatus.setBackgroundColor(Color.parseColor("#dcdcdc"));
					holderItem.btnStatus.setTextColor(Color.parseColor("#454545"));
				}
			}
		}
		return convertView;
	}

	/**
	 * Bound to one row's button and data map, so the reply updates the map and button it was
	 * created for.
	 */
	class StatusViewOnclickListener implements View.OnClickListener {
		private TextView view;
		private Map<String, Object> dataMap;

		public StatusViewOnclickListener(TextView view, Map<String, Object> dataMap) {
			this.view = view;
			this.dataMap = dataMap;
		}

		@Override
		public void onClick(View v) {
			// The request runs off the main thread. The dialog is shown before it starts and
			// dismissed when the result arrives, whether or not it succeeded.
			task = new AsyncTask<String, String, Map<String, Object>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dg.show();
				}

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", dataMap.get("id") + "");
					Map<String, Object> result = null;
					try {
						// An exception becomes an error map from ErrorToastUtils, so onPostExecute
						// handles it on the same error path as a server error.
						result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANCOMPLETE, 0, map, null);
						return result;
					} catch (Exception e) {
						result = ErrorToastUtils.errorString2map(e.getMessage());
						return result;
					}
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);
					dg.dismiss();
					// On success the new state is read from the reply's extraInfo map, not derived
					// from the previous value.
					if ("0".equals(result.get("errorCode") + "")) {// 成功
						Map<String, Object> data = (Map<String, Object>) result.get("extraInfo");
						// The row's map takes the state from the reply, so a rebound row shows it.
						dataMap.put("isCompletedTodayLocal", data.get("isCompletedTodayLocal"));
						// Redraws the button at once for each of the three string forms the new
						// state can take.
						if ("false".equals(data.get("isCompletedTodayLocal") + "")) {
							view.setVisibility(View.VISIBLE);
							view.setText("搞定");
							view.setBackgroundColor(Color.parseColor("#21bafe"));
							view.setTextColor(Color.WHITE);
						} else if ("true".equals(data.get("isCompletedTodayLocal") + "")) {
							view.setVisibility(View.VISIBLE);
							view.setText("已搞定");
							view.setBackgroundColor(Color.parseColor("#dcdcdc"));
							view.setTextColor(Color.parseColor("#454545"));
						} else if ("null".equals(data.get("isCompletedTodayLocal") + "")) {
							view.setVisibility(View.GONE);
						}
						// After a successful reply the view stops taking clicks, whatever state
						// the server returns; the list is then rebound from the rows' maps, so a
						// recycled view shows the state of its own row.
						view.setClickable(false);
						StudyPlanListAdapter.this.notifyDataSetChanged();
					} else {
						// On failure only a toast appears; the row's map and button are left
						// unchanged, so the button can be tapped again.
						Toast.makeText(context, result.get("errorStr") + "", Toast.LENGTH_SHORT).show();
					}
				}
			};
			task.execute("do");
		}
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section rows (view type 1) stay pinned at the top while scrolling.
		return viewType == 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The Item's type is used directly as the view type, tying the 0 and 1 values to
		// getViewTypeCount and isItemViewTypePinned.
		return getItem(position).type;
	}
}
