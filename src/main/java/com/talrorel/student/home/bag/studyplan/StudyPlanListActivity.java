/*
 * Shows the student's study plans as one pinned-section list, with a header holding two counts,
 * and reloads it on demand. A load starts five background requests against the same plan-list
 * endpoint, one for each selector from MISTAKENOTEPLANS to THISMONTHPLANS. The first two only fill
 * the header counts and add no rows. The other three each append a section row and its plan rows
 * to the shared items list, which is then handed to the adapter. A reload happens when the add or
 * edit screen returns RESULT_OK, or on restart when the static needRefresh flag is set.
 */
package com.talrorel.student.home.bag.studyplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPlanListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request selectors for getPlansForWays: each picks the plantype and thisdays pair to send,
	 * and decides whether the reply fills a header count or adds a list section.
	 */
	private final int MISTAKENOTEPLANS = 1;
	private final int STUDYNOTEPLANS = 2;
	private final int TODAYPLANS = 3;
	private final int THISWEEKPLANS = 4;
	private final int THISMONTHPLANS = 5;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on STUDYPLANADD and
	 * STUDYPLANEDIT, so coming back from the two note screens reloads nothing.
	 */
	private final int STUDYPLANADD = 6;
	private final int STUDYPLANEDIT = 7;
	private final int STUDYPLANMISTAKENOTE = 8;
	private final int STUDYPLANSTUDYNOTE = 9;
	
	/**
	 * One dialog shared by all five load tasks: each task shows it only if it is not already
	 * showing, and dismisses it if still showing when its reply arrives.
	 */
	private ProgressDialog dg;
	private AsyncTask<String, String, Map<String, Object>> task;

	private PinnedSectionListView listView;
	private ImageButton btnBack;
	/**
	 * Public and static so code outside this instance can ask for a reload; onRestart clears it
	 * before reloading, so one request causes one reload.
	 */
	public static boolean needRefresh = false;
	private Button btnAdd;
	private Button btnEdit;
	private StudyPlanListAdapter adapter;
	private LinearLayout mistakeNoteLayout;
	private TextView mistakeNoteView;
	private LinearLayout studyNoteLayout;
	private TextView studyNoteView;

	@Override
	public void initData() {
		setContentView(R.layout.activity_studyplan_list);
	}

	@Override
	public void initViews() {
		dg = new ProgressDialog(StudyPlanListActivity.this);
		
		btnBack = (ImageButton) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		
		btnAdd = (Button) findViewById(R.id.add);
		btnEdit = (Button) findViewById(R.id.edit);
		btnEdit.setOnClickListener(this);
		
		listView = (PinnedSectionListView) findViewById(android.R.id.list);
		adapter = new StudyPlanListAdapter(StudyPlanListActivity.this);
		
		
		// The count header is inflated without a parent and added before setAdapter, which older
		// ListView versions require.
		View header = getLayoutInflater().inflate(R.layout.header_studyplan_list, null);
		mistakeNoteLayout = (LinearLayout) header.findViewById(R.id.mistakenote);
		mistakeNoteView = (TextView) header.findViewById(R.id.mistakenote_No);
		studyNoteLayout = (LinearLayout) header.findViewById(R.id.studynote);
		studyNoteView = (TextView) header.findViewById(R.id.studynote_No);
		listView.addHeaderView(header);
		
		listView.setAdapter(adapter);
	}

	/**
	 * Besides wiring the add button, this is the full reload: it empties items so a repeat load
	 * does not duplicate sections, then starts the five requests. It needs btnAdd and adapter from
	 * initViews to exist.
	 */
	@Override
	public void initListeners() {
		btnAdd.setOnClickListener(this);
		items.clear();
		getPlansForWays(MISTAKENOTEPLANS);
		getPlansForWays(STUDYNOTEPLANS);
		getPlansForWays(TODAYPLANS);
		getPlansForWays(THISWEEKPLANS);
		getPlansForWays(THISMONTHPLANS);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(needRefresh){
			needRefresh=false;
			initListeners();
		}
	}

	/**
	 * 按类型获取计划列表或计数
	 */
	private void getPlansForWays(final int method) {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(!dg.isShowing()){
					dg.show();
				}
			}
			
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> sm = new HashMap<String, Object>();
				// Every request asks for page 1 with up to 999 rows and iscountall 1; the header
				// counts come from extraInfo.countTotal in the reply.
				sm.put("page", 1);
				sm.put("size", 999);
				sm.put("userid", UserInfoPreferences.getInstance().readSession().getVendorUserId() + "");
				sm.put("iscountall", 1);
				// Example: THISWEEKPLANS sends plantype 0 with thisdays "thisweek", while the two
				// note selectors send plantype 11 and 21, both for "today".
				if (method == MISTAKENOTEPLANS) {
					sm.put("plantype", 11);
					sm.put("thisdays","today");
				} else if (method == STUDYNOTEPLANS) {
					sm.put("plantype", 21);
					sm.put("thisdays","today");
				} else if (method == TODAYPLANS) {
					sm.put("plantype", 0);
					sm.put("thisdays","today");
				} else if (method == THISWEEKPLANS) {
					sm.put("plantype", 0);
					sm.put("thisdays","thisweek");
				} else if (method == THISMONTHPLANS) {
					sm.put("plantype", 0);
					sm.put("thisdays","thismonth");
				}
				Map<String, Object> result = null;
				try {
					result = JsonUtil.request(ApiConfig.planListUrl, 1, sm, null);
				} catch (Exception e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if(dg.isShowing()){
					dg.dismiss();
				}
				// errorCode is compared as text, so a numeric 0 and the string "0" both count as
				// success, while a missing code becomes "null" and fails; on failure errorStr is
				// shown as a toast.
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> extraInfoMap = (Map<String, Object>) result.get("extraInfo");
					if (method == MISTAKENOTEPLANS) {
						mistakeNoteView.setText(""+extraInfoMap.get("countTotal"));
						// The header row gets its click listener only here, after a successful
						// count, so it does nothing when tapped until then.
						mistakeNoteLayout.setOnClickListener(StudyPlanListActivity.this);
					}else if(method == STUDYNOTEPLANS){
						studyNoteView.setText(""+extraInfoMap.get("countTotal"));
						studyNoteLayout.setOnClickListener(StudyPlanListActivity.this);
					}
					List<Map<String, Object>> listdata = (List<Map<String, Object>>) result.get("results");
					if (listdata != null) {
						if (method == TODAYPLANS) {
							// The section row goes in before its plan rows; an empty results list
							// still adds the section title with nothing under it.
							PlanListItem item0 = new PlanListItem(PlanListItem.SECTION, "本日计划", null);
							items.add(item0);
							for(Map<String, Object> map:listdata){
								PlanListItem item = new PlanListItem(PlanListItem.ITEM, null, map);
								items.add(item);
							}
						}else if(method == THISWEEKPLANS){
							PlanListItem item0 = new PlanListItem(PlanListItem.SECTION, "本周计划", null);
							items.add(item0);
							for(Map<String, Object> map:listdata){
								PlanListItem item = new PlanListItem(PlanListItem.ITEM, null, map);
								items.add(item);
							}
						}else if(method == THISMONTHPLANS){
							PlanListItem item0 = new PlanListItem(PlanListItem.SECTION, "本月计划", null);
							items.add(item0);
							for(Map<String, Object> map:listdata){
								PlanListItem item = new PlanListItem(PlanListItem.ITEM, null, map);
								items.add(item);
							}
						}
						
						
						// The same items object is passed each time, so each reply rebinds the
						// adapter to everything appended so far, including after note replies that
						// add nothing.
						adapter.setList(items);
					}

				} else {
					showToast(""+result.get("errorStr"));
				}

			}

		};

		task.execute("do");
	}

	/**
	 * Shared by all load tasks and the adapter; it is only changed in initListeners and
	 * onPostExecute, both of which run on the main thread.
	 */
	ArrayList<StudyPlanListActivity.PlanListItem> items = new ArrayList<StudyPlanListActivity.PlanListItem>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:{
				finish();
			}
				break;
			case R.id.add:{
				Intent intent = new Intent(StudyPlanListActivity.this, StudyPlanAddActivity.class);
				startActivityForResult(intent, STUDYPLANADD);
			}
				break;
			case R.id.edit:{
				Intent intent = new Intent(StudyPlanListActivity.this, StudyPlanEditActivity.class);
				startActivityForResult(intent, STUDYPLANEDIT);
			}
				break;
			case R.id.mistakenote:{
				Intent intent = new Intent(StudyPlanListActivity.this, StudyPlanMistakeNoteActivity.class);
				startActivityForResult(intent, STUDYPLANMISTAKENOTE);
			}
				break;
			case R.id.studynote:{
				Intent intent = new Intent(StudyPlanListActivity.this, StudyPlanStudyNoteActivity.class);
				startActivityForResult(intent, STUDYPLANSTUDYNOTE);
			}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case STUDYPLANADD:{
			if(resultCode == Activity.RESULT_OK){
				initListeners();
			}
		}
			break;
		case STUDYPLANEDIT:{
			if(resultCode == Activity.RESULT_OK){
				initListeners();
			}
		}
			break;
		}
	}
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
	

	/**
	 * One list row. viewType is ITEM (0) or SECTION (1) and doubles as the adapter's view type, so
	 * values must stay within 0 to 1 while getViewTypeCount is 2.
	 */
	static class PlanListItem {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int viewType;
		/**
		 * Section title on SECTION rows, null on ITEM rows, as built in getPlansForWays.
		 */
		public final String title;
		/**
		 * The server's map for one plan on ITEM rows, null on SECTION rows.
		 */
		public final Map<String, Object> data;
		public int sectionPosition;
		public int listPosition;

		public PlanListItem(int viewType, String title, Map<String, Object> data) {
			this.viewType = viewType;
			this.title = title;
			this.data = data;
		}

	}
}
