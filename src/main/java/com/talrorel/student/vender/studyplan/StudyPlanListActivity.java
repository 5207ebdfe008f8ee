/*
 * Shows a user's study plans: today's count of mistake-note plans and study-note plans, plus three
 * lists for today's, this week's and this month's plans. initializeData clears the three item
 * lists and starts five AsyncTasks through getPlansForWays, one per method code 1–5. Each code
 * sets the request's plantype and thisdays values and decides whether the response fills a counter
 * text or one list. Data reloads when the add or edit screen returns RESULT_OK, or on restart when
 * the static isModefy flag was set by a status toggle in StudyPlanEditAdapter.
 */
package com.talrorel.student.vender.studyplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.xxjx.common.StudentManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPlanListActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btnBack;
	private Button btnAdd;
	private Button btnEdit;
	private LinearLayout mistakeNotut;
	private LinearLayout studyNoteLayout;
	private PinnedSectionListView listView;
	
	private ListView listViewDay;
	private ListView listViewWeek;	
	private ListView listViewMonth;
	
	private StudyPlanListAdapter adapterDay;
	private StudyPlanListAdapter adapterWeek;
	private StudyPlanListAdapter adapterMonth;
	
	private ProgressDialog dg;
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Codes 1–5 are passed to getPlansForWays and pick both the query parameters and the view the
	 * response fills.
	 */
	private final int MISTAKENOTEPLANS = 1;
	private final int STUDYNOTEPLANS = 2;
	private final int TODAYPLANS = 3;
	// 本周计划
	private final int THISWEEKPLANS = 4;
	// 本月计划
	private final int THISMONTHPLANS = 5;
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on 6 and 7.
	 */
	private final int STUDYPLANADD = 6;
	private final int STUDYPLANEDIT = 7;

	private final int STUDYPLANMISTAKENOTE = 8;
	private final int STUDYPLANSTUDYNOTE = 9;

	
	private LinearLayout mistakenote;
	private TextView mistakeNoteView;
	private LinearLayout studynote;
	private TextView studyNoteView;
	
	/**
	 * StudyPlanEditAdapter sets this when a plan's status is toggled; onRestart reads it and
	 * clears it.
	 */
	public static boolean isModefy = false;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_studyplan_list);
	}

	@Override
	public void initializeView() {
		// One dialog serves all five requests that initializeData starts together.
		dg = new ProgressDialog(this);

		btnBack = (RelativeLayout) findViewById(R.id.back);
		btnBack.setOnClickListener(this);

		btnAdd = (Button) findViewById(R.id.add);
		btnEdit = (Button) findViewById(R.id.edit);
		btnEdit.setOnClickListener(this);
		
		listViewDay  = (ListView) findViewById(R.id.listDay);
		adapterDay = new StudyPlanListAdapter(this);
		listViewDay.setAdapter(adapterDay);
		
		listViewWeek  = (ListView) findViewById(R.id.listWeek);
		adapterWeek = new StudyPlanListAdapter(this);
		listViewWeek.setAdapter(adapterWeek);
		
		listViewMonth  = (ListView) findViewById(R.id.listMonth);
		adapterMonth = new StudyPlanListAdapter(this);
		listViewMonth.setAdapter(adapterMonth);

		mistakenote = (LinearLayout) findViewById(R.id.mistakenote);
		mistakenote.setOnClickListener(this);
		mistakeNoteView = (TextView) findViewById(R.id.mistakenote_No);
		
		studynote = (LinearLayout) findViewById(R.id.studynote);
		studynote.setOnClickListener(this);
		studyNoteView = (TextView) findViewById(R.id.studynote_No);
	}

	@Override
	public void initializeData() {
		// The listener is set here rather than in initializeView, so it is set again on every
		// reload.
		btnAdd.setOnClickListener(this);
		
		// onPostExecute appends to these lists, so they must be emptied before refetching or a
		// reload would show every entry twice.
		itemsDay.clear();
		itemsWeek.clear();
		itemsMonth.clear();
		
		// Each call starts its own task; the order in which their responses arrive is not fixed by
		// this code.
		getPlansForWays(1);
		getPlansForWays(2);
		getPlansForWays(3);
		getPlansForWays(4);
		getPlansForWays(5);
		

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before reloading, so a later restart without a new change does not
		// fetch again.
		if(isModefy == true){
			isModefy = false;
			initializeData();
		}
	}

	//色块列表
	ArrayList<Item> itemsDay = new ArrayList<Item>();
	/**
	 * Each list is filled by its own request and then handed to its adapter through setList.
	 */
	ArrayList<Item> itemsWeek = new ArrayList<Item>();
	ArrayList<Item> itemsMonth = new ArrayList<Item>();
	
	private void getPlansForWays(final int method) {
		// Every call overwrites task, so after initializeData it refers only to the month request.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Only the first task to start shows the dialog. The first to finish dismisses it,
				// even if other requests are still running.
				if (!dg.isShowing()) {
					dg.show();
				}
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Page 1 with size 999 fetches the whole set of plans in a single page.
				map.put("page", 1);
				map.put("size", 999);
				map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				map.put("iscountall", 1);
				if (method == MISTAKENOTEPLANS) {
					// 错题本查询传plantype=11
					map.put("plantype", 11);
					map.put("thisdays", "today");
				} else if (method == STUDYNOTEPLANS) {
					map.put("plantype", 21);
					map.put("thisdays", "today");
				} else if (method == TODAYPLANS) {
					map.put("plantype", 0);
					map.put("thisdays", "today");
				} else if (method == THISWEEKPLANS) {
					map.put("plantype", 0);
					map.put("thisdays", "thisweek");
				} else if (method == THISMONTHPLANS) {
					map.put("plantype", 0);
					map.put("thisdays", "thismonth");
				}
				try {
					return JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANLIST, 1, map, null);
				} catch (Exception e) {
					// A failure becomes an error map, so onPostExecute always receives a map.
					return ErrorToastUtils.errorString2map(e.getMessage());
				}
			}

			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (dg.isShowing()) {
					dg.dismiss();
				}

				// Adding "" turns a numeric 0 into "0" and a missing code into "null", so only "0"
				// counts as success.
				String errorCode = result.get("errorCode") + "";
				if ("0".equals(errorCode)) {

					// extraInfo is read only for codes 1 and 2, whose countTotal becomes the
					// counter text.
					Map<String, Object> extraInfo = (Map<String, Object>) result.get("extraInfo");
					
					if (method == MISTAKENOTEPLANS) {
						
						mistakeNoteView.setText("" + extraInfo.get("countTotal"));
						
					} else if (method == STUDYNOTEPLANS) {
						
						studyNoteView.setText("" + extraInfo.get("countTotal"));
						
					}
					// Codes 1 and 2 ignore results. For 3–5, each result map becomes an ITEM-type
					// row with no text, added to the matching list.
					List<Map<String, Object>> results = (List<Map<String, Object>>) result.get("results");
					if (results != null) {
						if (method == TODAYPLANS) {
							for (Map<String, Object> map : results) {
								Item item = new Item(Item.ITEM, null, map);
								itemsDay.add(item);
							}
							adapterDay.setList(itemsDay);
							
							// The list is resized only after the adapter has been given the new
							// rows.
							StudentManager.getInstance().setListViewHeightBasedOnChildren(listViewDay);
							
						} else if (method == THISWEEKPLANS) {
							for (Map<String, Object> map : results) {
								Item item = new Item(Item.ITEM, null, map);
								itemsWeek.add(item);
							}
							adapterWeek.setList(itemsWeek);
							StudentManager.getInstance().setListViewHeightBasedOnChildren(listViewWeek);
						} else if (method == THISMONTHPLANS) {
							for (Map<String, Object> map : results) {
								Item item = new Item(Item.ITEM, null, map);
								itemsMonth.add(item);
							}
							adapterMonth.setList(itemsMonth);
							StudentManager.getInstance().setListViewHeightBasedOnChildren(listViewMonth);
						}
					}
				} else {
					// On failure, the server's errorStr is shown, or "null" if it is absent.
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; every other handled button opens a screen for a result, using
		// its own request code.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent intent = new Intent(StudyPlanListActivity.this, StudyPlanAddActivity.class);
			StudyPlanListActivity.this.startActivityForResult(intent, STUDYPLANADD);
			break;
		case R.id.edit:
			Intent editIntent = new Intent(StudyPlanListActivity.this, StudyPlanEditActivity.class);
			StudyPlanListActivity.this.startActivityForResult(editIntent, STUDYPLANEDIT);
			break;
		case R.id.mistakenote:
			Intent mistakenoteIntent = new Intent(StudyPlanListActivity.this, StudyPlanMistakeNoteActivity.class);
			StudyPlanListActivity.this.startActivityForResult(mistakenoteIntent, STUDYPLANMISTAKENOTE);
			break;
		case R.id.studynote:
			Intent studynoteIntent = new Intent(StudyPlanListActivity.this, StudyPlanStudyNoteActivity.class);
			StudyPlanListActivity.this.startActivityForResult(studynoteIntent, STUDYPLANSTUDYNOTE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the add and edit screens trigger a reload. The mistake-note and study-note screens
		// fall through to default and reload only through the isModefy path.
		switch (requestCode) {
		case STUDYPLANADD:
			if (resultCode == RESULT_OK) {
				initializeData();
			}
			break;
		case STUDYPLANEDIT:
			if (resultCode == RESULT_OK) {
				initializeData();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics agents get resume here and matching pause calls in onPause.
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * A row for the plan lists. ITEM rows hold their plan data in map, and SECTION rows hold their
	 * header in text.
	 */
	static class Item {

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
}
