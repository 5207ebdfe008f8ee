/*
 * Search screen for finding users. Each edit of the search box, and the keyboard search or Enter
 * key, calls loadData. It queries USERLIST in an AsyncTask with the current keyword and genre
 * "11,21", ten rows per page. Results go to UserAdapter as raw maps: loadData(false) replaces the
 * list and resets page to 1, while loadData(true) appends and stores the requested page. The
 * shared keyword and page fields carry state between the text listener, the task and later loads.
 * Tapping a row opens a student or teacher profile chosen by its genre.
 */
package com.talrorel.student.circle;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.user.StudentInfoActivity;
import com.talrorel.student.user.TeacherInfoActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAddActivity extends BaseTitleListActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private UserAdapter adapter;
	/**
	 * Last page loaded. loadData(true) requests page + 1 and stores it only after a successful
	 * reply.
	 */
	private int page = 1;
	private PullToRefreshListView listView;
	/**
	 * Written only in afterTextChanged; the editor-action handler reuses the stored value without
	 * reading the box again.
	 */
	private String keyword = "";
	public LinearLayout listViewStatus;
	public TextView listViewTextStatus;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_contact_add);
	}

	@Override
	public void initializeView() {
		this.findViewById(R.id.activity_back).setOnClickListener(this);
		TextView titleTextView = (TextView) this
				.findViewById(R.id.activity_title);
		titleTextView.setText("添加联系人");
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		adapter = new UserAdapter(this);
		listView.setAdapter(adapter);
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

			// Each change that leaves text starts a fresh first-page search. Clearing the box only
			// hides the status view and leaves earlier results in the adapter.
			@Override
			public void afterTextChanged(Editable s) {
				if (searchEditText.getText().length() != 0) {
					keyword = searchEditText.getText() + "";
					loadData(false);
				} else {
					listViewStatus.setVisibility(View.GONE);
				}
			}
		});
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Covers both the IME search action and a hardware Enter key. event can be
						// null for IME actions, hence the null check; returning false leaves the
						// event to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null
										&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (searchEditText.getText().length() > 0) {
								loadData(false);
							} else {
								listViewStatus.setVisibility(View.GONE);
							}
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.toggleSoftInput(
											0,
											InputMethodManager.HIDE_NOT_ALWAYS);
						}
						return false;
					}
				});
		listView.setOnItemClickListener(this);
		listViewTextStatus = (TextView) this
				.findViewById(R.id.listview_status_text);
		listViewStatus = (LinearLayout) this.findViewById(R.id.listview_status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Assigned in initializeView; the text and editor listeners read it after that point.
	 */
	private EditText searchEditText;

	private AsyncTask<String, String, Map<String, Object>> task;

	public void loadData(final boolean more) {
		// Final so the anonymous task can read it. For example, with page 3, more=true asks for
		// page 4, while more=false always asks for 1.
		final int p;
		if (more) {
			p = page + 1;
		} else {
			p = 1;
		}
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// page is sent as an int here, while size and genre are strings.
				map.put("page", p);
				map.put("size", "10");
				if (keyword.length() > 0) {
					map.put("keyword", keyword);
				}
				map.put("genre", "11,21");
				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.USERLIST, 1, map, null);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Runs before the result check, so the pull-to-refresh indicator stops on failures
				// too.
				listView.onRefreshComplete();
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("results");
					// Only a fresh search shows the "no results" message. An appended page, even
					// an empty one, leaves the status view unchanged but still stores p as page.
					if (more) {
						adapter.addData(list);
						page = p;
					} else {
						adapter.setData(list);
						page = 1;
						if (list.size() == 0) {
							listViewTextStatus.setText("没有查询结果");
							listViewStatus.setVisibility(View.VISIBLE);
						} else {
							listViewStatus.setVisibility(View.GONE);
						}
					}

				} else {
					showToast(result.get("errorStr") + "");
				}
			}

		};
		task.execute(new String[] { "" });
	}

	@Override
	public View getAdapterViewAtPosition(int id, View contentView,
			ViewGroup parent) {
		return null;
	}

	@Override
	public void loadMoreData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are the raw result maps. genre is parsed from its string form, so a missing value
		// throws NumberFormatException; 11 opens StudentInfoActivity and anything else opens
		// TeacherInfoActivity.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent.getAdapter()
				.getItem(position);
		Intent intent = null;
		if (Integer.parseInt(map.get("genre") + "") == 11) {
			intent = new Intent(this, StudentInfoActivity.class);
		} else {
			intent = new Intent(this, TeacherInfoActivity.class);
		}
		intent.putExtra("id", map.get("id") + "");
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
