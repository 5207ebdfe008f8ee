/*
 * Shows one quiz question with its picture, comment texts and a list of answers, and loads it over
 * the network on each resume. onCreate binds the views, creates the MediaPlayer and the answer
 * adapter, and reads classId and from out of the launching Intent. onResume then fetches either a
 * question detail or a typical FAQ detail, and the FAQ result is copied into a
 * QuestionDetailResponse so both paths end in showDetail. showDetail parses the answers JSON into
 * the adapter and picks which status views to show. Tapping an answer opens
 * QuizAnswerDetailActivity, and onDestroy releases the player.
 */
package com.talrorel.student.home.course.quiz;

import com.talrorel.student.network.ApiError;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.api.common.response.QuestionDetailResponse;
import com.talrorel.api.common.response.TypicalFaqDetailResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.home.course.adapter.AnswerListAdapter;
import com.talrorel.student.home.course.typical.QuizAnswerDetailActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuizDetailActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;
    @Bind(R.id.tv_quiz_title)
    TextView mQuizTitle;
    @Bind(R.id.iv_quiz_pic)
    ImageView mQuizPic;
    @Bind(R.id.rl_did_answer)
    RelativeLayout mDidAnswer;
    @Bind(R.id.iv_arrow)
    ImageView mArrow;
    @Bind(R.id.tv_unsolved)
    TextView mUnsolved;
    @Bind(R.id.ll_answer_detail)
    LinearLayout mAnswerDetail;
    @Bind(R.id.tv_answer_info)
    TextView mAnswerInfo;
    @Bind(R.id.lv_answer_list)
    ListView listView;
    /**
     * Answers parsed from the current detail's JSON; they are reparsed on every showDetail call.
     */
    private List<AnswerDetailData.Answer> answers;
    private AnswerListAdapter answerAdapter;

    /**
     * Created in initViews and passed to the adapter; released and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Id from the Intent extra "classId", or -1 when the extra is absent; loadQuestionDetail skips
     * its request for -1.
     */
    private int classId;
    /**
     * Intent extra that picks the data source: "quiz" loads a question detail, and any other
     * value, null included, loads an FAQ detail.
     */
    private String from;
    /**
     * Last detail loaded by either request; it stays null until a non-null response arrives.
     */
    private QuestionDetailResponse questionDetail;

    @OnClick(R.id.btn_left)
    void leftOnClick() {
        this.finish();
    }

    /**
     * Toggles the answer panel and flips the arrow between right (collapsed) and down (expanded).
     */
    @OnClick(R.id.rl_did_answer)
    void setmDidAnswer() {
        if (mAnswerDetail.getVisibility() == View.VISIBLE) {
            mAnswerDetail.setVisibility(View.GONE);
            mArrow.setImageResource(R.mipmap.arrows_right);
        } else {
            mAnswerDetail.setVisibility(View.VISIBLE);
            mArrow.setImageResource(R.mipmap.arrows_down);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_detail);
        ButterKnife.bind(this);

        // initViews must run after ButterKnife.bind because it uses the bound toolbarTitle and
        // listView, and readIntent must finish before onResume picks a loader.
        initViews();
        readIntent();
    }

    private void initViews() {
        toolbarTitle.setText(getResources().getString(R.string.quiz_title));
        listView.setOnItemClickListener(this);

        mediaPlayer = new MediaPlayer();
        answerAdapter = new AnswerListAdapter(this, mediaPlayer);
        listView.setAdapter(answerAdapter);
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        classId = intent.getIntExtra("classId", -1);
        from = intent.getStringExtra("from");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from the answer screen refetches and redraws
        // the detail.
        if ("quiz".equals(from)) {
            loadQuestionDetail();
        } else {
            loadFaqDetail();
        }
    }

    /**
     * Fills the views from questionDetail and does nothing while it is null.
     */
    private void showDetail() {
        if (questionDetail != null) {
            ImageLoader.getInstance().displayImage(questionDetail.getQuizPctr(), mQuizPic);
            mQuizPic.setVisibility(View.VISIBLE);

            mQuizTitle.setText(questionDetail.getQstnCmmnt());
            mAnswerInfo.setText(questionDetail.getAnsCmmnt());

            Gson gson = new Gson();
            answers = gson.fromJson(questionDetail.getAnsJson(), new TypeToken<List<AnswerDetailData.Answer>>() {
            }.getType());
            // A null or empty parse leaves the adapter showing whatever answers it already had.
            if (answers != null && answers.size() > 0) {
                answerAdapter.refreshAnswerList(answers);
            }

            // The status string chooses the views: the first value shows the unsolved label, the
            // second hides it, and the third shows the answered row. Any other status, null
            // included, opens the answer panel directly. Visibility is only set here, never reset,
            // so views shown by an earlier call stay shown.
            if ("未解决".equals(questionDetail.getStatus())) {
                mUnsolved.setVisibility(View.VISIBLE);
            } else if ("被忽略".equals(questionDetail.getStatus())) {
                mUnsolved.setVisibility(View.GONE);
            } else if ("已解决".equals(questionDetail.getStatus())) {
                mDidAnswer.setVisibility(View.VISIBLE);
                mUnsolved.setVisibility(View.GONE);
            } else {
                mAnswerDetail.setVisibility(View.VISIBLE);
                mUnsolved.setVisibility(View.GONE);
            }
        }
    }


    private void loadFaqDetail() {
        JacksonCallback callback = new JacksonCallback<Object, TypicalFaqDetailResponse>("detail", this) {
            @Override
            public void onResponse(TypicalFaqDetailResponse response, int id) {
                handleFaqDetail(response, id);
            }

            public void handleFaqDetail(TypicalFaqDetailResponse response, int id) {
                if (response != null) {
                    // The FAQ fields are mapped one by one onto a question detail so that
                    // showDetail can render both sources. Its picture comes from the FAQ question
                    // picture, and no status is set here.
                    questionDetail = new QuestionDetailResponse();

                    questionDetail.setQuizPctr(response.getQstnPctr());
                    questionDetail.setQstnCmmnt(response.getQstnCmmnt());
                    questionDetail.setAnsCmmnt(response.getAnsCmmnt());
                    questionDetail.setAnsJson(response.getAnsJson());

                    showDetail();
                }
            }

            @Override
            public void onError(ApiError error, Exception e, int id) {
                super.onError(error, e, id);
            }
        };
        // Sends the session and classId; classId is used even when it is -1.
        AccountManager.getInstance().getTypicalFaqDetail(StudentDataManager.getInstance().getSession(), classId, callback);
    }

    private void loadQuestionDetail() {
        // Skips the request when the Intent carried no classId.
        if (classId != -1) {
            JacksonCallback callback = new JacksonCallback<Object, QuestionDetailResponse>("detail", this) {
                @Override
                public void onResponse(QuestionDetailResponse response, int id) {
                    handleQuestionDetail(response, id);
                }

                public void handleQuestionDetail(QuestionDetailResponse response, int id) {
                    if (response != null) {
                        questionDetail = response;

                        showDetail();
                    }
                }

                @Override
                public void onError(ApiError error, Exception e, int id) {
                    super.onError(error, e, id);
                }
            };
            AccountManager.getInstance().getQuestionDetail(StudentDataManager.getInstance().getSession(), classId, callback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the whole answers JSON plus the tapped row index rather than a single answer.
        // Rows exist only after showDetail filled the adapter, so questionDetail is set by the
        // time a row can be tapped.
        Intent intent = new Intent(this, QuizAnswerDetailActivity.class);
        intent.putExtra("answerDetail", questionDetail.getAnsJson());
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is nulled after release so it is not used or released again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
