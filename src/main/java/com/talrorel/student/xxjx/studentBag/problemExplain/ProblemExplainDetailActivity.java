/*
 * Shows the detail of one explained question: its title, creation time, question picture and a
 * grid of answers. onCreate binds the views and reads the intent extras. Each onResume then asks
 * ProblemExplainHttpClient for the detail by id. The success callback parses the JSON with Gson,
 * fills the views and stores the result in answerData. Tapping the picture or an answer cell later
 * reads answerData to open a preview screen, so both depend on a load that has already finished.
 */
package com.talrorel.student.xxjx.studentBag.problemExplain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;
import com.talrorel.student.xxjx.common.network.ProblemExplainHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class ProblemExplainDetailActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView questionTitle;
    private TextView questionBuildTime;
    private TextView questionInfoTitle;
    private ImageView imageViewQuestion;
    private GridView gv_answers;
    /**
     * Backs the answer grid; it starts empty and is filled only from the detail response.
     */
    private AnswerGridViewAdapter mAdapter;
    private RelativeLayout btn_left;
    private TextView toolbarTitle;

    /**
     * Set in the success callback and stays null until a response with an answerDetail object
     * arrives; it also holds the parsed answer list that item clicks read.
     */
    private AnswerDetailData answerData;
    private int id;
    private int Qid;
    private int Fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_explain_detail);
        // Views must be bound before initGetIntent runs, because it writes the intent title into
        // questionTitle.
        initView();
        initGetIntent();
    }

    private void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("问题讲解");
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        questionTitle = (TextView) findViewById(R.id.questionTitle);
        questionBuildTime = (TextView) findViewById(R.id.questionBuildTime);
        questionInfoTitle = (TextView) findViewById(R.id.questionInfoTitle);
        imageViewQuestion = (ImageView) findViewById(R.id.imageViewQuestion);
        imageViewQuestion.setOnClickListener(this);
        mAdapter = new AnswerGridViewAdapter(this);
        gv_answers = (GridView) findViewById(R.id.gv_answers);
        gv_answers.setAdapter(mAdapter);
        gv_answers.setOnItemClickListener(this);
    }

    private void initGetIntent() {
        Intent intent = getIntent();
        // Only id is sent in the detail request; qid and fid are read with the same -1 default
        // when the extra is absent.
        id = intent.getIntExtra("id", -1);
        Qid = intent.getIntExtra("qid", -1);
        Fid = intent.getIntExtra("fid", -1);
        String title = intent.getStringExtra("title");
        // Shown at once as a placeholder; the server title replaces it once the detail loads.
        questionTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewQuestion://预览
                Intent intent = new Intent();
                intent.setClass(ProblemExplainDetailActivity.this, PreviewQuestionActivity.class);
                intent.putExtra("type", 1);
                // Before the detail has loaded there is no picture address to preview, so the tap
                // does nothing.
                if (answerData == null) {
                    break;
                }
                intent.putExtra("question", answerData.getQstnPctr());
                startActivity(intent);
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation, so the detail and
        // answer grid are fetched again each time.
        problemExplainDetail();

    }

    /**
     * 问题讲解详情
     */
    private void problemExplainDetail() {
        // The check only writes a log entry; the request below is still sent with whatever id was
        // read, including -1.
        if (StudentManager.getInstance() == null || id == -1) {
            Log.e(Constant.TAG, "---" + "StudentManager.getInstance" + "---");
        }
        ProblemExplainHttpClient problemExplainHttpClient = new ProblemExplainHttpClient();
        problemExplainHttpClient.problemExplainDetail(id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                // Responses other than HTTP 200 are dropped without any message; a resultCode
                // other than 0 goes to the error branch below.
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            JSONObject answerDetail = result.optJSONObject("answerDetail");
                            if (answerDetail != null) {
                                // The answerDetail object maps field by field into
                                // AnswerDetailData; its answer list arrives as a separate escaped
                                // string that is parsed further down.
                                AnswerDetailData answerDetailData = gson.fromJson(answerDetail.toString(),
                                        new TypeToken<AnswerDetailData>() {
                                        }.getType());

                                if (answerDetail != null) {
                                    answerData = answerDetailData;
                                    questionTitle.setText(answerDetailData.getTitle());
                                    String questionTime = Common.getDataToTime(answerDetailData.getInsrtTmstmp());
                                    questionBuildTime.setText(questionTime);
                                    // A null or empty picture address hides the image view with
                                    // INVISIBLE, so the layout keeps its space.
                                    if (answerDetailData.getQstnPctr() != null && answerDetailData.getQstnPctr().length() > 0) {
                                        StudentManager.getInstance().imageLoader.displayImage(answerDetailData.getQstnPctr(), imageViewQuestion);
                                    }else{
                                        imageViewQuestion.setVisibility(View.INVISIBLE);
                                    }

                                    // The answer list arrives as Java-escaped JSON text, so the
                                    // escape sequences are undone before parsing; for example
                                    // [{\"k\":1}] becomes [{"k":1}].
                                    String strAnswerList = StringEscapeUtils.unescapeJava(answerDetailData.getAnsJson());
                                    List<AnswerDetailData.Answer> answerList = gson.fromJson(strAnswerList,
                                            new TypeToken<List<AnswerDetailData.Answer>>() {
                                            }.getType());
                                    // The adapter is refreshed from this same list, so grid
                                    // positions match the indexes that onItemClick looks up.
                                    answerData.setAnswerList(answerList);
                                    mAdapter.refreshAnswerGridData(answerData.getAnswerList());
                                }
                            }

                        }
                    } else {
                        // The server message is only logged; the user sees a generic error string.
                        String resultMsg = response.optString("resultMsg");
                        if (resultMsg != null) {
                            Log.e(Constant.TAG, "resultMsg:" + resultMsg);
                        }
                        Toast.makeText(ProblemExplainDetailActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Gson gson = new Gson();
        // The chosen answer is turned back into JSON and passed as a string extra, so the preview
        // screen gets its own copy rather than a shared object.
        String answer = gson.toJson(answerData.getAnswerList().get(position));
        intent.putExtra("answer", answer);
        intent.putExtra("type", 1);
        intent.setClass(ProblemExplainDetailActivity.this, PreviewAnswerActivity.class);
        startActivity(intent);

    }

}
