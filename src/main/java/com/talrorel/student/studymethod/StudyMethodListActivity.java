/*
 * Shows a paged list of study-method entries from the STUDYSHARELIST endpoint, ten per page, with
 * pull-to-refresh at both ends: a top pull reloads page 1 and a bottom pull appends the next page.
 * The search text and the filter picked in TypeListActivity are kept in paraMap, which every
 * request merges in, and each change to them reloads page 1. Tapping a row opens
 * StudyMethodDetailActivity with that row's id and title.
 */
package com.talrorel.student.studymethod;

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
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyMethodListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	private ImageButton btnBack;
	private Button btnSift;
	private ProgressDialog dg;
	private Button btnSearch;
	private EditText etSearch;
	private PullToRefreshListView listView;
	private StudyMethodListAdapter adapter;
	private final int SWIFT = 1;
	AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Extra query parameters sent with every list request: "keyword" from the search box and
	 * "sharetype" from the filter picker. Clearing a filter removes its key rather than blanking
	 * it.
	 */
	private Map<String, Object> paraMap = new HashMap<String, Object>();
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_studymethod_list);
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (ImageButton) findViewById(R.id.back);
		btnSift = (Button) findViewById(R.id.sift);
		btnSearch = (Button) findViewById(R.id.search);
		etSearch = (EditText) findViewById(R.id.search_content);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before the adapter lookup, so clicked
				// position 1 reads adapter row 0. Both values become strings through + "", so a
				// missing key sends the text "null".
				Map<String, Object> map = adapter.getPositionMap(position - 1);
				Intent in = new Intent(StudyMethodListActivity.this, StudyMethodDetailActivity.class);
				in.putExtra("id", map.get("id") + "");
				in.putExtra("title", map.get("title") + "");
				startActivity(in);
			}
		});
		adapter = new StudyMethodListAdapter(StudyMethodListActivity.this);
		listView.setAdapter(adapter);
	}
	/**
	 * The last page that loaded successfully. It advances only when a load-more reply succeeds and
	 * is set back to 1 on every fresh load.
	 */
	int page = 1;

	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		btnSift.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		getListInfo(false);
	}

	/**
	 * Loads one page in the background. When more is false it asks for page 1 and replaces the
	 * adapter data; when more is true it asks for page + 1 and appends. With page at 2, a
	 * load-more requests page 3, and page becomes 3 only if the reply succeeds, so a failed
	 * load-more asks for page 3 again next time.
	 */
	private void getListInfo(final boolean more) {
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
				// This map is merged last, so a filter key named page, size or userid would
				// replace that value.
				map.putAll(paraMap);
				try {
					return JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYSHARELIST, 1, map, null);
				} catch (Exception e) {
					// Exceptions are turned into a result map, so onPostExecute takes the same
					// error branch as it does for a server error.
					return ErrorToastUtils.errorString2map(e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// Comparing the text form accepts errorCode as either the number 0 or the string
				// "0".
				if ("0".equals(result.get("errorCode") + "")) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
					if (more) {
						adapter.addData(list);
						page = p;
					} else {
						adapter.setData(list);
						page = 1;
						// The empty-list notice is updated only on a fresh load. An empty
						// load-more page leaves it unchanged.
						if (list.size() == 0) {
							findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.listview_status).setVisibility(View.GONE);
						}

					}
					// The refresh spinner is stopped on success and on an error reply; an error
					// reply also shows the toast.
					listView.onRefreshComplete();

				} else {
					listView.onRefreshComplete();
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
		case R.id.sift:
			Intent in = new Intent(StudyMethodListActivity.this, TypeListActivity.class);
			in.putExtra("type", 6);
			startActivityForResult(in, SWIFT);
			break;
		case R.id.search:
			// An empty search box clears an active keyword and reloads. If no keyword was set, the
			// tap does nothing.
			if((etSearch.getText()+"").length() == 0){
				if(paraMap.containsKey("keyword")){
					paraMap.remove("keyword");
					getListInfo(false);
				}
				return;
			}
			paraMap.put("keyword", etSearch.getText()+"");
			getListInfo(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);

		// Do work to refresh the list here.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			getListInfo(false);
		} else {
			getListInfo(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SWIFT:
				if (resultCode == RESULT_OK) {
					Bundle b = data.getExtras();
					btnSift.setText(b.getString("name"));
					// Picking "全部" removes the sharetype filter and restores the "筛选" label. Any
					// other name is sent as sharetype.
					if("全部".equals(b.getString("name"))){
						paraMap.remove("sharetype");
						btnSift.setText("筛选");
					}else{
						paraMap.put("sharetype", b.getString("name"));
					}
					// initializeData sets the click listeners again and reloads page 1 with the
					// new filter.
					initializeData();
				}
				break;
			default:
				break;
			}// end switch
		}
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
