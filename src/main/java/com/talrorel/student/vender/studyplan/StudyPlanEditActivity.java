/*
 * Shows the user's study plans in three sections (today, this week and this month) in a
 * pinned-section list, and opens the add screen. initializeData starts one background request per
 * period. Each reply appends a section header Item, then one Item per plan, to the shared items
 * list and hands the list to the adapter. When StudyPlanAddActivity returns RESULT_OK,
 * initializeData runs again, starts a fresh list and reloads all three periods.
 */
package com.talrorel.student.vender.studyplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hb.views.PinnedSectionListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPlanEditActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Period selectors passed to getPlansForWays; STUDYPLANADD here is a request code, unrelated
	 * to the plan-type constant of the same name in StudyPlanAddActivity.
	 */
	private final int TODAYPLANS = 3;
	private final int THISWEEKPLANS = 4;
	private final int THISMONTHPLANS = 5;
	private final int STUDYPLANADD = 6;
	private ProgressDialog dg;
	private AsyncTask<String, String, Map<String, Object>> task;								//异步任务
	
	
	private RelativeLayout btnBack;
	private PinnedSectionListView listView;
	private StudyPlanEditAdapter adapter;
	private Button btnAdd;
	
	/**
	 * Shared by all three requests; each reply appends to it in onPostExecute on the main thread,
	 * so sections appear in the order the replies arrive.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	
	public void setContentView() {
		setContentView(R.layout.activity_studyplan_edit);
	}
	
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (RelativeLayout) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		btnAdd = (Button) findViewById(R.id.add);
		listView = (PinnedSectionListView) findViewById(android.R.id.list);
		
		adapter = new StudyPlanEditAdapter(this);
		listView.setAdapter(adapter);
	}
	
	public void initializeData() {
		btnAdd.setOnClickListener(this);
		// Starts a new list before reloading so that returning from a successful add does not
		// duplicate sections.
		items = new ArrayList<Item>();
		
		getPlansForWays(TODAYPLANS);
		getPlansForWays(THISWEEKPLANS);
		getPlansForWays(THISMONTHPLANS);
	}
	
	/**
	 * method selects the period; any other value sends no plantype or thisdays and adds nothing to
	 * the list.
	 */
	private void getPlansForWays(final int method) {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Guard so overlapping requests do not show the dialog twice.
				if(!dg.isShowing()){
					dg.show();
				}
			}
			
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> returnObjMap;
				Map<String, Object> paraBodyMap = new HashMap<String, Object>();
				// Page 1 with size 999 asks for the whole period in one page; plantype 0 matches
				// the plan type the add screen sends when it is opened from here.
				paraBodyMap.put("page", 1);
				paraBodyMap.put("size", 999);
				paraBodyMap.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				paraBodyMap.put("iscountall",1);
				
				if(method == TODAYPLANS) {
					paraBodyMap.put("plantype", 0);
					paraBodyMap.put("thisdays", "today");
				}
				else if(method == THISWEEKPLANS) {
					paraBodyMap.put("plantype", 0);
					paraBodyMap.put("thisdays", "thisweek");
				}
				else if(method == THISMONTHPLANS) {
					paraBodyMap.put("plantype", 0);
					paraBodyMap.put("thisdays", "thismonth");
				}
				
					
				try {
					returnObjMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYPLANLIST, 1, paraBodyMap, null);
				} catch (Exception e) {
					returnObjMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return returnObjMap;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if(dg.isShowing()) {
					dg.dismiss();
				}
				
				// Success needs the errorCode text "0"; a null results list adds no section, and a
				// failure only shows errorStr.
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> results = (List<Map<String, Object>>) result.get("results");
					
					if(results!=null) {
						if(method == TODAYPLANS) {
							Item section = new Item(Item.SECTION, "本日计划", null);
							items.add(section);
							
							for (Map<String, Object> map : results) {
								final Item item = new Item(Item.ITEM, null, map);
								items.add(item);
							}
						}
						else if(method == THISWEEKPLANS) {
							Item section = new Item(Item.SECTION, "本周计划", null);
							items.add(section);
							
							for (Map<String, Object> map : results) {
								final Item item = new Item(Item.ITEM, null, map);
								items.add(item);
							}
						}
						else if(method ==THISMONTHPLANS) {
							Item section = new Item(Item.SECTION, "本月计划", null);
							items.add(section);
							
							for (Map<String, Object> map : results) {
								final Item item = new Item(Item.ITEM, null, map);
								items.add(item);
							}
						}
						// The adapter gets the whole list after each reply, so it refreshes up to
						// three times per load.
						adapter.setList(items);
					}
					
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			this.finish();
			break;
		}
		case R.id.add: {
			// No extras are set, so the add screen uses plan type 0 and a null target id.
			Intent intent = new Intent(this, StudyPlanAddActivity.class);// 初始化一个显示各个Activity的Intent
			startActivityForResult(intent, STUDYPLANADD);
			break;
		}
		default:
			break;
		}
	}
	
	/** 回传页面 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case STUDYPLANADD: {
			if (resultCode == RESULT_OK) {
				// Reloads all three sections.
				initializeData();
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Row model for the pinned-section list: SECTION rows carry a header text and a null map, and
	 * ITEM rows carry a plan map and null text. sectionPosition and listPosition are left at 0
	 * here.
	 */
	static class Item {
	    public static final int ITEM = 0;
	    public static final int SECTION = 1;
	    
	    public final Map<String, Object> map;
	    public final int type;
	    public final String text;
	    public int sectionPosition;
	    public int listPosition;

	    public Item(final int type, final String text, final Map<String, Object> map) {
	        this.type = type;
	        this.text = text;
	        this.map = map;
	    }
	}
	
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
