/*
 * Lists notifications ten at a time, with pull-to-refresh, and loads more when pulled in the other
 * mode; tapping a row opens SystemDetailsActivity with that row's id and title. loadData is shared
 * by onResume and onRefresh, and onResume reloads page 1 every time the screen comes back. The
 * page field always holds the last page that loaded successfully. Results replace the adapter's
 * rows on a refresh and are appended on a load-more.
 */
package com.talrorel.student.mineactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.lib.activity.BaseTitleActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 通知中心
 */
public class SystemNoticeActivity extends BaseTitleActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener , View.OnClickListener {
	private PullToRefreshListView listView;
	private SystemnotificationAdapter adapter ;
	/**
	 * Last page loaded successfully; the next load-more asks for page + 1.
	 */
	private int page = 1;
	private Button systemback ;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_system_notic);
	}
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		loadData(false);
	}

	@Override
	public void initializeView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new SystemnotificationAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		super.initializeView();
		findViewById(R.id.systemback).setOnClickListener(this);
	}

	private AsyncTask<String , String , Map<String , Object>> task;
	public void loadData(boolean more){
		// Example: after pages 1 and 2 load, page is 2 and a load-more requests 3; a refresh
		// always requests 1.
		final int pageNum = more?page + 1:1;
		task = new AsyncTask<String , String , Map<String , Object>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String , Object> map = new HashMap<String , Object>() ;
				map.put("page", pageNum);
				// Page size is fixed at 10, and the list is limited to student clients.
				map.put("size", "10");
				map.put("clientinfo", "student");
				Map<String , Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.SYSTEMNOTIFICATIONLIST, 1, map , null);
					Log.e("","\u901a\u77e5\u5217\u8868\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"+result);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// The refresh indicator is stopped before errorCode is checked, so it also clears
				// on failure.
				listView.onRefreshComplete();
				if("0".equals(result.get("errorCode")+"")){
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
					if(more){
						adapter.addData(list);
						// page advances only after a success, so a failed load-more retries the
						// same page next time.
						page = pageNum;
					}else{
						adapter.setData(list);
						page = 1;
					}
				}else{
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// A pull from the top reloads page 1; any other mode loads the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			loadData(false);
		} else {
			loadData(true);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is fetched from the AdapterView's own adapter at the position the click
		// reports, so the lookup follows that view's row numbering.
		Map<String,Object> map = (Map<String, Object>) ((Adapter)parent.getAdapter()).getItem(position);
		Intent intent = new Intent(this,SystemDetailsActivity.class);
		// The extras use the keys SystemDetailsActivity reads; missing map values are sent as the
		// text "null".
		intent.putExtra("id", map.get("id")+"");
		intent.putExtra("title", map.get("title")+"");
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.systemback:
			finish();
			break;
		default:
			break;
		}
	}
}
