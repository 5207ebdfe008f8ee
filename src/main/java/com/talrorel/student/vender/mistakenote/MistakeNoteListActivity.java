/*
 * Shows the user's mistake notes in a pull-to-refresh grid, ten per page, and lets notes be added
 * or deleted. getListInfo loads page 1 on start, on a pull from the top and after the add screen
 * returns RESULT_OK; a pull from the end loads page + 1 and appends. Rows are added and page
 * advances only when the server answers errorCode 0. The adapter calls back into
 * deleteMistakeNote, which marks a note with status 0 and removes the row locally on success. All
 * requests share one progress dialog, and the task field holds whichever request started last.
 */
package com.talrorel.student.vender.mistakenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshBase;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshBase.Mode;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshGridView;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MistakeNoteListActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener<GridView> {

	private RelativeLayout btnBack;
	private Button btnAdd;
	private PullToRefreshGridView listView;

	private MistakeNoteListAdapter adapter;

	private ProgressDialog dg;

	/**
	 * 网络请求方法
	 */
	AsyncTask<String, String, Map<String, Object>> task;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mistakenote_list);
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (RelativeLayout) findViewById(R.id.back);
		btnAdd = (Button) findViewById(R.id.add);
		listView = (PullToRefreshGridView) findViewById(R.id.listView);
		// Mode.BOTH enables pulling from the start to reload and from the end to fetch the next
		// page; onRefresh tells the two apart.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);
		adapter = new MistakeNoteListAdapter(MistakeNoteListActivity.this);
		listView.setAdapter(adapter);
	}

	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		getListInfo(false);
	}

	/**
	 * more picks append versus replace. Example: with page 2 loaded, more=true requests page 3 and
	 * sets page to 3 only after success; a failed request leaves page at 2, so the next pull asks
	 * for 3 again.
	 */
	private void getListInfo(final boolean more) {
		// p is fixed before the task starts so the background request and onPostExecute use the
		// same page number.
		final int p;
		if (more) {
			p = page + 1;
		} else {
			p = 1;
		}
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("page", p);
				map.put("size", 10);
				// The user id is read from the stored login info on the background thread.
				map.put("userid", UserInfoUtils.getLoginInfo(MistakeNoteListActivity.this.getApplicationContext()).getUserid());
				Map<String, Object> maps = null;
				try {
					maps = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MISTAKENOTELIST, 1, map, null);
				} catch (Exception e) {
					// A thrown error becomes a map through ErrorToastUtils, so failures reach
					// onPostExecute and are checked like any other response.
					maps = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return maps;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					// results holds one map per note; the adapter reads id, teacherSubject,
					// studentClassLocal and studentTermLocal from each.
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("results");
					if (more) {
						adapter.addData(list);
						page = p;
					} else {
						adapter.setData(list);
						page = 1;
						// The empty-state view is toggled only on a first-page load; an empty
						// later page simply adds nothing.
						if (list.size() == 0) {
							findViewById(R.id.listview_status).setVisibility(
									View.VISIBLE);
						} else {
							findViewById(R.id.listview_status).setVisibility(
									View.GONE);
						}
					}
					// The refresh indicator is stopped on success and after an error.
					listView.onRefreshComplete();
				} else {
					showToast("" + result.get("errorStr"));
					listView.onRefreshComplete();
				}
			}
		};
		task.execute("do");
	}

	/**
	 * Called by the adapter after the user confirms; position is the adapter row to drop once the
	 * server accepts the update.
	 */
	public void deleteMistakeNote(final int position, final String id) {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				// Sending status 0 to the update endpoint removes the note; the list is not
				// fetched again, the row is dropped locally.
				map.put("status", 0);
				Map<String, Object> maps = null;
				try {
					maps = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MISTAKENOTEUPDATE, 0, map, null);
				} catch (Exception e) {
					maps = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return maps;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("删除成功");
					adapter.deleteMapForPosition(position);
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}

	/**
	 * Last page loaded successfully, starting at 1; only a successful list response changes it.
	 */
	int page = 1;
	/**
	 * Request code for the add screen, checked in onActivityResult.
	 */
	private final int MISTAKENOTEADD = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent intent = new Intent(MistakeNoteListActivity.this,
					MistakeNoteAddActivity.class);
			startActivityForResult(intent, MISTAKENOTEADD);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(MistakeNoteListActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最近更新：" + label);
		// Do work to refresh the list here.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			getListInfo(false);
		} else {
			getListInfo(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MISTAKENOTEADD:
			if (resultCode == RESULT_OK) {
				// Reloads from page 1 so the new note appears; the appended pages are replaced.
				getListInfo(false);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics agents get matching calls in onResume and onPause.
		TCAgent.onResume(MistakeNoteListActivity.this);
		MobclickAgent.onResume(MistakeNoteListActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(MistakeNoteListActivity.this);
		MobclickAgent.onPause(MistakeNoteListActivity.this);
	}
}
