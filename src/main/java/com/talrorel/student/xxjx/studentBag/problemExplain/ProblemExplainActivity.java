/*
 * Shows a pull-to-refresh list of question explanations and lets the user open, search, delete or
 * batch-save entries, fetching either one class's list or the general list. onCreate reads the
 * launch extras to pick a mode. The "classProblemExplain" extra keeps the save toggle visible and
 * supplies classId. A positive classId loads the class list; otherwise the general list is loaded,
 * with search and long-press delete. Each network method clears problemExplainList, fills it from
 * the answerList array of a successful response, and passes it to ProblemExplainAdapter through
 * refreshProblemExplainData, which copies it. The isSaveStatus flag decides whether an item tap
 * opens ProblemExplainDetailActivity or toggles the row in problemExplainSaveList, which
 * netClassSaveAnswers sends to the server.
 */
package com.talrorel.student.xxjx.studentBag.problemExplain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.BaseActivity;
import com.talrorel.student.xxjx.common.bean.ProblemExplainData;
import com.talrorel.student.xxjx.common.network.ProblemExplainHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题讲解
 */
public class ProblemExplainActivity extends BaseActivity implements View.OnClickListener {

    private TextView toolbarTitle;
    private RelativeLayout btn_left;          // 左上角
    /**
     * 问题讲解列表
     */
    private List<ProblemExplainData> problemExplainList;
    /**
     * 问题讲解收藏列表
     */
    private List<ProblemExplainData> problemExplainSaveList;
    private PullToRefreshListView listView;   // 问题讲解列表
    private ProblemExplainAdapter mAdapter;   // 问题讲解列表适配器
    private RelativeLayout searchView;        // 查询Layout
    private RelativeLayout relativeLayoutRight;// 右面
    private TextView textRight;               //
    private EditText editViewSearch;          //
    private ImageView imageViewDeleta;        // 删除按钮
    private TextView btnSearch;               // 查询按钮
    private TextView textNote;                // 提示信息
    /**
     * Stays 0 unless the "data" extra is "classProblemExplain", in which case it takes the
     * "classId" extra, or -1 when that extra is absent; only a value above 0 selects class mode.
     */
    private int classId;                      // 有班级id的时候 调取班级的

    /**
     * Visible only in selection mode; tapping it submits problemExplainSaveList.
     */
    private Button buttonSave;                // 收藏按钮

    /**
     * True means browse mode, where taps open details; false means selection mode, where taps
     * toggle rows for saving. problemExplainSave flips it and a successful save sets it back to
     * true.
     */
    private boolean isSaveStatus = true;      // 收藏状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_explain);

        // Both lists must exist before initView, because initView hands problemExplainList to the
        // adapter, which copies it with addAll.
        problemExplainList = new ArrayList<>();
        problemExplainSaveList = new ArrayList<>();

        initView();
        Intent intent = getIntent();
        // The "data" extra selects the mode: "bag" and any unrecognised value hide the corner save
        // toggle that initView made visible, while "classProblemExplain" keeps it and reads the
        // class id.
        String title = intent.getStringExtra("data");
        if ("bag".equals(title)) {
            relativeLayoutRight.setVisibility(View.GONE);
        } else if ("classProblemExplain".equals(title)) { // 班级问题
            classId = intent.getIntExtra("classId", -1);
        } else {
            relativeLayoutRight.setVisibility(View.GONE);
        }

        // In class mode the rows come from the class request and the search bar is hidden;
        // otherwise the general list is requested with an empty title, meaning no filter.
        if (classId > 0) {
            // 请求班级的问题讲解
            classProblemExplain();
            searchView.setVisibility(View.GONE);
        } else {
            initData("");
        }

        // 长按删除问题
        if (classId <= 0) {
            // Long-press delete is set up only outside class mode; returning true consumes the
            // long press so the normal item click does not also fire.
            listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                    new AlertDialog.Builder(ProblemExplainActivity.this).setTitle("温馨提示")
                            .setMessage("您确定要删除吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The list position runs one ahead of the adapter index, so
                                    // position 1 (the first data row) reads adapter index 0; the
                                    // row's fid, not its id, is what the delete request sends.
                                    ProblemExplainData problemExplainData = mAdapter.getPositionData(position - 1);
                                    int questionId = problemExplainData.getFid();

                                    problemExplainDelete(questionId, position);
                                }
                            }).setNegativeButton("取消", null).show();
                    return true;
                }
            });
        }
    }

    /**
     * 组件初始化
     */
    private void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("问题讲解");

        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        searchView = (RelativeLayout) findViewById(R.id.search);

        relativeLayoutRight = (RelativeLayout) findViewById(R.id.relativeLayoutRight);
        relativeLayoutRight.setOnClickListener(this);
        // Made visible here; onCreate hides it again for every launch mode except
        // "classProblemExplain".
        relativeLayoutRight.setVisibility(View.VISIBLE);
        textRight = (TextView) findViewById(R.id.textRight);
        textRight.setText(getString(R.string.class_problem_explain_save));

        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(this);

        editViewSearch = (EditText) findViewById(R.id.editViewSearch);
        editViewSearch.setText("");

        imageViewDeleta = (ImageView) findViewById(R.id.imageViewDelete);
        imageViewDeleta.setOnClickListener(this);

        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        textNote = (TextView) findViewById(R.id.textNote);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        mAdapter = new ProblemExplainAdapter(this);
        listView.setAdapter(mAdapter);
        // The adapter starts with the still-empty list in browse mode; rows appear only when a
        // response handler calls refreshProblemExplainData again.
        mAdapter.refreshProblemExplainData(problemExplainList, false);
        // Only pull-down is enabled, so onPullUpToRefresh runs only if this mode is changed.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // 刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull re-draws the current rows without sending a new request; FinishRefresh
                // only ends the spinner after about a second.
                mAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In browse mode the tapped row opens ProblemExplainDetailActivity, passing its
                // id, fid, qid, title and insert timestamp as extras.
                if (isSaveStatus) {
                    ProblemExplainData problemExplainData = mAdapter.getPositionData(position - 1);
                    Intent intent = new Intent(ProblemExplainActivity.this, ProblemExplainDetailActivity.class);
                    intent.putExtra("id", problemExplainData.getId());
                    intent.putExtra("fid", problemExplainData.getFid());
                    intent.putExtra("qid", problemExplainData.getQid());
                    intent.putExtra("title", problemExplainData.getTitle());
                    // 获取 时间戳
                    intent.putExtra("buildTime", problemExplainData.getInsrtTmstmp());

                    startActivity(intent);
                } else {
                    // In selection mode the tap toggles the row's highlight and its membership in
                    // problemExplainSaveList. The item is read through the list's own adapter at
                    // the raw position, not position - 1, and contains/remove rely on
                    // ProblemExplainData's equals.
                    RelativeLayout relativeLayoutSave = (RelativeLayout) view.findViewById(R.id.relativeLayoutSave);
                    if (problemExplainSaveList.contains(parent.getAdapter().getItem(position))) {
                        relativeLayoutSave.setSelected(false);
                        problemExplainSaveList.remove(parent.getAdapter().getItem(position));
                    } else {
                        relativeLayoutSave.setSelected(true);
                        problemExplainSaveList.add((ProblemExplainData) parent.getAdapter().getItem(position));
                    }
                }
            }
        });
    }

    // 删除问题讲解
    private void problemExplainDelete(int id, final int position) {
        StudentManager studentMgr = StudentManager.getInstance();
        // When StudentManager.getInstance() returns null nothing is sent and the case is only
        // logged.
        if (studentMgr == null) {
            Log.e(Constant.TAG, "---StudentManager.getInstance---");
        } else {
            ProblemExplainHttpClient problemExplainHttpClient = new ProblemExplainHttpClient();
            problemExplainHttpClient.problemExplainDelete(id, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only HTTP 200 with resultCode 0 counts as success; the whole unfiltered list
                    // is then fetched again rather than one row being removed locally.
                    if (statusCode == 200) {
                        Log.e(Constant.TAG, "---problemExplainDelete->respone:" + response.toString());
                        int resultCode = response.optInt("resultCode");
                        if (resultCode == 0) {
                            initData(""); // 请求数据
                            Toast.makeText(ProblemExplainActivity.this, getString(R.string.class_question_delete), Toast.LENGTH_SHORT).show();
                        } else {
                            String resultMsg = response.optString("resultMsg");
                            if (resultMsg != null) {
                                Log.e(Constant.TAG, "resultMsg:" + resultMsg);
                            }
                            Toast.makeText(ProblemExplainActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }
    }


    // 请求班级讲解问题
    private void classProblemExplain() {
        StudentManager studentMgr = StudentManager.getInstance();
        // Returns without a request when there is no student manager or no class id was supplied
        // (-1).
        if (studentMgr == null || classId == -1) {
            return;
        }

        // The list is cleared before the request and again when the reply arrives, so it holds
        // only that reply's rows; the adapter keeps showing its own copy until it is refreshed.
        problemExplainList.clear();

        ProblemExplainHttpClient problemExplainHttpClient = new ProblemExplainHttpClient();
        problemExplainHttpClient.classProblemExplain(classId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            JSONArray answerList = result.optJSONArray("answerList");
                            if (answerList != null) {
                                // Gson maps each element of result.answerList to a
                                // ProblemExplainData; an empty array still reaches
                                // refreshProblemExplainData and clears the rows on screen.
                                List<ProblemExplainData> learnList = gson.fromJson(answerList.toString(), new TypeToken<List<ProblemExplainData>>() {
                                }.getType());
                                problemExplainList.clear();
                                if (learnList.size() > 0) {
                                    problemExplainList.addAll(learnList);
                                }
                                mAdapter.refreshProblemExplainData(problemExplainList, false);
                            }
                        }
                    } else {
                        // A non-zero resultCode shows the server's resultMsg; a non-200 status or
                        // any failure shows nothing.
                        Toast.makeText(ProblemExplainActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // All three failure overloads only defer to the base handler, so after a failed class
            // request the adapter keeps its previous rows.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }


    // 班级问题讲解收藏
    private void netClassSaveAnswers() {
        int length = problemExplainSaveList.size();
        // At least one row must be selected; with an empty selection a hint is shown and no
        // request is sent.
        if (length == 0) {
            Toast.makeText(this, getString(R.string.class_explain_save_at_least), Toast.LENGTH_SHORT).show();
            return;
        }

        // The server receives each selected row's id in selection order; for example two selected
        // rows with ids 7 and 9 give faqIds [7, 9].
        Integer[] faqIds = new Integer[length];
        for (int i = 0; i < length; i++) {
            faqIds[i] = problemExplainSaveList.get(i).getId();
        }

        // The list is emptied only after a successful save, when classProblemExplain refills it.

        ProblemExplainHttpClient problemExplainHttpClient = new ProblemExplainHttpClient();
        problemExplainHttpClient.netClassSaveAnswers(faqIds, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) { // 正确返回JSONObject
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject result = response.optJSONObject("result");
                        // Success needs HTTP 200, resultCode 0 and a non-null result object; only
                        // then is the selection dropped and the class list requested again.
                        if (result != null) {
                            Toast.makeText(ProblemExplainActivity.this, getString(R.string.class_explain_save_done), Toast.LENGTH_SHORT).show();
                            // The label, selection mode and save button return to browse mode.
                            textRight.setText(getString(R.string.class_problem_explain_save));
                            buttonSave.setVisibility(View.GONE);
                            isSaveStatus = true;
                            problemExplainSaveList.clear();
                            problemExplainList.clear();
                            classProblemExplain();
                        }
                    } else {
                        Toast.makeText(ProblemExplainActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { // 失败，调用
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    // 请求讲解问题列表
    private void initData(String title) {
        // The title goes to the list request; an empty string asks for the unfiltered list, which
        // onCreate, a successful delete and the clear-search button all use.
        problemExplainList.clear();

        ProblemExplainHttpClient problemExplainHttpClient = new ProblemExplainHttpClient();
        problemExplainHttpClient.ProblemExplainList(title, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) { // 正确返回JSONObject
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    // A non-zero resultCode or non-200 status is ignored here with no message,
                    // unlike problemExplainSearch.
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            JSONArray answerList = result.optJSONArray("answerList");
                            if (answerList != null) {
                                List<ProblemExplainData> learnList = gson.fromJson(answerList.toString(), new TypeToken<List<ProblemExplainData>>() {
                                }.getType());
                                problemExplainList.addAll(learnList);
                                // The empty-state note appears only when an unfiltered request
                                // returns no rows; a filtered request with no rows leaves it as it
                                // was.
                                if (title.length() == 0 && learnList.size() == 0) {
                                    textNote.setVisibility(View.VISIBLE);
                                }
                                mAdapter.refreshProblemExplainData(problemExplainList, false);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { // 失败，调用
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }


    // 查询问题讲解
    private void problemExplainSearch(String title) {
        // Parses the reply the same way as initData but through the search endpoint. It shows a
        // toast on a non-200 status or a text failure body, and it does not touch the empty-state
        // note.
        problemExplainList.clear();

        ProblemExplainHttpClient problemExplainHttpClient = new ProblemExplainHttpClient();
        problemExplainHttpClient.ProblemExplainSearch(title, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) { // 正确返回JSONObject
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            JSONArray answerList = result.optJSONArray("answerList");
                            if (answerList != null) {
                                List<ProblemExplainData> learnList = gson.fromJson(answerList.toString(), new TypeToken<List<ProblemExplainData>>() {
                                }.getType());
                                problemExplainList.addAll(learnList);

                                mAdapter.refreshProblemExplainData(problemExplainList, false);
                            }
                        }
                    }
                } else {
                    Toast.makeText(ProblemExplainActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { // 失败，调用
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(ProblemExplainActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSave:
                netClassSaveAnswers();
                break;
            case R.id.btn_left: // 返回
                finish();
                break;
            case R.id.relativeLayoutRight: // 右上角
                // Switches between browse and selection mode.
                problemExplainSave();
                break;
            case R.id.imageViewDelete:
                // Clearing the search box also reloads the unfiltered list.
                editViewSearch.setText("");
                initData(""); // 请求数据
                break;
            case R.id.btnSearch:
                // The box text is sent as it is, including an empty string.
                problemExplainSearch(editViewSearch.getText().toString());
                break;
        }
    }


    /**
     * Ends the pull-to-refresh spinner. It sleeps one second off the UI thread, then calls
     * onRefreshComplete on the UI thread in onPostExecute. An interrupt only cuts the wait short.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            listView.onRefreshComplete();
        }

    }


    /**
     * From browse mode, relabels the corner button to cancel, redraws the rows with save boxes and
     * shows the save button. From selection mode, restores the label, hides the boxes and hides
     * the button. The flag is inverted last, so the branch is chosen by its old value.
     */
    private void problemExplainSave() {
        if (isSaveStatus) {
            textRight.setText(getString(R.string.button_cancel));
            mAdapter.refreshProblemExplainData(problemExplainList, true);
            buttonSave.setText(getString(R.string.class_explain_save));

            buttonSave.setVisibility(View.VISIBLE);

        } else {
            textRight.setText(getString(R.string.class_problem_explain_save));
            mAdapter.refreshProblemExplainData(problemExplainList, false);

            buttonSave.setVisibility(View.GONE);
        }

        isSaveStatus = !isSaveStatus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent so time spent on this screen is tracked.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
