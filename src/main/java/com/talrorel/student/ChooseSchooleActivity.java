/*
 * Shows a paged, pull-to-refresh list of schools from the server and returns the tapped school to
 * the caller. The list is filtered by the typed keyword and by an optional area id passed in
 * through the "aroundid" extra. Every reload path runs loadData: resume, each text change, the
 * search key and both pull gestures. loadData builds query parameters on a background thread and
 * calls the school-list endpoint. On success it either replaces the adapter's rows (first page) or
 * appends them (next page). The keyword and aroundID fields carry the filter into each request,
 * and the inherited page field records the last page loaded.
 */
package com.talrorel.student;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.talrorel.student.address.BaseTitleListActivity;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSchooleActivity extends BaseTitleListActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Empty means no keyword filter; loadData sends the parameter only when this is non-empty.
	 */
	private String keyword = "";
	/**
	 * This is null when the launching intent has no "aroundid" extra, so loadData checks for both
	 * null and empty.
	 */
	private String aroundID = "";
	private EditText searchEditText;
	private SchoolAdapter adapter;
	
	@Override
	public void setContentView() {
		super.setContentView();
		setContentView(R.layout.activity_choose_school);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning to this screen resets the list to its
        // first page.
        loadData(false);
        TCAgent.onResume(this);
    }
	@Override	
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	public void initializeView() {
		super.initializeView();
		findViewById(R.id.csback).setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.choose_search_text);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (searchEditText.getText().length() != 0) {
					keyword = "" + searchEditText.getText();
					loadData(false);
				} else {
					keyword = "";
					loadData(false);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// This handles both the IME search action and a hardware Enter key. The event can
				// be null for IME actions, hence the null guard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (searchEditText.getText().length() > 0) {
						loadData(false);
					}
					InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false lets the default editor handling run as well.
				return false;
			}
		});
		adapter = new SchoolAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		
		aroundID = getIntent().getStringExtra("aroundid");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row is a map from the server's results list. The ""+ concatenation turns a missing
		// name or id into the string "null" instead of throwing.
		Map<String, Object> map = (Map<String, Object>)parent.getAdapter().getItem(position);
		Intent mIntent = new Intent();
		mIntent.putExtra("results", ""+map.get("name"));
		mIntent.putExtra("resultsID", ""+map.get("id"));
		setResult(RESULT_OK, mIntent);
		this.finish();
	}
	
	public void loadData(boolean more) {
		// A next-page load asks for one past the last loaded page, and any other load asks for
		// page 1. For example, with page 3, a pull from the end requests page 4.
		final int p = more ? page + 1 :1; 
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("page", p);
				map.put("size", "20");
				map.put("isreverse", "0");
				// keyword and aroundID are read here on the worker thread, so the request uses the
				// values current when the task runs.
				if(keyword.length()>0){
					map.put("keyword", keyword);
				}
				if(aroundID!=null&&aroundID.length()>0){
					map.put("aroundofareaid", aroundID);
				}
				
				Map<String, Object> map2 = null;
				try {
					map2 = JsonUtils.getMapForUrlWithDefaultHeader(Constant.SCHOOLLIST,
							1, map, null);
				} catch (JsonTransformException e) {
					map2 = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map2;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// The refresh indicator is stopped before the result is checked, so it ends
				// whether or not the request succeeded.
				listView.onRefreshComplete();
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
					if(more){
						adapter.addData(list);
						// page advances only on success. If loading page 4 fails, page stays 3 and
						// the next pull asks for page 4 again.
						page = p;
					}else{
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.csback:
			this.finish();
			break;

		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
        		DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新："+label);
        // Pulling from the top reloads page 1. Any other mode is treated as a pull from the end
        // and fetches the next page.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
        	loadData(false);
        } else {
        	loadData(true);
        }
	}
}
