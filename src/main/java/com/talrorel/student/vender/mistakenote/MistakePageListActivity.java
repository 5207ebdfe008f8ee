/*
 * Shows one mistake note's entries as a paged, pull-to-refresh list, fetched from the server ten
 * at a time through getListInfo. The note id, title and subject come from the launching Intent,
 * and without an id the activity finishes at once. The search box and the four filter popups store
 * their choices in paraMap. Every later request merges paraMap in, and each applied change reloads
 * page 1. A pull from the start reloads page 1, a pull from the end asks for page + 1, and page
 * only advances after a successful response. Deletion starts from the adapter's long-press sheet
 * and removes the row locally once the server confirms.
 */
package com.talrorel.student.vender.mistakenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.talrorel.student.vender.common.DisplayUtil;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题本列表
 */
public class MistakePageListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	/** 返回按钮 */
	private RelativeLayout btnBack;
	/** 新增按钮 */
	private Button btnAdd;
	/** 搜索按钮 */
	private Button btnSearch;
	/** 搜索框 */
	private EditText etSearch;
	/** 标题 */
	private TextView tvTitle;
	/** 题型 */
	private Button btnType;
	/** 来源 */
	private Button btnSource;
	/** 原因 */
	private Button btnReason;
	/** 时间排序 */
	private Button btnTimeSort;
	/** 列表控件 */
	private PullToRefreshListView listView;
	/** 列表适配器 */
	private MistakePageListAdapter adapter;
	/** ID */
	private String id;
	/** 标题 */
	private String title;
	/** 当前页 */
	private int page = 1;
	/** 请求参数 */
	private Map<String, Object> paraMap = new HashMap<String, Object>();
	/** 请求Task */
	private AsyncTask<String, String, Map<String, Object>> task;
	/** Dialog */
	private ProgressDialog dg;
	/**科目*/
	private String teacherSubject;
	/** 筛选弹出框 */
	PopupWindow popupWindow;

	@Override
	public void setContentView() {
		// The id is sent as mistakenoteid with every list request, so without it the layout is
		// never set and the screen closes instead.
		id = getIntent().getStringExtra("id");
		if (id == null) {
			finish();
		} else {
			title = getIntent().getStringExtra("title");
			teacherSubject=getIntent().getStringExtra("teacherSubject");
			setContentView(R.layout.activity_mistakepage_list);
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
		btnType = (Button) findViewById(R.id.type);
		btnReason = (Button) findViewById(R.id.reason);
		btnSource = (Button) findViewById(R.id.source);
		btnTimeSort = (Button) findViewById(R.id.timesort);

		// Mode.BOTH allows pulling at either end, and onRefresh tells the two apart by the current
		// mode to either reload or append.
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// 设定刷新模式
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设定刷新监听
		listView.setOnRefreshListener(this);
		// 设定ListViewAdapter
		adapter = new MistakePageListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The -1 skips the header row that the pull-to-refresh list places before the
				// adapter's items, so tapping the first data row reads adapter item 0.
				Map<String, Object> map = adapter.getMapForPosition(position - 1);
				Intent intent = new Intent(MistakePageListActivity.this,
						MistakePageDetailActivity.class);
				intent.putExtra("0x10000", 65537);
				// Concatenating with "" turns whatever type the parsed JSON holds for id into a
				// String extra.
				intent.putExtra("id", "" + map.get("id"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Wires every button to onClick and loads page 1; onResume calls this too, so the first page
	 * is reloaded each time the screen comes back, for example after the detail screen closes.
	 */
	@Override
	public void initializeData() {
		// 返回按钮
		btnBack.setOnClickListener(this);
		// 新增按钮
		btnAdd.setOnClickListener(this);
		tvTitle.setText(title);
		btnSearch.setOnClickListener(this);
		btnType.setOnClickListener(this);
		btnReason.setOnClickListener(this);
		btnSource.setOnClickListener(this);
		btnTimeSort.setOnClickListener(this);
		getListInfo(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 查询错题列表
	 * 
	 * @param more 是否加载更多
	 */
	private void getListInfo(final boolean more) {
		// Pages are 1-based: a fresh load asks for page 1, and load-more asks for the page after
		// the last one that succeeded, e.g. page 3 after pages 1 and 2 loaded. The page field is
		// only updated in onPostExecute on success, so a failed load-more retries the same page
		// next time.
		final int targetPage = more ? page + 1 : 1;
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The shared progress dialog is shown for each request and dismissed in
				// onPostExecute whatever the outcome.
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Paging and identity parameters go in first, then putAll adds the current
				// filters; paraMap's keys (keyword, booksource, mistaketype, booktype, isreverse)
				// do not clash with these.
				map.put("page", targetPage);
				map.put("size", 10);
				map.put("mistakenoteid", id);
				map.put("userid",UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				map.putAll(paraMap);
				try {
					return JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MISTAKEPAGELIST, 1, map, null);
				} catch (Exception e) {
					// Failures are turned into a result map here, so they reach onPostExecute as
					// data instead of as an exception.
					return ErrorToastUtils.errorString2map(e.getMessage());
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// errorCode is compared as text, so a numeric 0 and the string "0" both count as
				// success.
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("results");
					// Load-more appends and commits the new page number. A fresh load replaces the
					// data, resets page to 1 and shows the empty-state view only when that first
					// page has no rows.
					if (more) {
						adapter.addData(list);
						page = targetPage;
					} else {
						adapter.setData(list);
						page = 1;
						if (list.size() == 0)
							findViewById(R.id.listview_status).setVisibility(
									View.VISIBLE);
						else
							findViewById(R.id.listview_status).setVisibility(
									View.GONE);
					}
					// onRefreshComplete is reached on success and after an error.
					listView.onRefreshComplete();
				} else {
					// On failure the adapter data and page stay as they were; only the error text
					// is shown and the pull indicator is cleared.
					showToast("" + result.get("errorStr"));
					listView.onRefreshComplete();
				}
			}
		};
		// The argument is not read by doInBackground; every input comes from fields and the
		// captured more flag.
		task.execute("do");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// An empty box only reloads when a keyword was active, so tapping search with nothing
			// typed and no earlier keyword does nothing. Non-empty text replaces the keyword and
			// reloads page 1.
			if (("" + etSearch.getText()).length() == 0) {
				if (paraMap.containsKey("keyword")) {
					paraMap.remove("keyword");
					getListInfo(false);
				}
			} else {
				paraMap.put("keyword", "" + etSearch.getText());
				getListInfo(false);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.add:
			// 新增错题
			Intent intent = new Intent(this, MistakePageAddActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("teacherSubject", teacherSubject);
			// ADDRESULT ties the result back to onActivityResult, which reloads the list after a
			// successful add.
			startActivityForResult(intent, ADDRESULT);
			break;
		case R.id.source:// 来源
			// All four filter buttons share the one popupWindow field. While any popup is open,
			// tapping any of these buttons just closes it, and a second tap opens the chosen menu.
			// The dismiss listener clears the field so that a new popup can be created.
			if (popupWindow != null) {
				popupWindow.dismiss();
				return;
			}
			View dialogView = getLayoutInflater().inflate(
					R.layout.dialog_type, null);
			ListView listView = (ListView) dialogView
					.findViewById(R.id.listView);
			
			final TypeListAdapter adapter = new TypeListAdapter(this);
			listView.setAdapter(adapter);
			adapter.setData(getResources().getStringArray(R.array.source_type));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// PopupWindow calls the dismiss listener during dismiss, so popupWindow is
					// already null before the reload starts.
					popupWindow.dismiss();
					
					// Row 0 of the array acts as "no filter": it restores the button's label and
					// removes the key. Any other row stores its own text as the filter value.
					if (position == 0) {
						btnSource.setText("来源");
						paraMap.remove("booksource");
						
					} else {
						btnSource.setText(adapter.getString(position));
						paraMap.put("booksource", adapter.getString(position));
					}
					getListInfo(false);
				}
			});
			popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(this, 200));
			popupWindow.setTouchable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
	        //显示在指定View的下方
			popupWindow.showAsDropDown(findViewById(R.id.type), 0, 10);
			break;
		case R.id.reason:// 原因
			if (popupWindow != null) {
				popupWindow.dismiss();
				return;
			}
			View dialogView1 = getLayoutInflater().inflate(
					R.layout.dialog_type, null);
			ListView listView1 = (ListView) dialogView1
					.findViewById(R.id.listView);

			final TypeListAdapter adapter1 = new TypeListAdapter(this);
			listView1.setAdapter(adapter1);
			adapter1.setData(getResources().getStringArray(R.array.reason_type));
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popupWindow.dismiss();
					
					// Same scheme as the source menu: row 0 clears mistaketype, and other rows set
					// it to the row's text.
					if (position == 0) {
						btnReason.setText("原因");
						paraMap.remove("mistaketype");
					} else {
						btnReason.setText(adapter1.getString(position));
						paraMap.put("mistaketype", adapter1.getString(position));
					}
					getListInfo(false);
				}
			});
			popupWindow = new PopupWindow(dialogView1, ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(this, 200));
			popupWindow.setTouchable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
			// Anchored under the type button like the other filter menus, so all four open in the
			// same place.
			popupWindow.showAsDropDown(findViewById(R.id.type), 0, 10);
			break;
		case R.id.type:
			if (popupWindow != null) {
				popupWindow.dismiss();
				return;
			}
			View dialogView2 = getLayoutInflater().inflate(
					R.layout.dialog_type, null);
			ListView listView2 = (ListView) dialogView2
					.findViewById(R.id.listView);

			final TypeListAdapter adapter2 = new TypeListAdapter(this);
			listView2.setAdapter(adapter2);
			adapter2.setData(getResources().getStringArray(R.array.book_type));
			listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popupWindow.dismiss();
					
					// Row 0 clears booktype and resets the label; any other row filters by that
					// row's text.
					if (position == 0) {
						btnType.setText("题型");
						paraMap.remove("booktype");
					} else {
						btnType.setText(adapter2.getString(position));
						paraMap.put("booktype", adapter2.getString(position));
					}
					getListInfo(false);
				}
			});
			popupWindow = new PopupWindow(dialogView2, ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(this, 200));
			popupWindow.setTouchable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
			popupWindow.showAsDropDown(findViewById(R.id.type), 0, 10);
			break;
		case R.id.timesort:// 时间排序
			if (popupWindow != null) {
				popupWindow.dismiss();
				return;
			}
			View dialogView3 = getLayoutInflater().inflate(
					R.layout.dialog_type, null);
			ListView listView3 = (ListView) dialogView3
					.findViewById(R.id.listView);

			final TypeListAdapter adapter3 = new TypeListAdapter(this);
			listView3.setAdapter(adapter3);
			adapter3.setData(getResources().getStringArray(R.array.time_sort));
			listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popupWindow.dismiss();
					
					// Unlike the other filters, time sort never removes its key: row 0 sends
					// isreverse "0", any other row sends "1", and the button always shows the
					// chosen row's text.
					if (position == 0) {
						
						paraMap.put("isreverse", "0");
					} else {
						paraMap.put("isreverse", "1");
					}
					btnTimeSort.setText(adapter3.getString(position));
					getListInfo(false);
				}
			});
			popupWindow = new PopupWindow(dialogView3, ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(this, 200));
			popupWindow.setTouchable(true);
	        popupWindow.setOutsideTouchable(true);
	        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
			popupWindow.showAsDropDown(findViewById(R.id.type), 0, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * Stamps the current time, abbreviated, into the header's last-updated label. The pull
	 * direction then picks the request: PULL_FROM_START reloads page 1, and a pull from the end
	 * loads the next page.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 加入当前时间
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);

		// 下拉刷新
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			getListInfo(false);
		} else {
			getListInfo(true);
		}
	}

	/**
	 * Request code for the add screen, matched in onActivityResult.
	 */
	private final int ADDRESULT =1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an add that finishes with RESULT_OK triggers the reload from page 1; other result
		// codes are ignored here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDRESULT:// 添加之后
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
		// Because initializeData runs on every resume, the list is refetched with the current
		// filters whenever the activity returns to the foreground.
		initializeData();
		TCAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the TCAgent.onResume call in onResume.
		TCAgent.onPause(this);
	}
	
	/**
	 * Called from the adapter's delete confirmation. On success it removes the row at position
	 * instead of reloading, so position must still point at the same item when the response
	 * arrives.
	 */
	public void deleteMistakeNote(final int position,final String id) {
		// Reuses the task field, replacing the reference to any list request still held there.
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				// The delete is sent as an update with status 0, and the success toast treats that
				// as a deletion.
				map.put("status", 0);
				try {
					return JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MISTAKE_DEATIL_UPDATE, 0, map, null);
				} catch (Exception e) {
					return ErrorToastUtils.errorString2map(e.getMessage());
				}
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
