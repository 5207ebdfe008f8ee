/*
 * Lists schools fetched page by page from the school-list endpoint and returns the tapped school's
 * name and ID to the caller. Every reload goes through loadData, which builds the query from the
 * current keyword and the optional area ID passed in the starting intent, runs it on an AsyncTask
 * and, back on the UI thread, either replaces the rows and resets page to 1 or appends them and
 * advances page. Loads are triggered by resume, each edit of the search box, the keyboard search
 * key, and pulling the list from either end. keyword, aroundID and the inherited page counter are
 * shared between these handlers and the task.
 */
package com.talrorel.student.vender;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.talrorel.student.vender.address.BaseTitleListActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSchooleActivity extends BaseTitleListActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Holds the rows shown in the list; loadData replaces or appends its data, and onItemClick
     * reads rows back through the list's adapter.
     */
    private SchoolAdapter adapter;

    private EditText searchEditText;

    /**
     * Empty means no filter; loadData only sends the keyword when it is non-empty.
     */
    private String keyword = "";
    /**
     * Replaced in initializeView by the intent's "aroundid" extra, which may be null; loadData
     * checks for both null and empty before sending it.
     */
    private String aroundID = "";

    @Override
    public void setContentView() {
        // The superclass layout call runs first, then this screen's own layout is set.
        super.setContentView();
        setContentView(R.layout.activity_choose_school);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen always reloads page 1 with the current
        // keyword.
        loadData(false);
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        findViewById(R.id.csback).setOnClickListener(this);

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
                // Clearing the box resets keyword and reloads the full list.
                if (searchEditText.getText().length() != 0) {
                    // Appending "" turns the Editable into a String snapshot of the current text.
                    keyword = searchEditText.getText() + "";
                    loadData(false);
                } else {
                    keyword = "";
                    loadData(false);
                }
            }
        });

        // 软键盘搜索事件监听
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or an Enter key event counts; the event can
                // be null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box skips the reload here, but the keyboard is still hidden.
                    if (searchEditText.getText().length() > 0) {
                        loadData(false);
                    }
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the event unconsumed, so default handling still runs.
                return false;
            }
        });

        adapter = new SchoolAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnRefreshListener(this);

        aroundID = getIntent().getStringExtra("aroundid");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row is a map taken from the server's results list, as stored by loadData.
        Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        // Concatenating with "" turns a missing name or id into the text "null" rather than
        // failing.
        intent.putExtra("results", map.get("name") + "");
        intent.putExtra("resultsID", map.get("id") + "");
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void loadData(final boolean more) {
        // Computed once before the task starts: with page at 3, a load-more requests page 4, while
        // any other load requests page 1.
        final int pageToLoad = more ? (page + 1) : 1;
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                // Only the page number varies between calls; size and isreverse are fixed strings.
                paramMap.put("page", pageToLoad);
                paramMap.put("size", "20");
                paramMap.put("isreverse", "0");

                if (keyword.length() > 0) {
                    paramMap.put("keyword", keyword);
                }

                if (aroundID != null && aroundID.length() > 0) {
                    paramMap.put("aroundofareaid", aroundID);
                }

                Map<String, Object> resultMap = null;
                try {
                    // On success the parsed response map is returned; on JsonTransformException
                    // the message is turned into a result map, so onPostExecute gets a map in both
                    // cases.
                    resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.SCHOOLLIST, 1,
                            paramMap, null);
                } catch (JsonTransformException exception) {
                    resultMap = ErrorToastUtils.errorString2map(exception.getMessage());

                }

                return resultMap;
            }


            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);

                // Called before the result is checked, so the pull indicator stops whether the
                // request succeeded or failed.
                listView.onRefreshComplete();

                // Comparing the string form accepts an errorCode stored as either the number 0 or
                // the text "0".
                if (("0").equals(result.get("errorCode") + "")) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");

                    if (more) {
                        adapter.addData(list);
                        // page moves only after a successful append, so a failed load-more leaves
                        // it unchanged and the next pull requests the same page again.
                        page = pageToLoad;
                    } else {
                        adapter.setData(list);
                        page = 1;
                    }
                } else {
                    // On failure the current rows and page stay as they were.
                    showToast(result.get("errorStr") + "");
                }
            }
        };

        // The string argument is not used by doInBackground.
        task.execute("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.csback:
                // Finishing without setResult hands the caller RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The current time is formatted for the device locale with abbreviated fields, showing the
        // time of day.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);

        // 如果到了最底部,则表示加载更多
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // Pulling from the start reloads page 1 and replaces the rows.
            loadData(false);
        } else {
            loadData(true);
        }
    }


}
