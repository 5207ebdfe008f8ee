/*
 * Shows a paged, pull-to-refresh list of the user's notice texts and hands the tapped text back to
 * the calling screen as its result. Every load and add runs in an AsyncTask: onPreExecute shows
 * the shared progress dialog, doInBackground posts to the server, and onPostExecute dismisses the
 * dialog and updates the adapter or shows the error text. Pulling down reloads page 1 and pulling
 * up fetches the next page. The "添加" button opens an editor, and its returned text is posted as a
 * new tip, after which the list reloads from page 1.
 */
package com.talrorel.student.timer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.InfoEditActiviy;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerNoticeMsgActivity extends BaseTitleListActivity implements
		View.OnClickListener {

	private PullToRefreshListView listView;
	private NoticeAdapter adapter;
	// 进度显示框
	private ProgressDialog dg;
	// 开启的异步容器
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Last page merged into the adapter; it is 1 after a refresh. It advances only when a
	 * next-page request succeeds, so a failed load-more requests the same page again.
	 */
	private int page = 1;

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		// Rows come from the NoticeAdapter attached in initializeView, not from this hook.
		return null;
	}

	@Override
	public void loadMoreData() {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		// 显示最后一次更新时间
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// PULL_FROM_START (pull down) reloads from page 1; any other mode appends the next page.
		if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// 下拉
			loadData(false);
		} else {
			// 上拉
			loadData(true);
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_notice_msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent();
		// The tapped row's tipsInfo is returned as the "results" extra. String concatenation turns
		// a missing value into the text "null".
		intent.putExtra("results", map.get("tipsInfo") + "");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void initializeView() {
		findViewById(R.id.activity_back).setOnClickListener(this);
		((TextView) findViewById(R.id.activity_title)).setText("提示语");
		// 列表
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new NoticeAdapter(this);
		listView.setAdapter(adapter);
		dg = new ProgressDialog(this);
		listView.setOnItemClickListener(this);
		// The dialog must exist before this first load, because onPreExecute shows it.
		loadData(false);
		TextView rightTextview = (TextView) findViewById(R.id.activity_right_text);
		rightTextview.setText("添加");
		rightTextview.setOnClickListener(this);
		rightTextview.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		case R.id.activity_right_text:
			Intent intent = new Intent(this, InfoEditActiviy.class);
			intent.putExtra("title", "添加提示语");
			intent.putExtra("type", "multi");
			// Request code 1000 is the one onActivityResult checks before posting the edited text.
			startActivityForResult(intent, 1000);
			break;
		}
	}

	public void loadData(final boolean more) {
		// For example, with page 3, a load-more requests page 4, while a refresh requests page 1
		// whatever page holds.
		final int targetPage = (more ? page + 1 : 1);
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> parasMap = new HashMap<String, Object>();
				parasMap.put("page", targetPage);
				// Ten items per page.
				parasMap.put("size", "10");
				parasMap.put("userid", UserInfoUtils.getLoginInfo(
						getApplicationContext()).getUserid());
				Map<String, Object> map = null;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.TIPSLIST, 1, parasMap, null);
				} catch (JsonTransformException e) {
					// A failed request is turned into a result map, so onPostExecute handles it in
					// the same way as a server reply.
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// Ends the pull indicator on both success and error, so the list does not stay
				// stuck in its refreshing state.
				listView.onRefreshComplete();
				// Comparing as text accepts errorCode whether the server sends it as a number or a
				// string; a missing code becomes "null" and counts as an error.
				if ("0".equals("" + result.get("errorCode"))) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("results");
					if (more) {
						// Appends, then commits targetPage, so page always matches what the
						// adapter holds.
						adapter.addData(list);
						page = targetPage;
					} else {
						adapter.setData(list);
						page = 1;
					}
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && requestCode == 1000) {
			// The text entered in the editor is posted as a new tip.
			add(data.getStringExtra("results"));
		}
	}

	/**
	 * Posts one new tip. On success it reloads page 1 so the new entry appears; on failure it
	 * shows the server's errorStr.
	 */
	private void add(final String content) {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> parasMap = new HashMap<String, Object>();
				parasMap.put("tipsinfo", content);
				Map<String, Object> map = null;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.TIPSADD, 0, parasMap, null);
				} catch (JsonTransformException e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				listView.onRefreshComplete();
				if ("0".equals("" + result.get("errorCode"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) result
							.get("results");
					// Reloads from the first page because the new tip's position in the paged list
					// is unknown.
					loadData(false);
					showToast("添加成功");
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	};

}
