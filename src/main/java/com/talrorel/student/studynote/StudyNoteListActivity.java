/*
 * Shows the user's study notes in a paged grid, ten per page, with pull-to-refresh at both ends: a
 * top pull reloads page 1 and a bottom pull appends the next page. The add button opens
 * StudyNoteAddActivity, and a RESULT_OK reply reloads page 1. deleteStudyNote sets one note's
 * status to 0 on the server and, on success, removes that row from the adapter without reloading.
 */
package com.talrorel.student.studynote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.android.lib.activity.BaseActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyNoteListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<GridView>, View.OnClickListener {

	private ImageButton btnBack;
	private Button btnAdd;
	private PullToRefreshGridView listView;
	private StudyNoteListAdapter adapter;
	/**
	 * Request code for StudyNoteAddActivity, matched in onActivityResult.
	 */
	private final int STUDYENOTEADD = 1;
	/**
	 * Shared by list loads and deletes. Each new call replaces the reference.
	 */
	AsyncTask<String, String, Map<String, Object>> task;
	private ProgressDialog dg;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_studynote_list);
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (ImageButton) findViewById(R.id.back);
		btnAdd = (Button) findViewById(R.id.add);
		listView = (PullToRefreshGridView) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		adapter = new StudyNoteListAdapter(StudyNoteListActivity.this);
		listView.setAdapter(adapter);
	}
	/**
	 * The last page that loaded successfully. Load-more asks for page + 1 and stores it only when
	 * the reply succeeds.
	 */
	int page = 1;

	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		getListInfo(false);
	}

	private void getListInfo(final boolean more) {
		// With page at 2, a bottom pull requests page 3. If that reply fails, page stays at 2 and
		// the next pull asks for page 3 again.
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
				map.put("page", p);
				map.put("size", 10);
				map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				try {
					return JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYNOTELIST, 1, map, null);
				} catch (Exception e) {
					// Exceptions become a result map, so they reach the same errorStr toast as a
					// server error.
					return ErrorToastUtils.errorString2map(e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals(result.get("errorCode") + "")) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
					if (more) {
						adapter.addData(list);
						page = p;
					} else {
						adapter.setData(list);
						page = 1;
						// The empty-grid notice is recomputed only on a fresh load.
						if (list.size() == 0) {
							findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.listview_status).setVisibility(View.GONE);
						}

					}
					// The refresh spinner is stopped here on success.
					listView.onRefreshComplete();

				} else {
					showToast(result.get("errorStr") + "");
					listView.onRefreshComplete();
				}
			}
		};
		task.execute("do");
	}

	/**
	 * position must be the note's row in the adapter, because only that row is removed on success.
	 * id identifies the note to the server.
	 */
	public void deleteStudyNote(final int position, final String id){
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
				// Deleting is a status update: the note's status is set to 0 through
				// STUDYNOTEUPDATE.
				map.put("status", 0);
				try {
					return JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYNOTEUPDATE, 0, map, null);
				} catch (Exception e) {
					return ErrorToastUtils.errorString2map(e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals(result.get("errorCode") + "")) {
					showToast("删除成功");
					// The grid is not reloaded. Only this row leaves the adapter, and page keeps
					// its value.
					adapter.deleteMapForPosition(position);
				} else {
					// On failure the row stays in the grid.
					showToast(result.get("errorStr") + "");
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
			Intent in = new Intent(StudyNoteListActivity.this, StudyNoteAddActivity.class);
			startActivityForResult(in, STUDYENOTEADD);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);

		// Do work to refresh the list here.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			getListInfo(false);
		} else {
			// Any mode other than PULL_FROM_START, which here is the bottom pull, appends the next
			// page.
			getListInfo(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case STUDYENOTEADD:
			if (resultCode == RESULT_OK) {
				// A saved note triggers a page-1 reload. A cancelled add leaves the grid
				// unchanged.
				getListInfo(false);
			}
			break;
		default:
			break;
		}// end switch
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired resume and pause calls tell TCAgent when this screen is shown and when it is
		// left.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
