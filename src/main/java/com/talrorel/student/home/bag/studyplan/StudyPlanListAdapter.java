/*
 * Backs the pinned-section list of study plans. Type 1 rows are pinned section headers, and type 0
 * rows are plans whose status link shows whether today's check-in is done. Tapping an unfinished
 * link runs an AsyncTask that posts the plan id to the completion endpoint. The reply's
 * isCompletedTodayLocal is written back into the row's data map. The link is then redrawn, or the
 * list is refreshed if the view now shows another plan. setList copies rows into the adapter's own
 * list, so the caller's list object is not kept.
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

public class StudyPlanListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context context;

	/**
	 * Shared by every row: shown when a completion request starts and dismissed when its reply
	 * arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Keeps only the task from the latest click; each new click replaces it.
	 */
	private AsyncTask<String, String, Map<String, Object>> loadTask;

	/**
	 * Created up front and not reassigned in this class, so count and lookups work before any data
	 * arrives.
	 */
	private ArrayList<StudyPlanListActivity.PlanListItem> items = new ArrayList<StudyPlanListActivity.PlanListItem>();

	public StudyPlanListAdapter(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
	}

	/**
	 * Clears then copies, so later changes to the caller's list do not reach the adapter.
	 */
	public void setList(ArrayList<StudyPlanListActivity.PlanListItem> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void addList(ArrayList<StudyPlanListActivity.PlanListItem> list) {
		if(items == null) {
			setList(list);
		} else {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public StudyPlanListActivity.PlanListItem getItemAt(int position) {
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
	 * View types 0 and 1 are reported to the list, so a recycled convertView always carries the
	 * holder type this row expects.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		SectionHolder sectionHolder = null;
		
		View view = convertView;
		final StudyPlanListActivity.PlanListItem planItem = getItemAt(position);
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
		
		// The three known section titles choose green, blue or orange. Other titles keep the
		// reused header's previous background.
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
			// Tags the status view with the plan's own data map. The completion listener compares
			// against this tag to tell whether the view still shows its plan.
			itemHolder.status.setTag(planItem.data);
			//字段缺失时拼接结果为"null"
			if("null".equals(""+planItem.data.get("isCompletedTodayLocal"))) {
				itemHolder.status.setVisibility(View.GONE);
			} else {
				itemHolder.status.setVisibility(View.VISIBLE);
				//false则显示文字链接未完成
				if("false".equals(""+planItem.data.get("isCompletedTodayLocal"))) {
					//需要点击进去打卡
					itemHolder.status.setText(R.string.have_not_finished);
					// Re-enabled and given a fresh listener on each bind, because a reused view
					// may have been disabled by a finished row.
					itemHolder.status.setEnabled(true);
					itemHolder.status.setOnClickListener(new CompletionClickListener(itemHolder.status, planItem.data));
				} else if("true".equals(""+planItem.data.get("isCompletedTodayLocal"))) {
					//显示已完成, 禁用点击
					itemHolder.status.setText(R.string.have_finished);
					// Finished plans disable the link and receive no new listener on this bind.
					itemHolder.status.setEnabled(false);
				}
			}
		}
		
		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Headers, type 1, are the rows that stay pinned while scrolling.
		return viewType == 1;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts: plan rows (0) and section headers (1).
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
	 * item is the same map object as the row's data, so writing into it also changes what the
	 * adapter binds next.
	 */
	class CompletionClickListener implements View.OnClickListener {
		private TextView statusView;
		
		private Map<String, Object> item;
		
		public CompletionClickListener(TextView statusView, Map<String, Object> item) {
			this.statusView = statusView;
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			//开始异步
			loadTask = new AsyncTask<String, String, Map<String, Object>>() {
				@Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            progressDialog.show();
		        }
				
				@Override
				protected Map<String, Object> doInBackground(String... params) {
					Map<String, Object> data = requestComplete(params);
					return data;
				}
				
				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					handleResult(result);
				}
				
				protected Map<String, Object> requestComplete(String... params) {
					Map<String, Object> result = null;
					Map<String, Object> postParams = new HashMap<String, Object>();
					// Only the plan id is posted; the reply decides the new completion state.
					postParams.put("id", ""+item.get("id"));
					try {
						result = JsonUtil.request(ApiConfig.planCompleteUrl, 0, postParams, null);
					} catch (Exception e) {
						// An exception is turned into an error map, so handleResult still receives
						// a map.
						result = MessageUtil.buildErrorMap(e.getMessage());
					}
					
					return result;
				}
				
				protected void handleResult(Map<String, Object> result) {
					super.onPostExecute(result);

					// Closed before the reply is examined, so it disappears whether or not the
					// request succeeded.
					progressDialog.dismiss();
					
					// errorCode 0 is success; any other code shows the reply's errorStr in a
					// toast.
					if("0".equals(""+result.get("errorCode"))) {
						Map<String, Object> data = (Map<String, Object>)result.get("extraInfo");
						// Writes into the shared map before touching views, so any later bind of
						// this plan shows the new state.
						item.put("isCompletedTodayLocal", data.get("isCompletedTodayLocal"));
						if(statusView.getTag() != item) {
							// The row was rebound to another plan; redraw from the data instead.
							notifyDataSetChanged();
							return;
						}
						// false gives the blue "搞定" label, true the grey "已搞定" label, and a
						// missing value hides the link. A reply of true turns the tapped link
						// grey.
						if("false".equals(""+data.get("isCompletedTodayLocal"))) {
							statusView.setVisibility(View.VISIBLE);
							statusView.setText("搞定");
							statusView.setBackgroundColor(Color.parseColor("#00aaed"));
							statusView.setTextColor(Color.parseColor("#ffffff"));
						} else if("true".equals(""+data.get("isCompletedTodayLocal"))) {
							statusView.setVisibility(View.VISIBLE);
							//显示已完成
							statusView.setText("已搞定");
							statusView.setBackgroundColor(Color.parseColor("#dcdcdc"));
							statusView.setTextColor(Color.parseColor("#454545"));
						} else if("null".equals(""+data.get("isCompletedTodayLocal"))) {
							statusView.setVisibility(View.GONE);
						}
						// Applies after every successful reply. A later bind that attaches a new
						// listener makes the view clickable again.
						statusView.setClickable(false);
					} else {
						Toast.makeText(context, ""+result.get("errorStr"), Toast.LENGTH_SHORT).show();
					}
				}
			};
			
			loadTask.execute("do");
			//结束异步
		}
	}
}
