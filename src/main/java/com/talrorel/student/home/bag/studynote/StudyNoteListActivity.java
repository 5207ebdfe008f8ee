/*
 * Shows the user's study notes in a pull-to-refresh grid, ten per page, and supports deleting
 * notes and adding new ones. Pulling from the top reloads page one and replaces the adapter data;
 * pulling from the bottom asks for the next page and appends it. currentPage only moves after a
 * successful load, and RESULT_OK from the add screen triggers a first-page reload. Each load or
 * delete runs on its own background task and toggles an empty-state image against the grid.
 */
package com.talrorel.student.home.bag.studynote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyNoteListActivity extends BaseActivity implements OnClickListener , OnRefreshListener<GridView>
{
	private final int addRequestCode = 1;
	AsyncTask<String, String, Map<String, Object>> asyncTask;
	private ProgressDialog progressDialog;
	private RelativeLayout backLayout;
	private Button addButton;
	private PullToRefreshGridView listView;
	private StudyNoteAdapter adapter;
	/**
	 * Last page loaded successfully; load-more asks for currentPage + 1.
	 */
	int currentPage = 1;
	@Override
	public void initData()
	{
		this.setContentView(R.layout.activity_studynote_list);
	}

	@Override
	public void initViews()
	{
		progressDialog = new ProgressDialog(this);
		backLayout = (RelativeLayout)this.findViewById(R.id.back);
		addButton = (Button) this.findViewById(R.id.add);
		
		this.listView = (PullToRefreshGridView)findViewById(R.id.listView);
		// BOTH lets the grid be pulled from either end, and onRefresh tells the two apart by the
		// current mode.
		this.listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);
		this.adapter = new StudyNoteAdapter(this);
		this.listView.setAdapter(adapter);

	}

	@Override
	public void initListeners()
	{
		backLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);
		// The first page is requested as soon as the listeners are set up.
		loadNotes(false);
	}

	private void loadNotes(final boolean loadMore)
	{
		// page is final so the anonymous task can read it. For example, with currentPage at 2, a
		// load-more asks for page 3, and currentPage becomes 3 only if that request succeeds. A
		// failure leaves it at 2, so the next pull asks for page 3 again.
		final int page;
		if(loadMore)
		{
			page = currentPage + 1;
		}
		else
		{
			page = 1;
		}
		asyncTask = new AsyncTask<String, String, Map<String, Object>>()
		{
			@Override
			protected Map<String, Object> doInBackground(String... params)
			{
				return sendRequest(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result)
			{
				showResult(result);
			}
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				progressDialog.show();
			}
			protected Map<String, Object> sendRequest(String... params)
			{
				Map<String, Object> queryMap = new HashMap<String, Object>();
				queryMap.put("page", page);
				queryMap.put("size", 10);
				// The user id is read from the stored session at request time, on the background
				// thread.
				queryMap.put("userid", UserInfoPreferences.getInstance().readSession().getVendorUserId() + "");

				Map<String, Object> result = null;
				try
				{
					result = JsonUtil.request(ApiConfig.studyNoteListUrl, 1,
							queryMap, null);
				}
				catch (Exception e)
				{
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void showResult(Map<String, Object> result)
			{
				super.onPostExecute(result);
				progressDialog.dismiss();
				String errorCode = result.get("errorCode") + "";

				if(("0").equals(errorCode))
				{
					// A page reload replaces the data, resets currentPage and swaps the grid for
					// the empty-state image when page one is empty. An empty appended page leaves
					// the visibility as it is.
					List<Map<String, Object>> items = (List<Map<String, Object>>)result.get("results");
					if(loadMore)
					{
						adapter.addData(items);
						currentPage = page;
					}
					else
					{
						adapter.setData(items);
						currentPage = 1;
						if(items.size() == 0)
						{
							findViewById(R.id.iv_oh_no).setVisibility(View.VISIBLE);
							listView.setVisibility(View.INVISIBLE);
						}
						else
						{
							findViewById(R.id.iv_oh_no).setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					}
					// Called on success here; the error branch completes the refresh indicator
					// too.
					listView.onRefreshComplete();
				}
				else
				{
					showToast(result.get("errorStr") + "");
					listView.onRefreshComplete();
				}
			}
		};

		String[] params =
		{ "do" };
		asyncTask.execute(params);
		
	}
	
	/**
	 * Sends the note's id with status 0 to the update endpoint. On success only the row at
	 * position is removed locally, with no reload, so position must still match the adapter's row
	 * when the reply arrives.
	 */
	public void deleteNote(final int position , final String id)
	{
		asyncTask = new AsyncTask<String, String, Map<String, Object>>()
		{
			@Override
			protected Map<String, Object> doInBackground(String... params)
			{
				return sendRequest(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result)
			{
				showResult(result);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				progressDialog.show();
			}

			protected Map<String, Object> sendRequest(String... params)
			{
				Map<String, Object> queryMap = new HashMap<String, Object>();
				queryMap.put("id", id);
				queryMap.put("status", 0);
				Map<String, Object> result = null;
				try
				{
					result = JsonUtil.request(ApiConfig.studyNoteUpdateUrl, 0,
							queryMap, null);
				}
				catch (Exception e)
				{
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void showResult(Map<String, Object> result)
			{
				super.onPostExecute(result);
				progressDialog.dismiss();
				String errorCode = result.get("errorCode") + "";

				if(("0").equals(errorCode))
				{
					showToast("删除成功");
					adapter.deleteMapForPosition(position);
					if(adapter.getDataCount() == 0)
					{
						findViewById(R.id.iv_oh_no).setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
					}
					else
					{
						findViewById(R.id.iv_oh_no).setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					showToast(result.get("errorStr") + "");
				}
			}
		};

		String[] params =
		{ "do" };
		asyncTask.execute(params);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId()) 
		{
		//返回
		case R.id.back:
			this.finish();
			break;
		case R.id.add:
			Intent addIntent = new Intent(this,StudyNoteAddActivity.class);
			startActivityForResult(addIntent, this.addRequestCode);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView)
	{
		// Stamps the pull header with the current time before starting the load.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// A pull from the top reloads page one; any other mode, such as a pull from the bottom,
		// loads the next page.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START)
		{
			loadNotes(false);
		}
		else
		{
			loadNotes(true);
		}
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		super.onActivityResult(arg0, arg1, arg2);
		switch (arg0)
		{
		case addRequestCode:
			// Only a saved note (RESULT_OK) triggers a first-page reload; a cancelled add leaves
			// the list as it is.
			if(arg1 == Activity.RESULT_OK)
			{
				loadNotes(false);
			}
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page tracking starts here and ends in onPause with the same label string, so each
		// visible stretch gets a matching start and end.
		TCAgent.onPageStart(this, this.getResources().getString(R.string.student_note_view));
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		TCAgent.onPageEnd(this, this.getResources().getString(R.string.student_note_view));
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
