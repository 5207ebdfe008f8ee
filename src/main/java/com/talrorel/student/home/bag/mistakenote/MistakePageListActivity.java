/*
 * Shows a paged, filterable list of mistake entries for the note id passed in the launching
 * intent, fetching pages of 10 on background tasks. initData reads the intent extras and sets the
 * layout, initViews builds the pull-to-refresh list and its adapter, and initListeners wires the
 * clicks and loads page one; onResume calls initListeners again, so each return to the screen
 * reloads page one with the current filters. The search box and four filter popups write into the
 * shared queryParams map, which every list request merges over its paging fields before reloading
 * from page one. Pulling down replaces the list with page one, and pulling up appends the next
 * page. deleteMistakeNote sends a status change for one entry and, on success, removes its row
 * locally.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.DensityUtils;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MistakePageListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private RelativeLayout backButton;

	private TextView titleView;

	private Button addButton;

	private Button searchButton;

	private EditText searchInput;

	private Button typeButton;

	private Button reasonButton;

	private Button sourceButton;

	private Button timeSortButton;

	private PullToRefreshListView pullListView;

	private MistakePageAdapter adapter;

	private ProgressDialog progressDialog;

	private AsyncTask<String, String, Map<String, Object>> task;

	/**
	 * Number of the last page loaded successfully; it is only updated in onPostExecute, so a
	 * failed append leaves it unchanged and the next pull-up asks for the same page again.
	 */
	private int page = 1;

	private final int startPage = 1;

	private String mistakeNoteId;

	private String teacherSubject;

	private String pageTitle;

	private String studentTerm;

	private String studentClass;

	/**
	 * Active filters shared by the search box and the popups, sent with every list request; it may
	 * hold keyword, booktype, mistaketype, booksource and isreverse, and a key is removed when its
	 * filter is cleared.
	 */
	private Map<String, Object> queryParams = new HashMap<String, Object>();

	@Override
	public void initData() {
		// The note id is required; without it the screen closes before its layout is set.
		mistakeNoteId = getIntent().getStringExtra("id");
		if (mistakeNoteId == null) {
			this.finish();
			return;
		}
		pageTitle = getIntent().getStringExtra("title");
		teacherSubject = getIntent().getStringExtra("teacherSubject");
		studentTerm = getIntent().getStringExtra("studentTermLocal");
		studentClass = getIntent().getStringExtra("studentClassLocal");

		setContentView(R.layout.activity_mistakepage_list);
	}

	@Override
	public void initViews() {
		progressDialog = new ProgressDialog(this);

		backButton = (RelativeLayout) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		addButton = (Button) findViewById(R.id.add);
		searchButton = (Button) findViewById(R.id.search);
		searchInput = (EditText) findViewById(R.id.search_content);

		typeButton = (Button) findViewById(R.id.type);
		reasonButton = (Button) findViewById(R.id.reason);
		sourceButton = (Button) findViewById(R.id.source);
		timeSortButton = (Button) findViewById(R.id.timesort);

		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables pulling from the top and from the bottom; onRefresh tells the two apart by
		// the current mode.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(this);

		adapter = new MistakePageAdapter(this, teacherSubject, studentTerm,
				studentClass);
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The click position counts the pull-to-refresh header row ahead of the adapter's
			// items, so one is subtracted to index the adapter data; the id is sent as a string
			// built by concatenation.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看单个错题详情
				Map<String, Object> mistakePage = adapter.getMistakeAt(position-1);

				Intent intent = new Intent(MistakePageListActivity.this, MistakePageDetailActivity.class);
				intent.putExtra("0x10000",0x10001);
				intent.putExtra("id", mistakePage.get("id")+"");
				startActivity(intent);
			}
		});
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		titleView.setText(pageTitle);

		searchButton.setOnClickListener(this);

		typeButton.setOnClickListener(this);
		reasonButton.setOnClickListener(this);
		sourceButton.setOnClickListener(this);
		timeSortButton.setOnClickListener(this);

		loadPage(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void loadPage(final boolean isAppend) {
		// Appending asks for the page after the last one loaded (page 3 gives 4); any other load
		// restarts at startPage.
		final int pageNumber = isAppend ? page + 1 : startPage;

		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... strings) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("page", pageNumber);
				params.put("size", 10);
				params.put("mistakenoteid", mistakeNoteId);
				params.put("userid", String.valueOf(UserInfoPreferences.getInstance()
						.readSession().getVendorUserId()));
				// queryParams is added last, so its filter keys are sent together with the fixed
				// paging, note and user fields.
				params.putAll(queryParams);

				Map<String, Object> resultMap = null;
				try {
					resultMap = JsonUtil.request(ApiConfig.mistakePageListUrl,
							1, params, null);
				} catch (Exception e) {
					// A failed request becomes an error map, so onPostExecute receives a map
					// either way.
					resultMap = MessageUtil.buildErrorMap(e.getMessage());
				}

				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> resultMap) {
				super.onPostExecute(resultMap);

				progressDialog.dismiss();

				// The code is compared as text, so an errorCode returned as the number 0 or as the
				// string "0" both count as success.
				if ("0".equals("" + resultMap.get("errorCode"))) {
					List<Map<String, Object>> items = (List<Map<String, Object>>) resultMap
							.get("results");

					// Appending adds rows and moves page forward; a fresh load replaces all rows
					// and resets page to one.
					if (isAppend) {
						adapter.addData(items);
						page = pageNumber;
					} else {
						adapter.setData(items);
						page = startPage;
						// Only a fresh load toggles the empty view: with zero results the status
						// view is shown and the list hidden, otherwise the reverse.
						if (items.size() == 0) {
							findViewById(R.id.listview_status).setVisibility(
									View.VISIBLE);
							pullListView.setVisibility(View.INVISIBLE);
						} else {
							findViewById(R.id.listview_status).setVisibility(
									View.GONE);
							pullListView.setVisibility(View.VISIBLE);
						}
					}
					// Ends the pull indicator; it is called on success and on failure so the list
					// never stays in its refreshing state.
					pullListView.onRefreshComplete();
				} else {
					showToast("" + resultMap.get("errorStr"));
					pullListView.onRefreshComplete();
				}
			}
		};

		task.execute("do");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.add:// 添加
			Intent addIntent = new Intent(this, MistakePageAddActivity.class);
			addIntent.putExtra("id", mistakeNoteId);
			addIntent.putExtra("teacherSubject", teacherSubject);
			// Request code 1 is matched in onActivityResult, which reloads the list when the add
			// screen returns RESULT_OK.
			startActivityForResult(addIntent, 1);
			break;
		case R.id.search:// 搜索
			// An empty search box clears an active keyword and reloads; if no keyword was set it
			// does nothing, so repeated empty searches cause no requests.
			if ((searchInput.getText() + "").length() == 0) {
				if (queryParams.containsKey("keyword")) {
					queryParams.remove("keyword");
					loadPage(false);
				}
				return;
			}
			queryParams.put("keyword", searchInput.getText() + "");
			loadPage(false);
			break;
		case R.id.type:
			// Only one filter popup exists at a time: if any is open, tapping a filter button just
			// closes it.
			if (popupWindow != null) {
				popupWindow.dismiss();
				return;
			}

			View typeView = getLayoutInflater().inflate(R.layout.dialog_type,
					null);
			ListView typeListView = (ListView) typeView
					.findViewById(R.id.listView);
			final TypeArrayAdapter typeAdapter = new TypeArrayAdapter(this);
			typeListView.setAdapter(typeAdapter);
			typeAdapter.setData(getResources().getStringArray(
					R.array.book_type));
			typeListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int which, long id) {
							popupWindow.dismiss();

							// Row 0 clears this filter and restores the button's default label;
							// any other row becomes both the label and the booktype value.
							if (which == 0) {
								typeButton.setText("题型");
								queryParams.remove("booktype");
							} else {
								typeButton.setText(typeAdapter
										.getItemAt(which));
								queryParams.put("booktype",
										typeAdapter.getItemAt(which));
							}
							loadPage(false);
						}
					});

			// Full width and 200dp high; passing true makes the popup focusable.
			popupWindow = new PopupWindow(typeView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(this, 200.0F), true);
            popupWindow.setTouchable(true);
            // Together with the background drawable set below, this lets a touch outside the popup
            // dismiss it.
            popupWindow.setOutsideTouchable(true);
            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the shared field lets the next filter tap open a new popup instead
					// of only closing one.
					popupWindow = null;
				}
			});
			popupWindow.showAsDropDown(findViewById(R.id.type), 0, 10);
			break;
		case R.id.reason:
			if (popupWindow != null) {
				popupWindow.dismiss();
				return;
			}

			View reasonView = getLayoutInflater().inflate(R.layout.dialog_type,
					null);
			ListView reasonListView = (ListView) reasonView
					.findViewById(R.id.listView);
			final TypeArrayAdapter reasonAdapter = new TypeArrayAdapter(this);
			reasonListView.setAdapter(reasonAdapter);
			reasonAdapter.setData(getResources().getStringArray(
					R.array.reason_type));
			reasonListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int which, long id) {
							popupWindow.dismiss();

							// Same pattern as the type filter: row 0 clears mistaketype and resets
							// the label, other rows set it.
							if (which == 0) {
								reasonButton.setText("原因");
								queryParams.remove("mistaketype");
							} else {
								reasonButton.setText(reasonAdapter
										.getItemAt(which));
								queryParams.put("mistaketype",
										reasonAdapter.getItemAt(which));
							}
							loadPage(false);
						}
					});

			popupWindow = new PopupWindow(reasonView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(this, 200.0F), true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
			popupWindow.showAsDropDown(findViewById(R.id.type), 0, 10);
			break;
		case R.id.source:
			if (popupWindow != null) {
				popupWindow.dismiss();
				return;
			}

			View sourceView = getLayoutInflater().inflate(R.layout.dialog_type,
					null);
			ListView sourceListView = (ListView) sourceView
					.findViewById(R.id.listView);
			final TypeArrayAdapter typeAdapter2 = new TypeArrayAdapter(this);
			sourceListView.setAdapter(typeAdapter2);
			typeAdapter2.setData(getResources().getStringArray(
					R.array.source_type));
			sourceListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int which, long id) {
							popupWindow.dismiss();

							// Row 0 clears booksource and resets the label; any other row filters
							// by the chosen source.
							if (which == 0) {
								sourceButton.setText("来源");
								queryParams.remove("booksource");
							} else {
								sourceButton.setText(typeAdapter2
										.getItemAt(which));
								queryParams.put("booksource",
										typeAdapter2.getItemAt(which));
							}
							loadPage(false);
						}
					});

			popupWindow = new PopupWindow(sourceView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(this, 200.0F), true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
			popupWindow.showAsDropDown(findViewById(R.id.type), 0, 10);

			break;
		case R.id.timesort:
			if (popupWindow != null) {
				popupWindow.dismiss();
				return;
			}

			View timeView = getLayoutInflater().inflate(R.layout.dialog_type,
					null);
			ListView timeListView = (ListView) timeView
					.findViewById(R.id.listView);
			final TypeArrayAdapter timeTypeAdapter = new TypeArrayAdapter(this);
			timeListView.setAdapter(timeTypeAdapter);
			timeTypeAdapter.setData(getResources().getStringArray(
					R.array.time_sort));
			timeListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int which, long id) {
							popupWindow.dismiss();

							// Row 0 sends isreverse "0" and every other row sends "1"; unlike the
							// other filters the key stays set once chosen, and the label always
							// shows the chosen row.
							if (which == 0) {
								queryParams.put("isreverse", "0");
							} else {
								queryParams.put("isreverse", "1");
							}
							timeSortButton.setText(timeTypeAdapter
									.getItemAt(which));
							loadPage(false);
						}
					});

			popupWindow = new PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(this, 200.0F), true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // 设置弹出窗体的背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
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

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Builds an abbreviated current-time label shown as the last-updated text in the pull
		// indicator.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// A pull from the top reloads page one; any other mode, meaning a pull from the bottom,
		// appends the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			loadPage(false);
		} else {
			loadPage(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return from the add screen (request code 1) triggers a reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				loadPage(false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-running initListeners here re-binds the click listeners, resets the title and reloads
		// page one each time the screen resumes.
		initListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Marks one entry with status 0 through the update endpoint and, on success, drops the row at
	 * the given adapter position without reloading from the server.
	 */
	public void deleteMistakeNote(final int position, final String id) {

		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... strings) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", id);
				params.put("status", 0);

				Map<String, Object> resultMap = null;
				try {
					resultMap = JsonUtil.request(
							ApiConfig.mistakePageUpdateUrl, 0,
							params, null);
				} catch (Exception e) {
					resultMap = MessageUtil.buildErrorMap(e.getMessage());
				}

				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> resultMap) {
				super.onPostExecute(resultMap);

				progressDialog.dismiss();

				if ("0".equals("" + resultMap.get("errorCode"))) {
					showToast("删除成功");
					// position is an index into the adapter's current rows; after removal the
					// empty view is shown when no rows remain.
					adapter.deleteMapForPosition(position);
					if (adapter.getSize() == 0) {
						findViewById(R.id.listview_status).setVisibility(
								View.VISIBLE);
						pullListView.setVisibility(View.INVISIBLE);
					} else {
						findViewById(R.id.listview_status).setVisibility(
								View.GONE);
						pullListView.setVisibility(View.VISIBLE);
					}
				} else {
					showToast("" + resultMap.get("errorStr"));
				}
			}
		};

		task.execute("do");
	}

	/**
	 * The currently open filter popup, or null when none is shown; all four filter buttons share
	 * it and each popup's dismiss listener resets it.
	 */
	PopupWindow popupWindow;
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
