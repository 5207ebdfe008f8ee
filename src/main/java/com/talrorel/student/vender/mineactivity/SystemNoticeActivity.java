/*
 * Lists system notifications in a pull-to-refresh list, ten per page, and opens
 * SystemDetailsActivity with the tapped item's id and title. loadData(false) fetches page 1 and
 * replaces the adapter's data, while loadData(true) fetches currentPage + 1 and appends it.
 * Pulling from the top refreshes and pulling from the other end loads more. Every onResume reloads
 * the first page, so coming back from a detail screen resets the list to page one.
 */
package com.talrorel.student.vender.mineactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统通知界面
 */
public class SystemNoticeActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{

	private PullToRefreshListView listView;

	private SystemAdapter adapter;

	private Button backButton;
	
	/**
	 * Last page shown successfully; it stays the same on failure, so the next load-more retries
	 * the same page.
	 */
	private int currentPage=1;

	private AsyncTask<String, String, Map<String, Object>> loadTask;

	@Override
	public void initData() {
		setContentView(R.layout.activity_system_notic);

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Runs on first display and on every return to this screen, replacing whatever pages were
		// loaded.
		loadData(false);
		
	}

	@Override
	public void initViews() {

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new SystemAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		super.initViews();
		findViewById(R.id.systemback).setOnClickListener(this);
	}

	public void loadData(final boolean isLoadMore) {
		// The page is fixed before the task starts, e.g. with currentPage 3 a load-more asks for
		// page 4 and a refresh asks for page 1.
		final int page = isLoadMore ? currentPage + 1 : 1;
		
		loadTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return request(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> request(String... params) {
				final Map<String, Object> data = new HashMap<String, Object>();
				data.put("page", page);
				
				// Page size is fixed at ten items per request.
				data.put("size", "10");
				data.put("clientinfo", "student");
				Map<String, Object> result;
				try {
					//解析结果
					result = JsonUtil.request(ApiConfig.systemNotificationListUrl,1,data,null);
					Log.e("","\u901a\u77e5\u5217\u8868\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"+result);
				} catch (RequestException e) {
					result=MessageUtil.buildErrorMap(e.getMessage());
				}
				
				return result;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				// The spinner stops before the result is checked, so it also ends on errors.
				listView.onRefreshComplete();
				if ("0".equals(""+result.get("errorCode"))) {
					List<Map<String, Object>> results = (List<Map<String, Object>>) result.get("results");
					if(isLoadMore){
						adapter.addData(results);
						// The new page number is recorded only after its items have been appended.
						currentPage = page;
					}else{
						adapter.setData(results);
						currentPage=1;
					}
				} else {
					showToast(""+result.get("errorStr"));
				}
			}
		};
		loadTask.execute("");
	}
	

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	    String label = DateUtils.formatDateTime(SystemNoticeActivity.this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
	    // The pull header's last-updated label shows the current time.
	    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
    
	    // The mode tells which end was pulled: the top refreshes, the other end loads the next
	    // page.
	    if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
	    	loadData(false);
	    }else{
	    	loadData(true);
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row is a map from the list response; a missing id or title is passed on as the text
		// null.
		Map<String, Object> m = (Map<String, Object>)(parent.getAdapter().getItem(position));
		Intent intent = new Intent(SystemNoticeActivity.this, SystemDetailsActivity.class);
		intent.putExtra("id", m.get("id")+"");
		intent.putExtra("title", m.get("title")+"");
		startActivity(intent);
	}

    @Override
    protected void onPause() {
        
        super.onPause();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.systemback:
			finish();
			break;
		}
		
	}
}
