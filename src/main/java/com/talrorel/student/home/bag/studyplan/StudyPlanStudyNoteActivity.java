/*
 * Lists study-plan rows of plantype 21 from ApiConfig.planListUrl, ten per page. A pull from the
 * top reloads page 1 and a pull from the bottom appends the next page through getListInfo's
 * background AsyncTask. onPostExecute replaces or appends the adapter rows, advances or resets
 * page and shows the empty-state view when a reload returns nothing. A row tap opens
 * StudyPageDetailActivity with that row's id, targetID and isCompletedTodayLocal. When the static
 * needRefresh flag is true on restart, the list reloads and StudyPlanListActivity.needRefresh is
 * set.
 */
package com.talrorel.student.home.bag.studyplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.home.bag.studynote.StudyPageDetailActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习计划-学习笔记
 */
public class StudyPlanStudyNoteActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	private RelativeLayout btnBack;
	private PullToRefreshListView listView;
	private StudyNoteAdapter adapter;
	private ProgressDialog dg;
	/**
	 * Most recent load task; getListInfo overwrites it on every call.
	 */
	AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Page number of the last successful load. A reload resets it to 1, and a successful load-more
	 * sets it to the page just fetched.
	 */
	int page = 1;

	/**
	 * 为 true 时，在 onRestart 中重新加载列表。
	 */
	public static boolean needRefresh = false;
	
	@Override
	public void initData() {
		setContentView(R.layout.activity_studyplan_studynote);
	}

	@Override
	public void initViews() {
		dg = new ProgressDialog(this);
		btnBack = (RelativeLayout) findViewById(R.id.back);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Mode.BOTH lets one listener handle both pull directions; onRefresh checks getCurrentMode
		// to choose between reload and append.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		adapter = new StudyNoteAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter is indexed at position - 1, so list position 1 reads the adapter's
				// first row.
				Map<String, Object> map = adapter.getItemMap(position - 1);
				Intent intent = new Intent(StudyPlanStudyNoteActivity.this,
						StudyPageDetailActivity.class);
				// Every extra except the fixed marker is a String made by concatenation, so a
				// missing map key becomes the text "null".
				intent.putExtra("0x10000", 0x10002);
				intent.putExtra("planID", map.get("id") + "");
				intent.putExtra("id", map.get("targetID") + "");
				intent.putExtra("type", map.get("isCompletedTodayLocal") + "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void initListeners() {
		btnBack.setOnClickListener(this);
		// The first load happens here. It depends on the dialog, list and adapter built in
		// initViews being in place.
		getListInfo(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// needRefresh is reset before the reload, so it only triggers once per time it is set.
		if(needRefresh) {
			StudyPlanListActivity.needRefresh = true;
			needRefresh = false;
			getListInfo(false);
		}
	}
	
	private void getListInfo(final boolean more) {
		// For load-more, the next page is page + 1: after a reload (page 1) the first pull-up
		// requests page 2.
		final int p = more ? page + 1 : 1;
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Request for page p with ten rows, the current session's vendor user id, and
				// fixed iscountall, plantype and thisdays values.
				map.put("page", p);
				map.put("size", 10);
				map.put("userid", UserInfoPreferences.getInstance().readSession().getVendorUserId() + "");
				map.put("iscountall", 1);
				map.put("plantype", 21);
				map.put("thisdays", "today");
				Map<String, Object> result = null;
				// A thrown exception becomes an error map from MessageUtil and goes down the same
				// error branch in onPostExecute.
				try {
					result = JsonUtil.request(ApiConfig.planListUrl,
							1, map, null);
				} catch (Exception e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// Success is an errorCode whose string form is "0". Otherwise the server's
				// errorStr is shown in a toast and the list and page stay unchanged.
				if ("0".equals(result.get("errorCode") + "")) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("results");
					if (more) {
						adapter.addData(list);
						page = p;
					} else {
						adapter.setData(list);
						page = 1;
						// Only a full reload changes the empty-state view; appends never hide or
						// show it.
						if (list.size() == 0) {
							findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.listview_status).setVisibility(View.GONE);
						}
					}
					// onRefreshComplete runs on both success and error.
					listView.onRefreshComplete();
				} else {
					showToast(result.get("errorStr") + "");
					listView.onRefreshComplete();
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
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The header's last-updated label shows the current time before the matching load starts.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// PULL_FROM_START reloads from page 1; every other mode appends the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			getListInfo(false);
		} else {
			getListInfo(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to TCAgent, matched by the onPause call below.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
