/*
 * Shows the logged-in user's favorited study-method shares in a pull-to-refresh list loaded ten at
 * a time. initializeView wires the list and adapter, and initializeData attaches the button
 * listeners and starts the first load. Every load goes through getListInfo, which merges fixed
 * paging and user fields with the filters set by the search box and the type picker, then posts
 * them on an AsyncTask. Pulling down reloads page one, pulling up appends the next page, and the
 * page counter moves only after a successful response.
 */
package com.talrorel.student.favorite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.lib.activity.BaseActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.mistakenote.TypeListActivity;
import com.talrorel.student.model.UserInfoUtils;
import com.talrorel.student.studymethod.StudyMethodDetailActivity;
import com.talrorel.student.studymethod.StudyMethodListAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteStudyMethodActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{
	
	/**
	 * Shown before each request and dismissed when its result arrives.
	 */
	private ProgressDialog dg;
	
	private ImageButton btnBack;
	private Button btnSift;
	private Button btnSearch;
	private EditText etSearch;
	
	private PullToRefreshListView listView;

	private StudyMethodListAdapter adapter;
	
	/**
	 * Request code for the type picker started from the sift button.
	 */
	private final int SWIFT = 1;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_favorite_studymethod);
		
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		
		btnBack = (ImageButton) findViewById(R.id.back);
		btnSift = (Button) findViewById(R.id.sift);
		btnSearch = (Button) findViewById(R.id.search);
		etSearch = (EditText) findViewById(R.id.search_content);
		
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list reports positions shifted by one for its header row, so
				// the first data row arrives as position 1 and maps to adapter item 0.
				Map<String,Object> map = adapter.getPositionMap(position-1);
				Intent intent = new Intent(FavoriteStudyMethodActivity.this,StudyMethodDetailActivity.class);
				// String concatenation turns a missing id or title into the text "null" rather
				// than a null extra.
				intent.putExtra("id", ""+map.get("id"));
				intent.putExtra("title", ""+map.get("title"));
				startActivity(intent);
			}
		});
		adapter = new StudyMethodListAdapter(this);
		listView.setAdapter(adapter);
	}
	/**
	 * Static flag read on restart: when true, the list reloads from page one and the flag is
	 * cleared.
	 */
	public static boolean isChange = false;
	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		btnSift.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		getListInfo(false);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(isChange){
			isChange = false;
			getListInfo(false);
		}
	}

	AsyncTask<String,String,Map<String,Object>> task;
	/**
	 * Last page loaded successfully; 1 after any fresh load.
	 */
	int page = 1;
	/**
	 * Filters added by search and the type picker, keyed keyword and sharetype.
	 */
	private Map<String,Object> paraMap = new HashMap<String,Object>();
	private void getListInfo(final boolean more){
		// With page at 3, a "more" load asks for page 4, while a fresh load always asks for page
		// 1; page itself changes only in onPostExecute.
		final int requestPage;
		if(more){
			requestPage = page+1;
		}else{
			requestPage = 1;
		}
		task = new AsyncTask<String,String,Map<String,Object>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}
			
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> resultMap;
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("page", requestPage);
				map.put("size", 10);
				map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				map.put("favoriteduserid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				// Added last, so a filter key overrides a fixed field of the same name.
				map.putAll(paraMap);
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYSHARELIST,
							1, map,null);
				} catch (Exception e) {
					// Turns the failure into a result map so onPostExecute handles errors and
					// successes the same way.
					resultMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return resultMap;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// Success is an errorCode whose string form is "0", so both the number 0 and the
				// text "0" match.
				if("0".equals(""+result.get("errorCode"))){
					List<Map<String,Object>> list = (List<Map<String, Object>>) result.get("results");
					if(more){
						adapter.addData(list);
						page = requestPage;
					}else{
						adapter.setData(list);
						page = 1;
						// The empty-state view is only updated on a fresh load; appending a page
						// leaves it as it was.
						if(list.size()==0){
							findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.listview_status).setVisibility(View.GONE);
						}
					}
				}else{
					showToast(""+result.get("errorStr"));
				}
				// Runs on success and on error, so the refresh spinner always stops.
				listView.onRefreshComplete();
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
		case R.id.sift:
			Intent intent = new Intent(this,TypeListActivity.class);
			intent.putExtra("type", 6);
			startActivityForResult(intent,SWIFT);	
			break;
		case R.id.search:
			// An empty box only triggers a reload when a keyword filter was set and is now
			// dropped; otherwise the tap does nothing.
			if((""+etSearch.getText()).length()==0){
				if(paraMap.containsKey("keyword")){
					paraMap.remove("keyword");
					getListInfo(false);
				}
			}else{
				paraMap.put("keyword", ""+etSearch.getText());
				getListInfo(false);
			}
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		 // Time of this refresh, shown as the last-updated label in the pull header.
		 String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), 
                 DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		 // Update the LastUpdatedLabel
         refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新："+label);
         // Pulling from the top reloads from page one; any other mode, such as pulling from the
         // bottom, appends the next page.
         if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
         	getListInfo(false);
         }
         else{
 			getListInfo(true);
         }
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker result leaves the filters and list unchanged.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		case SWIFT:
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				btnSift.setText(bundle.getString("name"));
				// Choosing "全部" drops the sharetype filter and restores the button label to "筛选";
				// any other name becomes the sharetype filter and stays as the label.
				if("全部".equals(bundle.getString("name"))){
					paraMap.remove("sharetype");
					btnSift.setText("筛选");
				}else{
					paraMap.put("sharetype", bundle.getString("name"));
				}
				// Reattaches the click listeners and reloads from page one with the new filter.
				initializeData();
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to TCAgent, paired with the onPause report below.
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
