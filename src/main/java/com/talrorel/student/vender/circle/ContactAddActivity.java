/*
 * Searches users by keyword, lists the results in a pull-to-refresh list, and opens a student or
 * teacher profile when a row is tapped. Each text change that leaves input in the field, and the
 * search key, calls loadData(false). That call requests page 1 of ten users filtered by keyword
 * and replaces the adapter's data, while loadData(true) asks for the next page and appends it. The
 * page field tracks the last page loaded successfully, and listViewStatus shows a no-results
 * notice when a fresh search returns nothing. Resume and pause are reported to TCAgent.
 */
package com.talrorel.student.vender.circle;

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

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleListActivity;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.home.circle.UserAdapter;
import com.talrorel.student.home.found.StudentIntroDetailActivity;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加联系人
 */
public class ContactAddActivity extends BaseTitleListActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private PullToRefreshListView listView;
    private UserAdapter adapter;
    /**
     * Latest non-empty search text; it keeps its previous value when the field is cleared and is
     * sent only when non-empty.
     */
    private String keyword = "";
    /**
     * Last page loaded successfully; reset to 1 after each fresh search.
     */
    private int page = 1;
    private EditText searchEditText;
    public LinearLayout listViewStatus;
    public TextView listViewTextStatus;
    private AsyncTask<String, String, Map<String, Object>> task;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_contact_add);
    }

    @Override
    public void initializeView() {
        findViewById(R.id.activity_back).setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.activity_title);
        titleText.setText("添加联系人");

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new UserAdapter(this);
        listView.setAdapter(adapter);

        searchEditText = (EditText) findViewById(R.id.choose_search_text);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves text starts a new page-1 search, while clearing the field
                // triggers no reload and only hides the no-results notice.
                if (searchEditText.getText().length() != 0) {
                    keyword = "" + searchEditText.getText();
                    loadData(false);
                } else {
                    listViewStatus.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_SEARCH||
                        (event!=null&& event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
                    // keyword is not reread here; this relies on afterTextChanged having already
                    // stored the current text.
                    if(searchEditText.getText().length()>0){
                        loadData(false);
                    }else{
                        listViewStatus.setVisibility(View.GONE);
                    }
                    ((InputMethodManager)(getSystemService(Context.INPUT_METHOD_SERVICE)))
                            .toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false lets the default editor action handling continue after the
                // keyboard is hidden.
                return false;
            }
        });
        listView.setOnItemClickListener(this);

        // These views are looked up after the listeners are attached; the listeners use them only
        // on later user input, by which point they are set.
        listViewTextStatus = (TextView) findViewById(R.id.listview_status_text);
        listViewStatus = (LinearLayout) findViewById(R.id.listview_status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }

    @Override
    public View getAdapterViewAtPosition(int pos, View convertView, ViewGroup parent) {
        return null;
    }

    public void loadData(final boolean isLoadingMore) {
        // Loading more asks for the page after the last loaded one, so page 3 gives 4, while a
        // fresh search always asks for page 1.
        final int requestPage = isLoadingMore ? page + 1 : 1;

        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> param = new HashMap<>();
                param.put("page", requestPage);
                param.put("size", "10");
                if (keyword.length() > 0) {
                    param.put("keyword", keyword);
                }
                // The genre filter is fixed, and onItemClick later branches on genre 11.
                param.put("genre", "11,21");
                Map<String, Object> res;
                try {
                    // A RequestException becomes an error map, so onPostExecute handles it the
                    // same way as a server-side error.
                    res = JsonUtil.request(ApiConfig.userListUrl, 1, param, null);
                } catch (RequestException e) {
                    res = MessageUtil.buildErrorMap(e.getMessage());
                }
                return res;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The refresh indicator is stopped before the result is checked, so it also stops
                // on failure.
                listView.onRefreshComplete();
                if ("0".equals("" + result.get("errorCode"))) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
                    if (isLoadingMore) {
                        adapter.addData(list);
                        // page advances only after a successful append, so a failed load-more
                        // requests the same page again.
                        page = requestPage;
                    } else {
                        adapter.setData(list);
                        page = 1;
                        // The notice is set only for a fresh search; an empty load-more page
                        // appends nothing and leaves the notice as it was.
                        if (list.size() == 0) {
                            listViewTextStatus.setText("没有查询结果");
                            listViewStatus.setVisibility(View.VISIBLE);
                        } else {
                            listViewStatus.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("");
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

    @Override
    public void loadMoreData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
        // Genre 11 opens the student profile and any other value opens the teacher profile. A
        // missing genre or id becomes "null", and parsing it throws NumberFormatException.
        if (Integer.parseInt("" + map.get("genre")) == 11) {
            Intent intent = new Intent(this, StudentIntroDetailActivity.class);
            intent.putExtra("userId", Integer.valueOf("" + map.get("id")));
            intent.putExtra("uuid", "" + map.get("uuid"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TeacherIntroDetailActivity.class);
            intent.putExtra("userId", Integer.valueOf("" + map.get("id")));
            intent.putExtra("uuid", "" + map.get("uuid"));
            startActivity(intent);
        }
    }
}
