/*
 * Backs the pinned-section list on the plan editing screen. Rows of view type 1 are section
 * headers that stay pinned, and rows of type 0 are plans with a button that starts or stops them.
 * Tapping the button runs an AsyncTask that posts the flipped status to the plan update endpoint
 * and shows the shared progress dialog while it runs. On success the row is replaced by an item
 * built from the server's reply and the list redraws. Rows come from setList, which keeps the
 * caller's list object, or from addList, which appends to it.
 */
package com.talrorel.student.home.bag.studyplan;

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
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyPlanEditAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context context;

	/**
	 * One dialog for all rows: shown when a toggle starts and dismissed when its result arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds only the most recently started toggle task; each click replaces it.
	 */
	private AsyncTask<String, String, Map<String, Object>> loadTask;

	private ArrayList<StudyPlanEditActivity.PlanItem> items;
	
	public StudyPlanEditAdapter(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
	}

	public void setList(ArrayList<StudyPlanEditActivity.PlanItem> list) {
		items = list;
		notifyDataSetChanged();
	}

	public void addList(ArrayList<StudyPlanEditActivity.PlanItem> list) {
		if(items == null) {
			setList(list);
		} else {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Zero until setList or addList has supplied a list; getItemAt needs that list.
		return items == null ? 0 : items.size();
	}

	public StudyPlanEditActivity.PlanItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Relies on getViewTypeCount and getItemViewType, so the list only passes back a convertView
	 * of the same type and the tag cast matches the row's holder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		SectionHolder sectionHolder = null;
		
		View view = convertView;
		final StudyPlanEditActivity.PlanItem planItem = getItemAt(position);
		if(convertView == null) {
			  if(planItem.viewType == 1) {
				sectionHolder = new SectionHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_studyplan_section, null);
				sectionHolder.title = (TextView)view.findViewById(R.id.title);
				view.setTag(sectionHolder);
			} else if(planItem.viewType == 0) {
				itemHolder = new ItemHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_studyplan_item, null);
				itemHolder.title = (TextView)view.findViewById(R.id.title);
				itemHolder.status = (TextView)view.findViewById(R.id.status);
				view.setTag(itemHolder);
			}
		} else {
			if(planItem.viewType == 1) {
				sectionHolder = (SectionHolder)convertView.getTag();
			} else if(planItem.viewType == 0) {
				itemHolder = (ItemHolder)convertView.getTag();
			}
		}
		
		// Only the three fixed section titles pick a background. Any other title keeps whatever
		// background the reused header had.
		if(planItem.viewType == 1) {
			if(planItem.title.equals("本日计划")) {
				sectionHolder.title.setBackgroundResource(R.drawable.text_green_bg);
			} else if(planItem.title.equals("本周计划")) {
				sectionHolder.title.setBackgroundResource(R.drawable.text_blue_bg);
			} else if(planItem.title.equals("本月计划")) {
				sectionHolder.title.setBackgroundResource(R.drawable.text_orange_bg);
			}
			sectionHolder.title.setText(planItem.title);
		} else if(planItem.viewType == 0) {
			itemHolder.title.setText(""+planItem.data.get("title"));
			itemHolder.status.setVisibility(View.VISIBLE);
			// status must parse as an integer: 0 offers the start label on grey, and any other
			// number the stop label on blue.
			if(Integer.parseInt(""+planItem.data.get("status")) == 0) {
				itemHolder.status.setText("启动");
				itemHolder.status.setBackgroundColor(Color.parseColor("#dcdcdc"));
				itemHolder.status.setTextColor(Color.parseColor("#454545"));
			} else {
				itemHolder.status.setText("终止");
				itemHolder.status.setBackgroundColor(Color.parseColor("#21bafe"));
				itemHolder.status.setTextColor(Color.parseColor("#ffffff"));
			}

			// A new listener is attached on every bind, so it captures this row's view, data map
			// and position.
			itemHolder.status.setOnClickListener(new StatusToggleListener(itemHolder.status, planItem.data, position));
		}
		
		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Section rows, type 1, stay pinned at the top while their plans scroll beneath them.
		return viewType == 1;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the viewType values 0 and 1 that rows carry.
		return 2;
	}
	
	public static class ItemHolder {
		TextView title;
		TextView status;
	}
	
	public static class SectionHolder {
		TextView title;
	}
	
	/**
	 * Binds a click to one row's status view, data map and list position, which the asynchronous
	 * result uses later.
	 */
	class StatusToggleListener implements View.OnClickListener {
		private TextView statusView;
		
		private Map<String, Object> item;
		
		int position;
		
		public StatusToggleListener(TextView statusView, Map<String, Object> item, int position) {
			this.statusView = statusView;
			this.position = position;
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			// Raised before the request starts, so it is set even when the toggle then fails.
			StudyPlanListActivity.needRefresh = true;
			//开始异步
			loadTask = new AsyncTask<String, String, Map<String, Object>>() {
				@Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            progressDialog.show();
		        }
				
				@Override
				protected Map<String, Object> doInBackground(String... params) {
					Map<String, Object> data = requestToggle(params);
					return data;
				}
				
				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					handleResult(result);
				}
				
				protected Map<String, Object> requestToggle(String... params) {
					Map<String, Object> result = null;
					Map<String, Object> postParams = new HashMap<String, Object>();
					postParams.put("id", ""+item.get("id"));
					// Posts the opposite status: 0 becomes 1 and any other value becomes 0. A plan
					// with status "1" is sent 0.
					if(Integer.parseInt(item.get("status").toString()) == 0) {
						postParams.put("status", 1);
					} else {
						postParams.put("status", 0);
					}
					
					try {
						result = JsonUtil.request(ApiConfig.planUpdateUrl, 0, postParams, null);
					} catch (Exception e) {
						result = MessageUtil.buildErrorMap(e.getMessage());
					}
					
					return result;
				}
				
				protected void handleResult(Map<String, Object> result) {
					super.onPostExecute(result);

					// Dismissed before the outcome is checked, so the dialog closes on success and
					// on error alike.
					progressDialog.dismiss();
					
					// errorCode 0 marks success; anything else shows the server's errorStr in a
					// toast.
					if("0".equals(""+result.get("errorCode"))) {
						Map<String, Object> data = (Map<String, Object>)result.get("results");
						StudyPlanEditActivity.PlanItem planItem = new StudyPlanEditActivity.PlanItem(0, null, data);

						// Overwrites the row at the position captured when the listener was bound,
						// using the returned results map, then redraws the list.
						items.set(position, planItem);

						notifyDataSetChanged();
						// Also updates the tapped button at once from the returned status: 1 shows
						// the stop label and anything else the start label.
						if(Integer.parseInt(data.get("status").toString()) == 1) {
							statusView.setText("终止");
							statusView.setBackgroundColor(Color.parseColor("#00aaed"));
							statusView.setTextColor(Color.parseColor("#ffffff"));
						} else {
							statusView.setText("启动");
							statusView.setBackgroundColor(Color.parseColor("#dcdcdc"));
							statusView.setTextColor(Color.parseColor("#454545"));
						}
					} else {
						Toast.makeText(context, ""+result.get("errorStr"), Toast.LENGTH_SHORT).show();
					}
				}
			};
			
			// The parameter is passed through to requestToggle, which does not read it; the item
			// and status come from the captured fields.
			loadTask.execute("do");
			//结束异步
		}
	}
}
