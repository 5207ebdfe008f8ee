/*
 * Shows the student's questions for one class in a pull-to-refresh grid backed by
 * MyQuestionAdapter. onCreate reads the class id and the ended flag before building views, since
 * the flag decides whether the add button is shown and is handed to the adapter. Each onResume
 * asks QuestionApi for the class's question list and, on a success reply, replaces the grid's
 * rows, so returning from the add screen shows new questions. The add button opens
 * NetworkClassAddQuestionActivity for the same class, while pulling the grid only shows the
 * refresh indicator for about a second.
 */
package com.talrorel.student.home.study.networkClass.Class;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.MyQuestionData;
import com.talrorel.student.xxjx.common.network.QuestionApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkClassMyQuestionActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout backButton;
    private RelativeLayout addButton;
    private TextView titleView;
    private PullToRefreshGridView gridView;
    /**
     * Staging list for the last parsed reply; the adapter copies it, so the two lists stay
     * separate.
     */
    private List<MyQuestionData> questions;
    private MyQuestionAdapter adapter;
    /**
     * -1 when the intent has no "classId" extra.
     */
    private int classId;
    /**
     * Overwritten in loadIntentExtras by the "isEnd" extra, which is null when absent; null then
     * counts as not ended and shows the add button.
     */
    private String isEnded = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_class_my_question);
        questions = new ArrayList<>();
        // Must run before initViews, which reads isEnded.
        loadIntentExtras();
        initViews();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", -1);
        isEnded = intent.getStringExtra("isEnd");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText("我的提问");
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        addButton = (RelativeLayout) findViewById(R.id.btn_add);
        // The visibility set here is replaced just below by the ended check.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        if("true".equals(isEnded)){
            addButton.setVisibility(View.GONE);
        }else{
            addButton.setVisibility(View.VISIBLE);
        }
        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        adapter = new MyQuestionAdapter(this,isEnded);
        gridView.setAdapter(adapter);
        // With PULL_FROM_START only the pull-down gesture is enabled, so the pull-up callback is
        // not reached in this mode.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                new RefreshTask().execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one right after onCreate.
        loadQuestions();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(this,NetworkClassAddQuestionActivity.class);
                intent.putExtra("classId",classId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Waits one second off the main thread and then ends the grid's refresh state; no data is
     * fetched here.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interrupt cuts the wait short and is ignored.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            Log.e(ApiConstants.defaultUserRole,"--->" + "Added after refresh...I add");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Marks the pull-to-refresh as finished.
            gridView.onRefreshComplete();
        }
    }

    /**
     * Requests the list for classId and replaces the rows when resultCode is "0"; a reply with no
     * result object or no questionList array leaves the grid unchanged, and any other code toasts
     * resultMsg.
     */
    private void loadQuestions(){
        if(StudentDataManager.getInstance() != null && classId != -1){
        }
        QuestionApi questionApi = new QuestionApi();
        questionApi.listQuestions(classId,new JsonCallback(){
            @Override
            public void onResponse(Object response, int id) {
                // 这个response是返回的json
                handleListResponse((JSONObject) response, id);
            }

            public void handleListResponse(JSONObject jsResult, int id){
                if(jsResult != null){
                    Gson gson = new Gson();
                    String code = jsResult.optString("resultCode");
                    if("0".equals(code)) {
                        JSONObject jsObject = jsResult.optJSONObject("result");
                        if(jsObject != null){
                            JSONArray jsQuestionList = jsObject.optJSONArray("questionList");
                            if(jsQuestionList != null){
                                // Gson maps the array into MyQuestionData items; an empty array
                                // yields an empty list.
                                List<MyQuestionData> jsQuestions = gson.fromJson(jsQuestionList.toString(),
                                        new TypeToken<List<MyQuestionData>>() {
                                        }.getType());
                                // Cleared before refilling so an empty reply empties the grid
                                // rather than keeping old rows.
                                questions.clear();
                                if(jsQuestions.size() > 0){
                                    questions.addAll(jsQuestions);
                                }
                                adapter.refreshMyQuestionData(questions);
                            }
                        }
                    }else{
                        String msg = jsResult.optString("resultMsg");
                        Toast.makeText(NetworkClassMyQuestionActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
