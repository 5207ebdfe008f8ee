/*
 * Shows a pull-to-refresh list of questions for one class and lets the student open a question or
 * add one. The class id comes from the launching intent. Every onResume and every pull from the
 * top calls loadQuestions, which asks AccountManager for the list, hands the result to
 * QuizListAdapter, and switches to the empty-status view when no items come back. Tapping a row
 * opens the detail screen with the item's fields. The add button starts the add-question screen
 * for a result, and a successful return closes this screen.
 */
package com.talrorel.student.home.course.quiz;

import com.talrorel.student.network.ApiError;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.common.response.QuestionListItem;
import com.talrorel.api.common.response.QuestionListResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.home.bag.faq.ProblemExplainDetailActivity;
import com.talrorel.student.home.course.adapter.QuizListAdapter;
import com.talrorel.student.home.study.networkClass.Class.NetworkClassAddQuestionActivity;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class QuizActivity extends AppCompatActivity {

    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;
    @Bind(R.id.relativeLayoutRight)
    RelativeLayout mBtnAdd;
    @Bind(R.id.textRight)
    TextView mAdd;
    @Bind(R.id.listview_status)
    RelativeLayout mListViewStatus;

    private PullToRefreshListView listView;
    private QuizListAdapter adapter;
    private int classId;

    /**
     * Holds the latest response; it is cleared at the start of each load and then copied into the
     * adapter, which keeps its own list.
     */
    private List<QuestionListItem> questions;

    @OnClick(R.id.btn_left)
    public void finishLeftOnClick() {

        finish();
    }
    @OnClick(R.id.relativeLayoutRight)
    public void btnAddQuiz() {

        Intent i = new Intent(this, NetworkClassAddQuestionActivity.class);
        i.putExtra("classId", classId);
        i.putExtra("from","quiz");
        // Request code 200 is matched in onActivityResult.
        startActivityForResult(i, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz);
        ButterKnife.bind(this);

        questions = new ArrayList<>();

        // Reading the class id after initViews is enough, because the first request is sent from
        // onResume, which runs after onCreate returns.
        initViews();
        readClassId();
    }

    private void initViews(){

        toolbarTitle.setText(getResources().getString(R.string.quiz_collect));
        mBtnAdd.setVisibility(View.VISIBLE);
        mAdd.setText(getResources().getString(R.string.add));
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new QuizListAdapter(this);
        listView.setAdapter(adapter);
        // Only pulling down from the top refreshes; the pull-up callback is left empty because
        // that mode is not enabled.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadQuestions();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header takes position 0
                QuestionListItem item = (QuestionListItem) adapter.getItem(position-1);

                Intent intent = new Intent(QuizActivity.this, ProblemExplainDetailActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("classId",item.getId());
                intent.putExtra("title",item.getCmmnt());
                intent.putExtra("status",item.getStatus());
                intent.putExtra("from","quiz");
                startActivity(intent);
            }
        });


    }

    private void readClassId() {

        // A missing extra yields -1, which is then sent as the class id.
        classId = getIntent().getIntExtra("classId", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page name in onResume and onPause, so each visit is reported
        // as one pair.
        TCAgent.onPageStart(this,getResources().getString(R.string.student_main_quiz));
        // Loading here refreshes the list each time the screen returns to the foreground,
        // including after the detail screen closes.
        loadQuestions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,getResources().getString(R.string.student_main_quiz));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result from the add screen (request 200) closes this screen; other
        // results are ignored here.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 200) {

                finish();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadQuestions() {

        // Clearing this list does not empty the display, since the adapter holds its own copy
        // until refreshQuizListData runs.
        questions.clear();

        JacksonCallback listCallback = new JacksonCallback("list", this) {

            @Override
            public void onResponse(Object data, int id) {
                handleResponse((QuestionListResponse) data, id);
            }

            public void handleResponse(QuestionListResponse response, int id) {

                // A null response leaves the list and empty-status views as they were, but the
                // refresh indicator is still stopped below.
                if (response != null) {

                    QuizActivity.this.questions.addAll(response.getItems());
                    adapter.refreshQuizListData(questions);

                    // For example, zero items hides the list and shows the status layout, while
                    // one or more items reverses that.
                    if (response.getItems().size() == 0){
                        mListViewStatus.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        mListViewStatus.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }

                listView.onRefreshComplete();
            }

            @Override
            public void onError(ApiError error, Exception exception, int id) {
                super.onError(error, exception, id);
                // Ending the refresh here as well keeps the pull indicator from spinning after a
                // failed request.
                listView.onRefreshComplete();
            }
        };

        AccountManager.getInstance().listQuestions(
                StudentDataManager.getInstance().getSession(), classId, 0, 999, 1, listCallback);
    }
}
