/*
 * Shows one explained problem: its picture, comment text, answer images and a panel that depends
 * on its status. onCreate binds the views, wires the click listeners and reads the intent extras.
 * Each onResume starts a TCAgent page and, depending on the "from" extra, fetches either a quiz
 * question detail or a typical FAQ detail; both paths end in showQuestion, which fills the screen
 * from a QuestionDetailResponse. onPause ends the same page that onResume started. Tapping the
 * question picture or an answer cell opens PreviewAnswerActivity with the picture data serialized
 * by Gson.
 */
package com.talrorel.student.home.bag.faq;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.api.common.response.QuestionDetailResponse;
import com.talrorel.api.common.response.TypicalFaqDetailResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData.Answer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 问题讲解详情页
 */
public class ProblemExplainDetailActivity extends AppCompatActivity implements
    View.OnClickListener, AdapterView.OnItemClickListener {

  private TextView toolbarTitle;
  private RelativeLayout btnLeft;
  private TextView questionTitle;
  private TextView questionInfoTitle;
  private TextView questionBuildTime;
  private ImageView questionImage;
  /**
   * The answer cells come from this adapter; showQuestion sets its data and the answers field
   * together.
   */
  private AnswerGridAdapter answerAdapter;
  private GridView answerGrid;
  private LinearLayout answerDetailLayout;

  private int questionId;
  private int classId;
  private QuestionDetailResponse questionDetail;
  private AnswerDetailData answerData;
  /**
   * These are parsed from the answer JSON and the quiz JSON of the detail. answers backs the grid,
   * and the first entry of quizAnswers goes along with the enlarged question picture.
   */
  private List<Answer> answers;
  private List<Answer> quizAnswers;
  /**
   * source decides which request onResume sends and which tracking page it uses; status only
   * decides the tracking page name.
   */
  private String source;
  private String status;

  @Bind(R.id.rl_did_answer)
  RelativeLayout mDidAnswer;
  @Bind(R.id.iv_arrow)
  ImageView mArrow;
  @Bind(R.id.tv_unsolved)
  TextView mUnsolved;
  @Bind(R.id.tv_answer_info)
  TextView mAnswerInfo;
  @Bind(R.id.tv_ignore)
  TextView mTVIgnore;
  @Bind(R.id.questionView)
  RelativeLayout mQuestionView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_problem_explain_detail);
    // This must run after setContentView so the @Bind fields can be found, and before any handler
    // touches them.
    ButterKnife.bind(this);
    initViews();
    // This runs after initViews because it writes into questionTitle.
    readIntentExtras();

  }

  private void initViews() {

    toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
    toolbarTitle.setText("问题讲解");

    btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
    btnLeft.setOnClickListener(this);

    questionTitle = (TextView) findViewById(R.id.questionTitle);
    questionBuildTime = (TextView) findViewById(R.id.questionBuildTime);
    questionInfoTitle = (TextView) findViewById(R.id.questionInfoTitle);

    questionImage = (ImageView) findViewById(R.id.imageViewQuestion);
    questionImage.setOnClickListener(this);

    answerAdapter = new AnswerGridAdapter(this);
    answerGrid = (GridView) findViewById(R.id.gv_answers);
    answerGrid.setAdapter(answerAdapter);
    answerGrid.setOnItemClickListener(this);

    answerDetailLayout = (LinearLayout) findViewById(R.id.ll_answer_detail);

    findViewById(R.id.rl_did_answer).setOnClickListener(this);
  }

  /**
   * Switches the answer panel, the grid and the answer comment between VISIBLE and INVISIBLE
   * together, so they keep their space. The arrow points right when the panel is closed and down
   * when it is open.
   */
  private void toggleAnswerDetail() {
    if (answerDetailLayout.getVisibility() == View.VISIBLE) {
      answerDetailLayout.setVisibility(View.INVISIBLE);
      mArrow.setImageResource(R.mipmap.arrows_right);
      answerGrid.setVisibility(View.INVISIBLE);
      mAnswerInfo.setVisibility(View.INVISIBLE);
    } else {
      answerDetailLayout.setVisibility(View.VISIBLE);
      mArrow.setImageResource(R.mipmap.arrows_down);
      answerGrid.setVisibility(View.VISIBLE);
      mAnswerInfo.setVisibility(View.VISIBLE);
    }
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    // -1 marks a missing extra; a classId of -1 makes loadQuestionDetail skip its request.
    questionId = intent.getIntExtra("id", -1);

    //Show the title passed in by the previous screen until the detail is loaded
    String title = intent.getStringExtra("title");
    questionTitle.setText(title);

    classId = intent.getIntExtra("classId", -1);
    source = intent.getStringExtra("from");
    status = intent.getStringExtra("status");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_left:
        finish();
        break;
      case R.id.imageViewQuestion:
        Intent intent = new Intent();
        intent.putExtra("type", 3);//题目大图显示
        // Type 3 sends the question picture path and, when the quiz JSON held any answers, the
        // first one as JSON.
        intent.putExtra("question", questionDetail.getQuizPctr());
        Gson gson = new Gson();
        if (quizAnswers != null && quizAnswers.size() > 0) {
          intent.putExtra("answer", gson.toJson(quizAnswers.get(0)));
        }
        intent.setClass(ProblemExplainDetailActivity.this, PreviewAnswerActivity.class);
        startActivity(intent);
        break;
      case R.id.rl_did_answer:
        toggleAnswerDetail();
        break;
      default:
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A quiz with the ignored status is tracked as a separate page; any source other than quiz
    // counts as a sample answer page and loads the typical FAQ detail.
    if ("quiz".equals(source)) {
      if ("已忽略".equals(status)) {
        TCAgent.onPageStart(this, getResources().getString(R.string.student_quiz_ignore));
      } else {
        TCAgent.onPageStart(this, getResources().getString(R.string.student_quiz_detail));
      }
      // Because loading happens in onResume, the detail is fetched again each time the screen
      // comes back to the front.
      loadQuestionDetail();
    } else {
      TCAgent.onPageStart(this, getResources().getString(R.string.student_sample_answer_detail));
      loadTypicalFaqDetail();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Makes the same choice as onResume, so each onPageStart has a matching onPageEnd with the
    // same name.
    if ("quiz".equals(source)) {
      if ("已忽略".equals(status)) {
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_quiz_ignore));
      } else {
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_quiz_detail));
      }
    } else {
      TCAgent.onPageEnd(this, getResources().getString(R.string.student_sample_answer_detail));
    }
  }

  private void loadQuestionDetail() {
    // Without a classId extra no request is sent, and the screen keeps the title from the intent.
    if (classId == -1) {
      return;
    }
    JacksonCallback callback = new JacksonCallback(
        "detail", this) {

      @Override
      public void onResponse(Object response, int id) {
        handleResponse((QuestionDetailResponse) response, id);
      }

      public void handleResponse(QuestionDetailResponse response, int id) {
        // A null response leaves the previous detail and the views as they were.
        if (response != null) {
          questionDetail = response;
          showQuestion();
        }
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        super.onError(call, e, id);
      }
    };
    AccountManager.getInstance()
        .getQuestionDetail(StudentDataManager.getInstance().getToken(), classId, callback);
  }

  private void loadTypicalFaqDetail() {
    JacksonCallback callback = new JacksonCallback(
        "detail", this) {

      @Override
      public void onResponse(Object response, int id) {
        handleResponse((TypicalFaqDetailResponse) response, id);
      }

      public void handleResponse(TypicalFaqDetailResponse response, int id) {
        if (response != null) {
          // Copies the FAQ fields into a QuestionDetailResponse so that showQuestion can serve
          // both sources. No status is copied, so the status branch in showQuestion sees only what
          // a fresh QuestionDetailResponse holds.
          questionDetail = new QuestionDetailResponse();
          questionDetail.setQuizPctr(response.getQstnPctr());
          questionDetail.setQstnCmmnt(response.getQstnCmmnt());
          questionDetail.setAnsCmmnt(response.getAnsCmmnt());
          questionDetail.setAnsJson(response.getAnsJson());
          questionDetail.setQuizJson(response.getQuizJson());
          showQuestion();
        }
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        super.onError(call, e, id);
      }
    };
    AccountManager.getInstance()
        .getTypicalFaqDetail(StudentDataManager.getInstance().getToken(), classId, callback);
  }

  /**
   * Runs after each successful load and replaces the title set from the intent with the question
   * comment.
   */
  private void showQuestion() {
    if (questionDetail != null) {
      ImageLoader.getInstance().displayImage(
          CommonUtils.getImageUrl(questionDetail.getQuizPctr()),
          questionImage);
      questionImage.setVisibility(View.VISIBLE);
      questionTitle.setText(questionDetail.getQstnCmmnt());

      mAnswerInfo.setText(questionDetail.getAnsCmmnt());

      Gson gson = new Gson();
      // Gson returns null for a null or empty JSON string, and the size check below allows for
      // that.
      List<Answer> parsedAnswers = gson.fromJson(questionDetail.getAnsJson(),
          new TypeToken<List<Answer>>() {
          }.getType());

      quizAnswers = gson.fromJson(questionDetail.getQuizJson(),
          new TypeToken<List<Answer>>() {
          }.getType());
      // An empty or missing answer list leaves the grid and answers unchanged, so answers from an
      // earlier load stay on screen.
      if (parsedAnswers != null && parsedAnswers.size() > 0) {
        answers = parsedAnswers;
        answerAdapter.refreshAnswerGridData(answers);
      }

      // The unsolved status shows its label; the ignored status shows its label and hides the
      // question view; the solved status shows the row that toggles the answers; any other status
      // opens the answer panel directly.
      if ("未解决".equals(questionDetail.getStatus())) {
        mUnsolved.setVisibility(View.VISIBLE);
      } else if ("已忽略".equals(questionDetail.getStatus())) {
        mTVIgnore.setVisibility(View.VISIBLE);
        mQuestionView.setBackgroundColor(getResources().getColor(R.color.white));
        mQuestionView.setVisibility(View.GONE);
      } else if ("已解决".equals(questionDetail.getStatus())) {
        mDidAnswer.setVisibility(View.VISIBLE);
      } else {
        answerDetailLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    //查看答案大图
    Intent intent = new Intent();
    Gson gson = new Gson();
    // position can index answers directly because the grid's items were copied from this list in
    // the same order; a click can only happen after showQuestion has set it.
    intent.putExtra("answer", gson.toJson(answers.get(position)));
    intent.putExtra("type", 1);
    intent.setClass(ProblemExplainDetailActivity.this, PreviewAnswerActivity.class);
    startActivity(intent);

  }
}
