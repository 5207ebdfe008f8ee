/*
 * Lists the user's payment records ten at a time, with pull-to-refresh. onResume and pulling from
 * the top reload page 1, and pulling from the bottom appends the next page. The inherited page
 * counter changes only after a successful reply, so a failed request leaves it where it was. The
 * empty-state view is updated only on first-page loads.
 */
package com.talrorel.student.mineactivity;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.talrorel.student.R;
import com.talrorel.student.vender.address.BaseTitleListActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付列表--充值详情
 */
public class Rechargedetails extends BaseTitleListActivity
		implements  View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private TextView listTextStatus;
	private DetailsAdapter adapter;
	@Override
protected void onResume() {
	super.onResume();
	// Reloads page 1 every time the screen becomes visible, so records added elsewhere show up on
	// return.
	loadData(false);
	
}
	@Override
	public void setContentView() {
		super.setContentView();
		setContentView(R.layout.activity_rechargedetails);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		findViewById(R.id.csback).setOnClickListener(this);
		adapter = new DetailsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listTextStatus = (TextView) findViewById(R.id.listview_status_text);
	}

	@Override
	public void loadData(final boolean more) {
		// Picks the page to request without changing the counter yet; for example, with page 3 a
		// "more" load asks for 4, and page is set to 4 only on success.
		final int p = more ? page + 1 : 1;
		task = new AsyncTask<String, String, Map<String, Object>>() {			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("page", p);
				map.put("size","10");
				map.put("isreverse","0");
				// The user id comes from the stored login info, so a login must already be saved.
				map.put("userid",UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				Map<String, Object> result = null;
				
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.PAYLOGLIST, 1, map,null);
					Log.e("", "\u5145\u503c\u5217\u8868\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"+result);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);				
				// Stops the refresh spinner before the result is checked, so it also stops when
				// the request fails.
				listView.onRefreshComplete();
				if ("0".equals(result.get("errorCode")+"")) {
				List<Map<String, Object>> list =  (List<Map<String, Object>>) result.get("results");
				if (more) {
					adapter.addData(list);
					page = p;	
				} else {
					adapter.setData(list);
					page = 1;
					// Only a first-page load can show the empty-state view; appending an empty
					// page leaves it as it is.
					if (list.size() == 0) {
						findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.listview_status).setVisibility(View.GONE);							
					}
				}
				} else {
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.csback:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Builds an abbreviated current-time label that the pull header shows as the last update
		// time.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// Pulling down from the top reloads page 1; any other mode, such as pulling up from the
		// end, loads the next page.
		if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
			loadData(false);
		}else {
			loadData(true);
		}	
	}
}
