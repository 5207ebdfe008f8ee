/*
 * Shows one study note's pages as a pull-to-refresh list fetched ten at a time from a server, with
 * keyword search, adding and deleting. The note id arrives as an intent extra; without it the
 * screen closes before any layout is set. getListInfo builds the request from page, size, note id,
 * user id and any search terms in paraMap, runs it on an AsyncTask, and either replaces or appends
 * the adapter's rows and updates page. Pull gestures, the search button, a successful add result
 * and each resume all lead back into getListInfo, while the adapter calls deleteStudyNote to
 * remove a row once the server confirms.
 */
package com.talrorel.student.vender.studynote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshBase;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPageListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{
	private String id;
	private String title;

	private RelativeLayout btnBack;
	private Button btnSearch;
	private EditText etSearch;
	
	private TextView tvTitle;
	private Button btnAdd;
	private PullToRefreshListView listView;
	private StudyPageListAdapter adapter;
	/**
	 * Last page loaded successfully, one-based; set back to 1 whenever the first page is reloaded.
	 */
	private int page = 1;
	PopupWindow popupWindow;
	private ProgressDialog dg;
	/**
	 * Extra query parameters, here only the search keyword; merged into each list request after
	 * the fixed keys.
	 */
	private Map<String, Object> paraMap = new HashMap<String, Object>();
	@Override
	public void setContentView() {
		id = getIntent().getStringExtra("id");
		// Without a note id the list cannot be requested, so the activity finishes and never sets
		// its layout.
		if (id == null) {
			finish();
			return;
		} else {
			title = getIntent().getStringExtra("title");
			setContentView(R.layout.activity_studypage_list);
		}
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		
		btnBack = (RelativeLayout) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.title);
		btnAdd = (Button) findViewById(R.id.add);
		
		btnSearch = (Button) findViewById(R.id.search);
		etSearch = (EditText) findViewById(R.id.search_content);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH lets a pull from the top reload and a pull from the bottom load the next page;
		// onRefresh tells the two apart.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		
		adapter = new StudyPageListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The pull-to-refresh list puts its header row before the adapter rows, so
				// ListView position 1 is adapter item 0.
				Map<String, Object> map = adapter.getMapForPosition(position -1);
				
				Intent intent = new Intent(StudyPageListActivity.this,StudyPageDetailActivity.class);
				intent.putExtra("0x10000", 65537);
				intent.putExtra("id", ""+map.get("id"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		tvTitle.setText(title);
		
		btnSearch.setOnClickListener(this);
		
		getListInfo(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Shared by list loads and deletes; each call replaces the reference with a new task.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;

	private void getListInfo(final boolean more) {
		// When appending, asks for the page after the last one loaded, e.g. with page 2 loaded it
		// requests 3; otherwise it requests page 1.
		final int p = more ? page + 1 : 1;
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("page", p);
				temp.put("size", 10);
				temp.put("studynoteid", id);
				temp.put("userid",UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				// Applied last, so a keyword from the search box is sent alongside the fixed keys
				// and would override one of the same name.
				temp.putAll(paraMap);
				Map<String, Object> list = null;
				try {
					list = (Map<String, Object>) JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYPAGELIST, 1, temp,null);
				} catch (Exception e) {
					// Network or parse failures become an error map, so onPostExecute shows
					// errorStr just as it would for a server error.
					list = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return list;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();

				// Concatenating with an empty string makes a numeric 0 and a string "0" compare
				// the same.
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("results");
					if (more) {
						adapter.addData(list);
						// page moves forward only on success, so a failed load-more asks for the
						// same page again next time.
						page = p;
					} else {
						adapter.setData(list);
						page = 1;
						// 显示无数据时的提示
						if(list.size() == 0){
							StudyPageListActivity.this.findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
						}else{
							StudyPageListActivity.this.findViewById(R.id.listview_status).setVisibility(View.GONE);
						}
					}
					// onRefreshComplete resets the pull header once the request has finished.
					listView.onRefreshComplete();
				} else {
					// The pull header is reset on failure too, so the list does not stay in its
					// loading state.
					listView.onRefreshComplete();
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// An empty box reloads only if a keyword was applied before, which clears the filter;
			// an empty box with no filter does nothing. Any non-empty text replaces the keyword
			// and reloads from page 1.
			if(("" + etSearch.getText()).length() == 0){
				if(paraMap.containsKey("keyword")){
					paraMap.remove("keyword");
					getListInfo(false);
				}
			}else{
			paraMap.put("keyword", "" + etSearch.getText());
			getListInfo(false);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent intent=new Intent(this,StudyPageAddActivity.class);
			intent.putExtra("id", id);
			startActivityForResult(intent, ADDRESULT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最近更新：" + label);
		// PULL_FROM_START is a pull at the top and reloads page 1; the other mode is a pull at the
		// bottom and appends the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			getListInfo(false);
		} else {
			getListInfo(true);
		}
	}
	
	private final int ADDRESULT = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the add screen reports success; a cancelled add leaves the list as it
		// is.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case ADDRESULT:
				getListInfo(false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so listeners are set again and the first page is fetched again,
		// including after coming back from the detail or add screens.
		initializeData();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		 TCAgent.onPause(this);
	}
	
	/**
	 * Marks a note deleted on the server by sending status 0 for its id, then removes the row at
	 * position from the adapter only when errorCode is 0. Called from the adapter's confirm
	 * dialog, so position is an adapter index, not a ListView position.
	 */
	public void deleteStudyNote(final int position,final String id){
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("id", id);
				temp.put("status", 0);
				Map<String, Object> list = null;
				try {
					list = (Map<String, Object>) JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDY_NOTE_DETAIL_UPDATE, 0, temp,null);
				} catch (Exception e) {
					list = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return list;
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
}
