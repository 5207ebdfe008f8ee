/*
 * Lists study-method shares from the server page by page in a pull-to-refresh list, with keyword
 * search and a type filter. initViews wires the list and its adapter, and initListeners reads the
 * caller flag and loads the first page; onResume loads that page again. loadPage runs an AsyncTask
 * that sends the page number, page size, user ids and the current extraParams filters, then either
 * replaces or appends the adapter's data. Search, clear and the filter result change extraParams
 * and reload from page one. Pulling from the end loads the next page, and tapping a row opens its
 * detail screen.
 */
package com.talrorel.student.home.bag;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.home.bag.mistakenote.TypeListActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.xxjx.studentBag.learnMethod.StudyMethodDetailActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyMethodListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private final int firstPage = 1;
	/**
	 * The last page loaded successfully; load-more requests the page after it.
	 */
	int currentPage = 1;
	private RelativeLayout backLayout;
	private Button siftButton, searchButton;
	private ProgressDialog progressDialog;
	private PullToRefreshListView listView;
	private StudyMethodAdapter adapter;
	/**
	 * Filters sent with every request: "keyword" from the search box and "sharetype" from the
	 * filter screen.
	 */
	private Map<String, Object> extraParams = new HashMap<String, Object>();
	AsyncTask<String, String, Map<String, Object>> loadTask;
	private EditText searchEdit;
	private ImageView clearButton;
	/**
	 * True only when the intent's "data" extra is "bag"; it adds favoriteduserid to each request.
	 */
	private Boolean fromBag = false;

	@Override
	public void initData() {
		setContentView(R.layout.activity_studymethod_list_vender);
	}

	@Override
	public void initViews() {
		progressDialog = new ProgressDialog(this);
		backLayout = (RelativeLayout) findViewById(R.id.back);
		siftButton = (Button) findViewById(R.id.sift);
		searchButton = (Button) findViewById(R.id.btnSearch);
		clearButton = (ImageView) findViewById(R.id.imageViewDelete);
		searchEdit = (EditText) findViewById(R.id.editViewSearch);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH allows pulling from either end. onRefresh maps the start to a reload and the end to
		// the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's click positions are one higher than adapter indexes, so one is
				// subtracted before the lookup.
				Map<String, Object> item = adapter.getMapForPosition(position - 1);
				Intent intent = new Intent(StudyMethodListActivity.this, StudyMethodDetailActivity.class);
				intent.putExtra("id", item.get("id") + "");
				intent.putExtra("title", item.get("title") + "");
				startActivity(intent);
			}
		});
		adapter = new StudyMethodAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		// Runs again after a filter is chosen, because onActivityResult calls initListeners.
		if ("bag".equals(this.getIntent().getStringExtra("data"))) {
			fromBag = true;
		} else {
			fromBag = false;
		}
		backLayout.setOnClickListener(this);
		siftButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		// First load, from page one.
		loadPage(false);
	}

	private void loadPage(final boolean loadMore) {
		// With currentPage 2, load-more asks for page 3; any other load asks for page 1.
		final int page = loadMore ? currentPage + 1 : firstPage;

		loadTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is shown for every load, pulls included, and is dismissed in
				// handleResult or onDestroy.
				progressDialog.show();
			}

			protected Map<String, Object> requestPage(String... params) {
				Map<String, Object> para = new HashMap<String, Object>();
				if (fromBag) {
					para.put("favoriteduserid",
							String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
				}
				para.put("page", page);
				para.put("size", 10);
				para.put("userid",
						String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

				// Added last, so the filters override any base parameter with the same key.
				para.putAll(extraParams);
				Map<String, Object> results = null;
				try {
					results = JsonUtil.request(ApiConfig.studyShareListUrl, 1, para, null);
				} catch (Exception e) {
					// A failed request becomes an error map, so onPostExecute still receives a
					// result to report.
					results = MessageUtil.buildErrorMap(e.getMessage());
				}
				return results;
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestPage(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// Building a string first lets a numeric 0 or the string "0" both count as
				// success.
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("results");

					if (loadMore) {
						adapter.addData(data);
						// currentPage advances only after a successful page, so a failed load-more
						// asks for the same page again next time.
						currentPage = page;
					} else {
						adapter.setData(data);
						currentPage = firstPage;

						// The empty-state view is shown only when the first page comes back empty.
						if (data.size() == 0) {
							findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.listview_status).setVisibility(View.GONE);
						}
					}
					listView.onRefreshComplete();
				} else {
					// On error, the refresh is still marked complete so the indicator stops.
					listView.onRefreshComplete();
					// The server's error text is shown as a toast.
					showToast("" + result.get("errorStr"));
				}
			}
		};
		loadTask.execute("do");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sift:
			Intent intent = new Intent(this, TypeListActivity.class);
			// Request code 1 is the one onActivityResult handles.
			intent.putExtra("type", 6);
			startActivityForResult(intent, 1);
			break;
		case R.id.imageViewDelete:
			searchEdit.setText("");
			// A reload happens only when a keyword filter was active; otherwise clearing just
			// empties the box.
			if (extraParams.containsKey("keyword")) {
				extraParams.remove("keyword");
				loadPage(false);
			}
			break;
		case R.id.btnSearch:
			String keyword = searchEdit.getText() + "";
			// An empty search drops any active keyword filter instead of searching for "".
			if (keyword.length() == 0) {
				if (extraParams.containsKey("keyword")) {
					extraParams.remove("keyword");
					loadPage(false);
				}
				break;
			}
			extraParams.put("keyword", searchEdit.getText() + "");
			loadPage(false);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		String label = DateUtils.formatDateTime(StudyMethodListActivity.this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// Pulling from the start reloads page one; any other mode loads the next page.
		if (pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			loadPage(false);
		} else {
			loadPage(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Bundle b = data.getExtras();
					siftButton.setText(b.getString("name"));
					// The "全部" choice removes the type filter and restores the button's default
					// label; any other name becomes the sharetype filter.
					if ("全部".equals(b.getString("name"))) {
						extraParams.remove("sharetype");
						siftButton.setText("筛选");
					} else {
						extraParams.put("sharetype", b.getString("name"));
					}
					// Re-reads the caller flag, sets the same listeners again and reloads page one
					// with the new filter.
					initListeners();
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if ("found".equals(getIntent().getStringExtra("comeFrom"))) {
			TCAgent.onPageStart(this, getResources().getString(R.string.student_found_method_view));
		} else {
			TCAgent.onPageStart(this, getResources().getString(R.string.student_more_view));
		}

		// Each return to this screen, for example from a detail page, reloads the first page.
		loadPage(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if ("found".equals(getIntent().getStringExtra("comeFrom"))) {
			TCAgent.onPageEnd(this, getResources().getString(R.string.student_found_method_view));
		} else {
			TCAgent.onPageEnd(this, getResources().getString(R.string.student_more_view));
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// Stops a running load before the dialog is dismissed and the activity goes away.
			loadTask.cancel(true);
		}
		progressDialog.dismiss();
		super.onDestroy();
	}

}
