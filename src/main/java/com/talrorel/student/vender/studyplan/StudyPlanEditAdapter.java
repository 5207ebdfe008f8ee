/*
 * Backs an editable study plan list where pinned section headers sit above plan rows, and each row
 * carries a status button that toggles the plan on the server. getView binds each row from its
 * item. A click on the button starts an AsyncTask that sends the flipped status, shows the shared
 * progress dialog meanwhile, and puts the server's returned plan back into the list at that row's
 * position. A click also sets StudyPlanListActivity.isModefy, so that screen reloads its data the
 * next time it restarts.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyPlanEditAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * The caller's list is stored as is, with no copy, so the set() in onPostExecute changes the
	 * caller's list as well. It stays null until setList or addList is called.
	 */
	private ArrayList<StudyPlanEditActivity.Item> list;
	private Context context;
	/**
	 * One dialog is shared by every status click in this adapter.
	 */
	private ProgressDialog dg;

	public StudyPlanEditAdapter(Context mContext) {
		this.context = mContext;
		dg = new ProgressDialog(mContext);
	}

	public void setList(ArrayList<StudyPlanEditActivity.Item> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * If no list is held yet, the passed list is adopted as it is; otherwise its entries are
	 * appended to the held list.
	 */
	public void addList(ArrayList<StudyPlanEditActivity.Item> list) {
		if (this.list == null) {
			setList(list);
		} else {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Returning 0 while the list is null lets the ListView be bound before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public StudyPlanEditActivity.Item getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an entry's id changes if the entries before it change.
		return position;
	}

	// item type 1 is a section header, 0 is a plan entry
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolderItem holderItem = null;
		ViewHolderSection holderSection = null;

		StudyPlanEditActivity.Item item = getItem(position);

		// Recycled views come only from rows of the same view type, because getItemViewType and
		// getViewTypeCount are overridden below, so the tag cast matches the holder this branch
		// created.
		if (convertView == null) {
			if (item.type == 1) {
				holderSection = new ViewHolderSection();
				view = LayoutInflater.from(context).inflate(R.layout.item_studyplan_section, null);
				holderSection.textView = (TextView) view.findViewById(R.id.title);

				view.setTag(holderSection);

			} else if (item.type == 0) {
				holderItem = new ViewHolderItem();
				view = LayoutInflater.from(context).inflate(R.layout.item_studyplan_item, null);
				holderItem.textView = (TextView) view.findViewById(R.id.title);
				holderItem.btnStatus = (TextView) view.findViewById(R.id.status);

				view.setTag(holderItem);
			}

		} else {
			view = convertView;
			if (item.type == 1) {
				holderSection = (ViewHolderSection) convertView.getTag();

			} else if (item.type == 0) {
				holderItem = (ViewHolderItem) convertView.getTag();
			}
		}

		if (item.type == 1) {

			// The header background is picked by matching the exact header text; any other text
			// keeps the background the view already had.
			if (item.text.equals("本日计划")) {
				holderSection.textView.setBackgroundResource(R.drawable.text_green_bg);
			} else if (item.text.equals("本周计划")) {
				holderSection.textView.setBackgroundResource(R.drawable.text_blue_bg);
			} else if (item.text.equals("本月计划")) {
				holderSection.textView.setBackgroundResource(R.drawable.text_orange_bg);
			}
			holderSection.textView.setText(item.text);

		} else if (item.type == 0) {
			// Concatenating with "" turns a missing title into the text "null" instead of
			// throwing.
			holderItem.textView.setText("" + item.map.get("title"));
			holderItem.btnStatus.setVisibility(View.VISIBLE);

			// Status 0 gets the grey label; any other integer gets the blue label with white text.
			// onPostExecute applies the same two styles, and the status value must be an integer
			// string or parseInt throws here.
			if (Integer.parseInt("" + item.map.get("status")) == 0) {
				holderItem.btnStatus.setText("启动");
				holderItem.btnStatus.setBackgroundColor(Color.parseColor("#dcdcdc"));
				holderItem.btnStatus.setTextColor(Color.parseColor("#454545"));
			} else {
				holderItem.btnStatus.setText("终止");
				holderItem.btnStatus.setBackgroundColor(Color.parseColor("#21bafe"));
				holderItem.btnStatus.setTextColor(Color.WHITE);
			}

			// A new listener is made on every bind, so it captures this row's map and position as
			// they are at this moment.
			holderItem.btnStatus.setOnClickListener(new StatusViewOnclickListener(holderItem.btnStatus,item.map,position));
		}

		return view;
	}

	class StatusViewOnclickListener implements View.OnClickListener {
		private Map<String, Object> dataMap;
		private TextView view;
		int position;

		public StatusViewOnclickListener(TextView view, Map<String, Object> map, int position) {
			this.view = view;
			this.position = position;
			this.dataMap = map;

		}

		@Override
		public void onClick(View v) {
			// The flag is set before the request runs, whatever its outcome.
			StudyPlanListActivity.isModefy = true;
			task = new AsyncTask<String, String, Map<String, Object>>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dg.show();
				}

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", "" + dataMap.get("id"));

					// The request sends the opposite status: a current 0 sends 1, and any other
					// value sends 0.
					if (Integer.parseInt("" + dataMap.get("status").toString()) == 0) {
						map.put("status", 1);
					} else {
						map.put("status", 0);
					}

					try {
						return JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANUPDATE, 0, map, null);
					} catch (Exception e) {
						// An exception becomes an error map, so onPostExecute always gets a map to
						// read errorCode from.
						return ErrorToastUtils.errorString2map(e.getMessage());
					}
				}

				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);

					dg.dismiss();
					// Adding "" makes a numeric 0 compare as "0" and a missing code as "null", so
					// only "0" counts as success.
					String errorCode = result.get("errorCode") + "";
					if ("0".equals(errorCode)) {
						Map<String, Object> map = (Map<String, Object>) result.get("results");

						// The row is rebuilt as a type-0 item with no text, using the plan map the
						// server returned, and it replaces the entry at the position captured at
						// bind time.
						StudyPlanEditActivity.Item item = new StudyPlanEditActivity.Item(0, null, map);

						list.set(position, item);
						notifyDataSetChanged();

						// The clicked label is also restyled straight from the returned status,
						// using the same styles as getView.
						if (Integer.parseInt(map.get("status").toString()) == 1) {
							view.setText("终止");
							view.setBackgroundColor(Color.parseColor("#21bafe"));
							view.setTextColor(Color.WHITE);
						} else {
							view.setText("启动");
							view.setBackgroundColor(Color.parseColor("#dcdcdc"));
							view.setTextColor(Color.parseColor("#454545"));
						}
					} else {
						Toast.makeText(context, "" + result.get("errorStr"), Toast.LENGTH_SHORT).show();
					}
				}
			};
			task.execute("do");
		}
	}

	/**
	 * Each click replaces this field, so it refers only to the most recently started request.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;

	public static class ViewHolderSection {
		TextView textView;
	}

	public static class ViewHolderItem {
		TextView textView;
		TextView btnStatus;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section headers, type 1, stay pinned at the top while scrolling.
		return viewType == 1;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types, matching the item type values 0 and 1 that getItemViewType
		// returns.
		return 2;
	}

}
