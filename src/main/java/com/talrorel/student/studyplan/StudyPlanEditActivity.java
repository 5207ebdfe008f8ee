/*
 * Shows the user's study plans in a pinned-section list, grouped into today's, this week's and
 * this month's plans, and opens StudyPlanAddActivity to add one. initializeData clears the shared
 * items list and starts one list request for each period. Each successful response appends a
 * section heading and one row per plan, then hands the list to the adapter. A RESULT_OK from the
 * add screen reruns initializeData, so the list is rebuilt from empty.
 */
package com.talrorel.student.studyplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.lib.activity.BaseActivity;
import com.hb.views.PinnedSectionListView;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPlanEditActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton btnBack;// 返回按钮
	private Button btnAdd;// +按钮
	
	private StudyPlanEditAdapter adapter;
	private PinnedSectionListView listView;
	
	private ProgressDialog dg;
	private AsyncTask<String, String, Map<String,Object>> task;
	
	/**
	 * Selectors for the period that getPlansForWays queries, plus the request code for the add
	 * screen.
	 */
	private final int TODAYPLANS = 3;
	private final int THISWEEKPLANS = 4;
	private final int THISMONTHPLANS = 5;
	private final int STUDYPLANADD = 6;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_studyplan_edit);
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(StudyPlanEditActivity.this);
		
		btnBack = (ImageButton) this.findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		btnAdd = (Button) this.findViewById(R.id.add);
		listView = (PinnedSectionListView) findViewById(android.R.id.list); 
		adapter = new StudyPlanEditAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void initializeData() {
		btnAdd.setOnClickListener(this);
		// Clearing first stops a reload from appending onto the old rows.
		items.clear();
		adapter.setList(items);
		// The three requests run as separate tasks, and each one appends its rows when it
		// finishes. The sections therefore appear in the order the responses arrive, and the task
		// field keeps only the last task.
		getPlansForWays(TODAYPLANS);
		getPlansForWays(THISWEEKPLANS);
		getPlansForWays(THISMONTHPLANS);
	}
	
	private void getPlansForWays(final int method) {

		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// The isShowing check keeps the three tasks from showing the dialog more than
				// once; the first task to finish dismisses it.
				if(!dg.isShowing()) dg.show();
			}
			
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> map = new HashMap<String,Object>();
				// Page 1 with size 999 fetches the whole period in a single page. plantype 0
				// matches the default that StudyPlanAddActivity sends when it is started from here
				// without extras.
				map.put("page", 1);
				map.put("size", 999);
				map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				map.put("iscountall", 1);
				if(method == TODAYPLANS){
					map.put("plantype", 0);
					map.put("thisdays", "today");
				}else if(method == THISWEEKPLANS){
					map.put("plantype", 0);
					map.put("thisdays", "thisweek");
				}else if(method == THISMONTHPLANS){
					map.put("plantype", 0);
					map.put("thisdays", "thismonth");
				}
				Map<String, Object> obj = null;
				try {
					obj = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANLIST, 1, map, null);
				} catch (Exception e) {
					obj = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return obj;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if(dg.isShowing())dg.dismiss();
				if("0".equals(result.get("errorCode")+"")){
					List<Map<String, Object>> results = (List<Map<String, Object>>) result.get("results");
					// A null results list adds nothing, not even the heading. An empty list still
					// adds the heading, with no rows under it.
					if(results != null){//非空
						if(method == TODAYPLANS){
							Item itemChild = null;
							Item item = new Item(Item.SECTION, "本日计划", null);
							items.add(item);
							for(Map<String, Object> map : results){
								itemChild  = new Item(Item.ITEM, null, map);
								items.add(itemChild);
							}
						}else if(method == THISWEEKPLANS){
							Item itemChild = null;
							Item item = new Item(Item.SECTION, "本周计划", null);
							items.add(item);
							for(Map<String, Object> map : results){
								itemChild  = new Item(Item.ITEM, null, map);
								items.add(itemChild);
							}
						}else if(method == THISMONTHPLANS){
							Item itemChild = null;
							Item item = new Item(Item.SECTION, "本月计划", null);
							items.add(item);
							for(Map<String, Object> map : results){
								itemChild  = new Item(Item.ITEM, null, map);
								items.add(itemChild);
							}
						}
						adapter.setList(items);
					}
				}else{
					showToast(result.get("errorStr")+"");
				}
			}	
		};
		task.execute("do");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent it = new Intent(this, StudyPlanAddActivity.class);
			startActivityForResult(it, STUDYPLANADD);
			break;
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		switch (requestCode) {
		case STUDYPLANADD:
			if(responseCode == RESULT_OK){
				// Reruns the full load, which clears items and fetches all three periods again.
				initializeData();
			}
			break;
		}
	}
	
	/**
	 * One list row. A SECTION row carries only text, used as the heading, and map is null. An ITEM
	 * row carries only the plan's map from the response, and text is null.
	 */
	static class Item {
		/**
		 * Item的类型，SECTION是一个section的title，ITEM是section下的一项
		 */
		public static final int ITEM = 0;
		public static final int SECTION = 1; 
		public final int type;
		public final String text;
		public final Map<String, Object> map;
		
		public int sectionPosition;
		public int listPosition;
		
		public Item(int type, String text, Map<String, Object> map) {
			this.type = type;
			this.text = text;
			this.map = map;
		}
		
	}
	
	ArrayList<Item> items = new ArrayList<Item>();
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
