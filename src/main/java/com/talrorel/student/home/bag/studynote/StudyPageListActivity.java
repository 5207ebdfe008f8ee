/*
 * Lists the pages of one study note, named by the "id" extra, ten at a time in a pull-to-refresh
 * list backed by StudyPageAdapter. Pulling down reloads page one and pulling up appends the next
 * page; both go through loadPage, which merges the search keyword held in queryParams into every
 * request. The add button opens StudyPageAddActivity, and the list reloads after a successful
 * save. deleteStudyPage marks a page as deleted on the server and drops its row.
 */
package com.talrorel.student.home.bag.studynote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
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
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPageListActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private RelativeLayout backLayout;
    private TextView titleView;
    private Button addButton;
    private Button searchButton;
    private EditText searchEdit;
    private PullToRefreshListView listView;
    private StudyPageAdapter adapter;

    private ProgressDialog progressDialog;
    /**
     * Shared by loadPage and deleteStudyPage; each call replaces it with a new task.
     */
    private AsyncTask<String, String, Map<String, Object>> task;
    private String studyNoteId;

    private String title;
    private String teacherSubject;
    private String studentTermLocal;
    private String studentClassLocal;

    /**
     * The last page that loaded successfully. It moves only when a load succeeds, so a failed
     * load-more asks for the same page again next time.
     */
    private int currentPage = 1;

    /**
     * Extra request fields added to every list load; only "keyword" is put here, by the search
     * button.
     */
    private Map<String, Object> queryParams = new HashMap<String, Object>();

    /**
     * Request code for the add screen, matched by case 1 in onActivityResult.
     */
    private final int requestCode = 1;

    @Override
    public void initData() {
        studyNoteId = getIntent().getStringExtra("id");
        // Without a note id there is nothing to list, so the activity closes before setting the
        // layout.
        if (null == studyNoteId) {
            finish();
        } else {
            title = getIntent().getStringExtra("title");
            teacherSubject = getIntent().getStringExtra("teacherSubject");
            studentTermLocal = getIntent().getStringExtra(
                    "studentTermLocal");
            studentClassLocal = getIntent().getStringExtra(
                    "studentClassLocal");
            setContentView(R.layout.activity_studypage_list);
        }
    }

    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(this);

        backLayout = (RelativeLayout) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        addButton = (Button) findViewById(R.id.add);
        searchButton = (Button) findViewById(R.id.search);
        searchEdit = (EditText) findViewById(R.id.search_content);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // Mode BOTH allows pulling from the top and from the bottom; onRefresh tells the two
        // apart.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new StudyPageAdapter(this, teacherSubject,
                studentTermLocal, studentClassLocal);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The refreshable list counts its loading header as position 0, so the adapter
                // index is one lower.
                Map map = adapter.getMapForPosition(position - 1);
                Intent intent = new Intent(StudyPageListActivity.this,
                        StudyPageDetailActivity.class);
                intent.putExtra("0x10000", 65537);
                intent.putExtra("id", map.get("id") + "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        titleView.setText(title);
        searchButton.setOnClickListener(this);

        // onResume calls this method again, so every return to the screen reloads page one and
        // sets the listeners and the title once more.
        loadPage(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    private void loadPage(final boolean isFoot) {
        // Example: with currentPage 3, a load-more asks for page 4, and a refresh asks for page 1.
        final int page = isFoot ? currentPage + 1 : 1;
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("page", page);
                param.put("size", 10);
                param.put("studynoteid", studyNoteId);
                param.put("userid",
                        String.valueOf(UserInfoPreferences.getInstance()
                                .readSession().getVendorUserId()));
                // putAll runs last, so a queryParams entry with the same key would replace a base
                // field; in practice it adds "keyword".
                param.putAll(queryParams);
                Map<String, Object> retMap;
                try {
                    retMap = JsonUtil.request(ApiConfig.studyPageListUrl,
                            1, param, null);
                } catch (Exception e) {
                    retMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return retMap;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if ("0".equals(result.get("errorCode") + "")) {
                    List<Map<String, Object>> datas = (List<Map<String, Object>>) result.get("results");
                    // Appending keeps the earlier rows; currentPage advances only now that the
                    // page has arrived.
                    if (isFoot) {
                        adapter.addData(datas);
                        currentPage = page;
                    } else {
                        adapter.setData(datas);
                        currentPage = 1;
                        // An empty first page shows the iv_oh_no placeholder and hides the list; a
                        // later page never changes the placeholder.
                        if (datas.size() == 0) {
                            findViewById(R.id.iv_oh_no).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                        } else {
                            findViewById(R.id.iv_oh_no).setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    // onRefreshComplete is called on both success and failure, so the pull
                    // indicator stops either way.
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
            case R.id.add:
                Intent intent = new Intent(StudyPageListActivity.this,
                        StudyPageAddActivity.class);
                intent.putExtra("id", studyNoteId);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // An empty box clears an earlier keyword and reloads; if no keyword was set, the
                // tap does nothing. Any text replaces the keyword and reloads from page one.
                if ((searchEdit.getText() + "").length() == 0) {
                    if (queryParams.containsKey("keyword")) {
                        queryParams.remove("keyword");
                        loadPage(false);
                    }
                } else {
                    queryParams.put("keyword", searchEdit.getText() + "");
                    loadPage(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The label shows the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
                        | DateUtils.FORMAT_SHOW_TIME);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最近更新：" + label);
        // PULL_FROM_START is a pull down from the top; the other mode, a pull from the end, loads
        // the next page.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadPage(false);
        } else {
            loadPage(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // StudyPageAddActivity sets RESULT_OK only after a successful save, so only a successful
        // save triggers this reload.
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
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    PopupWindow popupWindow;

    /**
     * Sends status 0 for the page id to the update endpoint rather than asking for a delete. On
     * success the row at position is removed locally without a reload, and the placeholder is
     * shown if no rows remain.
     */
    public void deleteStudyPage(final int position, final String id) {
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("id", id);
                param.put("status", 0);
                Map<String, Object> retMap;
                try {
                    retMap = JsonUtil.request(ApiConfig.studyPageUpdateUrl,
                            0, param, null);
                } catch (Exception e) {
                    retMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return retMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if ("0".equals(result.get("errorCode") + "")) {
                    showToast("删除成功");
                    adapter.deleteMapForPosition(position);
                    if (adapter.getDataCount() == 0) {
                        findViewById(R.id.iv_oh_no).setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.iv_oh_no).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(result.get("errorStr") + "");
                }
            }

        };
        task.execute("do");
    }

}
