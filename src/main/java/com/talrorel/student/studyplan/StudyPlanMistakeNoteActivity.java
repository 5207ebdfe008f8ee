/*
 * Shows the signed-in user's study-plan entries of plan type 11 for today in a pull-to-refresh
 * list, fetched ten at a time from Constant.STUDYPLANLIST by an AsyncTask built in getListInfo. A
 * pull from the top reloads page 1 and replaces the adapter data, while a pull from the bottom
 * requests the page after the page field and appends it. Tapping a row opens
 * MistakePageDetailActivity with that row's plan id, target id and today-completion status. The
 * static isChange flag makes the list reload when the activity is restarted.
 */
package com.talrorel.student.studyplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.lib.activity.BaseActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.mistakenote.MistakePageDetailActivity;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPlanMistakeNoteActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	/**
	 * Static, so it outlives this instance; onRestart reads it, reloads when it is true and clears
	 * it so one change causes one reload.
	 */
	public static boolean isChange = false;
	private ProgressDialog dg;
	private PullToRefreshListView ptrlv;
	private StudyPlanMistakeNoteAdapter adapter;
	AsyncTask<String, String, Map<String, Object>> task;
	private ImageButton btnBack;
	/**
	 * Number of the last page loaded successfully; it only changes in onPostExecute, so a failed
	 * load-more leaves it unchanged and the next bottom pull asks for the same page again.
	 */
	int page = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_studyplan_mistakenot);
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (ImageButton) findViewById(R.id.back);
		ptrlv = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH allows pulls from the top and from the bottom, which onRefresh turns into a reload
		// or a load-more.
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv.setOnRefreshListener(this);
		adapter = new StudyPlanMistakeNoteAdapter(this);
		ptrlv.setAdapter(adapter);
		ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = adapter.getMapForPosition(position-1);// the pull-to-refresh header takes position 0
				Intent it = new Intent(StudyPlanMistakeNoteActivity.this,
						MistakePageDetailActivity.class);
				it.putExtra("0x10000", 65538);
				it.putExtra("planID", map.get("id") + ""); // 学习计划ID
				it.putExtra("id", map.get("targetID") + ""); // 作业ID
				it.putExtra("type",map.get("isCompletedTodayLocal")+""); // 计划状态
				startActivity(it);
			}
		});
	}

	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		// Needs btnBack, which initializeView looks up; then starts the first page-1 load.
		getListInfo(false);
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(isChange) {
			// Passes the change on to the plan list by setting StudyPlanListActivity.isModefy
			// before clearing this flag and reloading page 1.
			StudyPlanListActivity.isModefy = true;
			isChange = false;
			getListInfo(false);
		}
	}

	private void getListInfo(final boolean more) {
		// Fixed before the task starts and captured by it: with page at 2, a load-more asks for
		// page 3 and a reload asks for page 1.
		final int p = more ? (page + 1) : 1;
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> r = null;
				map.put("page", p);
				map.put("size", 10);
				map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext())
						.getUserid());
				map.put("iscountall", 1);
				map.put("plantype", 11);
				map.put("thisdays", "today");
				// Any exception is turned into an error map by errorString2map, so onPostExecute
				// reads errorCode and errorStr the same way for every failure.
				try {
					r = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANLIST,
							1, map, null);
				} catch (Exception e) {
					r = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return r;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// Concatenating with "" lets a numeric 0 and a string "0" both count as success.
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("results");
					if (more) {
						adapter.addData(list);
						// page moves forward only once the appended page has arrived.
						page = p;
					} else {
						adapter.setData(list);
						page = 1;
						// Only a full reload toggles the empty-state view; an empty load-more page
						// leaves it as it was.
						if(list.size()==0) {
							findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
						}
						else findViewById(R.id.listview_status).setVisibility(View.GONE);
					}
					// Called on both branches so the pull header leaves its refreshing state
					// whether or not the request succeeded.
					ptrlv.onRefreshComplete();
				} else {
					showToast("" + result.get("errorStr"));
					ptrlv.onRefreshComplete();
				}
			}
		};
		task.execute("do");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// A top pull reloads from page 1; any other mode, which here is the bottom pull enabled by
		// Mode.BOTH, fetches the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			getListInfo(false);
		} else {
			getListInfo(true);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause in onPause so the analytics session follows the time this
		// screen is in the foreground.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
