/*
 * Shows a list of problem explanations in one of two modes chosen from the launching intent. The
 * homework-bag list can be searched and its rows deleted by long press. The class list is loaded
 * by class id, and its right toolbar button switches between viewing rows and selecting rows to
 * save. Every load goes through AnswerApi with a JsonCallback that reads resultCode and
 * result.answerList, parses the array with Gson into the shared explainList and hands that list to
 * ProblemExplainAdapter. viewMode decides whether a row tap opens ProblemExplainDetailActivity or
 * toggles the row in selectedList, which saveSelectedExplains sends; pulling the list only runs a
 * one-second RefreshTask and fetches nothing.
 */
package com.talrorel.student.home.bag.faq;

import android.app.DialogFragment;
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
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.xxjx.common.bean.ProblemExplainData;
import com.talrorel.student.xxjx.common.network.AnswerApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemExplainActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout leftButton;
    private RelativeLayout rightButtonLayout;
    private TextView rightText;
    private Button saveButton;
    //搜索布局
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private ImageView deleteImage;
    private TextView searchButton;
    //问题讲解列表
    private PullToRefreshListView listView;
    private ProblemExplainAdapter adapter;
    /**
     * A single list instance shared with the adapter: loads clear it and refill it in place, then
     * pass the same instance back to refreshData.
     */
    private List<ProblemExplainData> explainList;
    private TextView noteView;
    /**
     * 数据模式
     */
    private boolean viewMode = true;
    /**
     * Filled and emptied by row taps in select mode; the ids of its items, in the order they were
     * picked, form the array that saveSelectedExplains sends.
     */
    private List<ProblemExplainData> selectedList;
    /**
     * 班级id
     */
    private int classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_explain);
        explainList = new ArrayList<ProblemExplainData>();
        selectedList = new ArrayList<ProblemExplainData>();
        initViews();
        //默认加载作业箱问题讲解数据
        Intent intent = getIntent();
        String classProblemExplain = intent.getStringExtra("data");
        // Only "bag" and "classProblemExplain" are told apart. Any other or missing value hides
        // the right button like "bag" does, and no classId is read, so classId stays at its
        // default 0.
        if ("bag".equals(classProblemExplain)) {
            //作业箱问题讲解
            rightButtonLayout.setVisibility(View.GONE);
        } else if ("classProblemExplain"
                .equals(classProblemExplain)) {
            //班级问题讲解
            classId = intent.getIntExtra("classId", -1);
        } else {
            rightButtonLayout.setVisibility(View.GONE);
        }
        // Example: data "classProblemExplain" with classId 12 loads the class list and hides
        // search. Data "bag" leaves classId at 0, so the bag list loads with an empty search word
        // and search stays visible.
        if (classId > 0) {
            //隐藏搜索
            loadClassExplains();
            searchLayout.setVisibility(View.GONE);
        } else {
            //显示搜索
            loadExplains("");
        }
        //长按删除问题讲解
        if (classId <= 0) {
            ListView list = this.listView.getRefreshableView();
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapter, View view,
                                               int position, long id) {
                    // 长按删除
                    Bundle args = new Bundle();
                    args.putString("title",
                            "温馨提示");
                    args.putString("message",
                            "您确定要删除吗?");
                    args.putString("left", "取消");
                    args.putString("right", "确定");
                    ConfirmDialogFragment f = (ConfirmDialogFragment) ConfirmDialogFragment
                            .instantiate(ProblemExplainActivity.this,
                                    ConfirmDialogFragment.class.getName(),
                                    args);
                    f.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {

                        @Override
                        public void onRightClicked(DialogFragment dialog) {
                            // 确定
                            // 删除问题讲解
                            int fid = ProblemExplainActivity.this.adapter.getProblem(
                                    position - 1).getFid();
                            // The tapped position counts the list's header row, hence
                            // getProblem(position - 1); the tap handler uses the same one-row
                            // shift.
                            deleteExplain(fid, position);
                        }

                        @Override
                        public void onEmptyAreaClicked(DialogFragment dialog) {

                        }

                        @Override
                        public void onLeftClicked(DialogFragment dialog) {
                        }
                    });
                    ConfirmDialogFragment.ConfirmDismissListener listener = new ConfirmDialogFragment.ConfirmDismissListener() {

                        @Override
                        public void onDismissed() {

                        }
                    };
                    f.setOnDismissListener(listener);
                    f.show(ProblemExplainActivity.this);
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire for this gesture.
                    return true;
                }

            });
        }
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.toolbarTitle);
        titleView.setText("问题讲解");
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.search);
        rightButtonLayout = (RelativeLayout) findViewById(R.id.relativeLayoutRight);
        rightButtonLayout.setOnClickListener(this);
        rightButtonLayout.setVisibility(View.VISIBLE);
        rightText = (TextView) findViewById(R.id.textRight);
        // The right button starts visible and labelled for saving. onCreate hides it again outside
        // class mode, so select mode can only be entered from a class list or when the classId
        // extra is missing.
        rightText.setText(getString(
                R.string.class_problem_explain_save));
        saveButton = (Button) findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.editViewSearch);
        searchEdit.setText("");
        deleteImage = (ImageView) findViewById(R.id.imageViewDelete);
        deleteImage.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        noteView = (TextView) findViewById(R.id.textNote);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new ProblemExplainAdapter(this);
        listView.setAdapter(adapter);
        // Binds the still-empty shared list now, so the adapter already holds the instance that
        // later loads refill.
        adapter.refreshData(explainList, false);
        //Set a listener to be invoked when the list should be refreshed.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Both pull callbacks do the same thing; with PULL_FROM_START set above, the pull-down
        // callback is the one the list triggers.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                ProblemExplainActivity.this.adapter.notifyDataSetChanged();
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ProblemExplainActivity.this.adapter.notifyDataSetChanged();
                new RefreshTask().execute();
            }
        });

        //Callback method to be invoked when an item in this AdapterView has been clicked.
        ListView list = this.listView.getRefreshableView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (viewMode) {
                    //查看讲解详情
                    ProblemExplainData data = ProblemExplainActivity.this.adapter.getProblem(position - 1);
                    Intent intent = new Intent(ProblemExplainActivity.this,
                            ProblemExplainDetailActivity.class);
                    intent.putExtra("id", data.getId());
                    intent.putExtra("fid", data.getFid());
                    // the detail reads the question under classId; the bag lists answered questions
                    intent.putExtra("classId", data.getQid());
                    intent.putExtra("from", "quiz");
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("buildTime", data.getInsrtTmstmp());
                    startActivity(intent);
                } else {
                    //保存讲解
                    RelativeLayout checkView = (RelativeLayout) view
                            .findViewById(R.id.relativeLayoutSave);
                    // Here the raw position goes to parent.getAdapter(), the ListView's own
                    // adapter, instead of the shifted index used in view mode. contains and remove
                    // compare items through ProblemExplainData's equals.
                    if (!selectedList.contains(parent
                            .getAdapter().getItem(position))) {
                        // The row's selected state follows membership in selectedList, so a second
                        // tap on the same row unmarks it and removes it.
                        checkView.setSelected(true);
                        selectedList.add((ProblemExplainData) parent
                                .getAdapter().getItem(position));
                    } else {
                        checkView.setSelected(false);
                        selectedList.remove(parent
                                .getAdapter().getItem(position));
                    }
                }
            }
        });
    }

    /**
     * 删除讲解(作业箱)
     */
    private void deleteExplain(int fid, final int position) {
        StudentDataManager si = StudentDataManager.getInstance();
        // With no StudentDataManager instance, the delete request is never sent; only a log line
        // is written.
        if (null == si) {
            Log.e(ApiConstants.defaultUserRole, "---StudentManager.getInstance---");
            return;
        }
        AnswerApi api = new AnswerApi();
        api.deleteAnswer(fid, new JsonCallback() {
            @Override
            public void onResponse(Object response, int statusCode) {
                // The callback receives an untyped response and casts it to JSONObject before
                // parsing; a null response is ignored in parseJson.
                parseJson((JSONObject) response, statusCode);
            }

            public void parseJson(JSONObject json, int httpCode) {
                if (json != null) {
                    Log.e(ApiConstants.defaultUserRole, "---problemExplainDelete->respone:" + json.toString());
                    int resultCode = json.optInt("resultCode");
                    // On success, the whole bag list is reloaded with an empty search word, so any
                    // active search filter is dropped after a delete.
                    if (resultCode == 0) {
                        loadExplains("");
                        Toast.makeText(
                                ProblemExplainActivity.this,
                                getString(R.string.class_question_delete),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // A failed delete logs the server's resultMsg but shows the user only a
                        // generic request-error toast.
                        String resultMsg = json.optString("resultMsg");
                        if (resultMsg != null) {
                            Log.e(ApiConstants.defaultUserRole, "resultMsg:" + resultMsg);
                        }
                        Toast.makeText(
                                ProblemExplainActivity.this,
                                getString(R.string.request_data_exception),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 加载班级讲解
     */
    private void loadClassExplains() {
        if (StudentDataManager.getInstance() == null) {
            return;
        }
        if (classId == -1) {
            return;
        }
        // Cleared before sending, so the list is empty while waiting. The callback clears it again
        // before adding, so two overlapping loads do not stack their results.
        explainList.clear();

        AnswerApi apiService = new AnswerApi();
        apiService.listClassAnswers(classId, new JsonCallback() {
            @Override
            public void onResponse(Object response, int statusCode) {
                parseJson((JSONObject) response, statusCode);
            }

            public void parseJson(JSONObject jsonObject, int httpCode) {
                if (jsonObject != null) {
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null) {
                            JSONArray array = result.optJSONArray("answerList");
                            if (array != null) {
                                List<ProblemExplainData> list = (List<ProblemExplainData>) gson.fromJson(array.toString(),
                                        new TypeToken<List<ProblemExplainData>>() {
                                        }.getType());
                                ProblemExplainActivity.this.explainList.clear();
                                if (list.size() > 0) {
                                    ProblemExplainActivity.this.explainList.addAll(list);
                                }
                                // The false flag is the one toggleSelectMode passes for view mode,
                                // so this reload also returns rows to view layout after a save.
                                ProblemExplainActivity.this.adapter.refreshData(explainList, false);
                            }
                        }
                    } else {
                        // On a non-zero resultCode, the server's message is shown as is, and the
                        // list stays as cleared above.
                        String resultMsg = jsonObject.optString("resultMsg");
                        Toast.makeText(ProblemExplainActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 保存讲解
     */
    private void saveSelectedExplains() {
        if (StudentDataManager.getInstance() != null && classId == -1) {
        }
        int selectedSize = selectedList.size();
        if (selectedSize == 0) {
            Toast.makeText(this, getString(R.string.class_explain_save_at_least), Toast.LENGTH_SHORT).show();
            return;
        }
        // Boxed ids taken from getId() in selection order; for example, picking rows with ids 7
        // and then 3 sends [7, 3].
        Integer[] fidArr = new Integer[selectedSize];
        for (int i = 0; i < selectedSize; i++) {
            fidArr[i] = selectedList.get(i).getId();
        }

        AnswerApi apiService = new AnswerApi();
        apiService.saveClassAnswers(fidArr, new JsonCallback() {
            @Override
            public void onResponse(Object response, int statusCode) {
                parseJson((JSONObject) response, statusCode);
            }

            public void parseJson(JSONObject jsonObject, int httpCode) {
                if (jsonObject != null) {
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject result = jsonObject.optJSONObject("result");
                        // Success needs both resultCode 0 and a result object. With resultCode 0
                        // but no result, nothing changes and the selection is kept.
                        if (result != null) {
                            //保存成功
                            Toast.makeText(ProblemExplainActivity.this, getString(R.string.class_explain_save_done), Toast.LENGTH_SHORT).show();
                            //切换到查看模式
                            viewMode = true;
                            rightText.setText(getString(R.string.class_problem_explain_save));
                            saveButton.setVisibility(View.GONE);
                            //清理保存集合
                            selectedList.clear();
                            //刷新讲解列表
                            loadClassExplains();
                        }
                    } else {
                        String resultMsg = jsonObject.optString("resultMsg");
                        Toast.makeText(ProblemExplainActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 加载问题讲解
     */
    private void loadExplains(final String searchWord) {
        if (StudentDataManager.getInstance() == null) {
        }
        // Cleared before the request; the callback only appends, so the list shows the newest
        // response once it arrives.
        explainList.clear();
        AnswerApi apiService = new AnswerApi();
        apiService.listAnswers(searchWord, new JsonCallback() {
            @Override
            public void onResponse(Object response, int statusCode) {
                parseJson((JSONObject) response, statusCode);
            }

            public void parseJson(JSONObject jsonObject, int httpCode) {
                if (jsonObject != null) {
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null) {
                            JSONArray array = result.optJSONArray("answerList");
                            if (array != null) {
                                List<ProblemExplainData> list = (List<ProblemExplainData>) gson.fromJson(array.toString(),
                                        new TypeToken<List<ProblemExplainData>>() {
                                        }.getType());
                                ProblemExplainActivity.this.explainList.addAll(list);
                                // The empty note appears only for an empty list with no search
                                // word; an empty search result just leaves the list blank.
                                if (searchWord.length() == 0 && list.size() == 0) {
                                    noteView.setVisibility(View.VISIBLE);
                                }
                                ProblemExplainActivity.this.adapter.refreshData(explainList, false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 搜索讲解
     */
    private void searchExplains(String searchWord) {
        if (StudentDataManager.getInstance() == null) {
        }
        // Parses the same way as loadExplains but calls searchAnswers and never shows the empty
        // note. A non-zero resultCode leaves explainList empty and shows no message.
        explainList.clear();
        AnswerApi apiService = new AnswerApi();
        apiService.searchAnswers(searchWord, new JsonCallback() {
            @Override
            public void onResponse(Object response, int statusCode) {
                parseJson((JSONObject) response, statusCode);
            }

            public void parseJson(JSONObject jsonObject, int httpCode) {
                if (jsonObject != null) {
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null) {
                            JSONArray array = result.optJSONArray("answerList");
                            if (array != null) {
                                List<ProblemExplainData> list = (List<ProblemExplainData>) gson.fromJson(array.toString(),
                                        new TypeToken<List<ProblemExplainData>>() {
                                        }.getType());
                                ProblemExplainActivity.this.explainList.addAll(list);
                                ProblemExplainActivity.this.adapter.refreshData(explainList, false);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.relativeLayoutRight:
                // The right button is hidden in onCreate unless the intent asked for class
                // explanations, so toggling is reached only from that screen.
                toggleSelectMode();
                break;
            //保存按钮
            case R.id.buttonSave:
                saveSelectedExplains();
                break;
            //取消搜索
            case R.id.imageViewDelete:
                // Clearing the search box also reloads the full bag list, which undoes the
                // previous search.
                searchEdit.setText("");
                loadExplains("");
                break;
            //开始搜索
            case R.id.btnSearch:
                // The text is sent exactly as typed, including when it is empty.
                searchExplains(searchEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 切换选择模式
     */
    private void toggleSelectMode() {
        // Reads the old mode first and flips it at the end. Example: starting in view mode, this
        // branch shows the cancel label and the save button, and viewMode becomes false.
        if (viewMode) {
            //切换为 选择模式
            rightText
                    .setText(getString(R.string.button_cancel));
            // The selection is cleared on leaving select mode, so earlier picks do not carry
            // over into the next save.
            adapter.refreshData(explainList, true);
            // The save button is given its label every time select mode is entered, and it stays
            // hidden while in view mode.
            saveButton.setText(getString(R.string.class_explain_save));
            saveButton.setVisibility(View.VISIBLE);
        } else {
            //切换为 查看模式
            rightText
                    .setText(getString(R.string.class_problem_explain_save));
            adapter.refreshData(explainList, false);
            saveButton.setVisibility(View.GONE);
            selectedList.clear();
        }
        viewMode = !viewMode;
    }

    /**
     * Sleeps for one second on a background thread, then ends the pull-to-refresh animation on the
     * main thread; the list data is left as it was.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            waitBeforeRefresh(params);
            return null;
        }

        /**
         * 等待刷新
         */
        protected Void waitBeforeRefresh(Void... params) {
            // Simulates a background job.
            try {
                // An interrupt only ends the wait early; the refresh still completes afterwards.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onRefreshDone(result);
        }

        /**
         * 刷新完成
         */
        protected void onRefreshDone(Void result) {
            super.onPostExecute(result);
            // Reached from onPostExecute, so this runs on the main thread, where the list view can
            // be updated.
            ProblemExplainActivity.this.listView.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's resume call is matched by its pause call in onPause, so each
        // visible period of the screen is reported.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the resume call in onResume; both go after the matching super call.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
