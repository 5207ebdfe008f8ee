/*
 * Lets a student compose a question for a class: a title of at most 30 characters, one required
 * picture and, from the picture picker, optionally one answer with a picture and audio clips.
 * Saving runs submitQuestion, which first uploads every local file to Qiniu storage with a token
 * fetched in onResume, then posts the question through AccountManager.askQuestion. Uploads are
 * queued on a worker thread. Each PictureUploadHandler swaps a local path in faqData for its
 * remote URL and reports to uploadHandler, which counts results and calls submitQuestion again
 * once every upload has succeeded. After the server accepts the question, the activity returns the
 * title and id to its caller, or, when opened with a "from" extra, also posts a quiz message to
 * the class group chat through RongIM.
 */
package com.talrorel.student.home.study.networkClass.Class;

import okhttp3.Response;
import okhttp3.Call;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.common.bean.FAQData;
import com.talrorel.student.common.bean.ResultData;
import com.talrorel.student.common.image.ImageCompressor;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.home.bag.faq.PreviewQuestionActivity;
import com.talrorel.student.home.course.rongmessage.CustomerMessage;
import com.talrorel.student.home.course.rongmessage.QuizInputProvider;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.network.QiniuTokenApi;
import com.zhy.http.okhttp.callback.Callback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class NetworkClassAddQuestionActivity extends BaseActivity implements View.OnClickListener {
    private static final int ZERO_VALUE = 0;
    private static final int ONE_VALUE = 1;
    /**
     * Request code for SelectPictureActivity; onActivityResult matches it to read the picked
     * picture or answer, while the preview screen uses the literal 2 instead.
     */
    private static final int REQUEST_PICK_PICTURE = 100;
    private DisplayImageOptions imageOptions;
    private EditText questionInput;
    private ImageView choosePicView;
    private RelativeLayout saveButton;
    /**
     * Local path of the chosen picture. It is null until one is picked and again after the preview
     * screen clears it, and the save button refuses to submit while it is null. When the picker
     * returns an answer, it holds that answer's picture path.
     */
    private String picturePath;
    private ImageView previewImageView;
    /**
     * Upload token taken from the token response; startUploads queues nothing while it is null or
     * empty. It is requested anew on every onResume, and a failed request leaves the previous
     * value in place.
     */
    private String uploadToken;
    /**
     * Question being built. Its question picture and answer list start as local paths and are
     * overwritten with remote URLs by PictureUploadHandler, so by the time askQuestion runs it
     * carries uploaded addresses. It is replaced with a fresh instance when the preview screen
     * clears the picture.
     */
    private FAQData faqData;
    private RelativeLayout leftButton;
    private TextView titleView;
    /**
     * Covers the screen while uploading and submitting; onClick also treats it being shown as a
     * submit already under way.
     */
    private ProgressDialog progressDialog4;
    private UploadManager uploadManager;
    /**
     * Target class id from the intent, or -1 if absent; it is sent with the question and used as
     * the group chat id for the quiz message.
     */
    private int classId;
    /**
     * Upload round counters, read and updated by uploadHandler. totalUploads counts the queuing
     * step plus every queued file, and the round ends once uploadedCount plus failedUploads
     * reaches it. For a question picture and one answer with a picture and two local audio clips,
     * totalUploads is 1 + 1 + 1 + 2 = 5.
     */
    private int totalUploads;
    private int uploadedCount;
    private int failedUploads;
    private boolean uploading;

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_VIDEO = 3;
    private Object lock = new Object();

    private QuizInputProvider rongMessageSender;
    /**
     * Value of the "from" extra. When it is null or empty, the new question is handed back to the
     * caller; otherwise a quiz message is also sent to the class group.
     */
    private String fromPage;
    /**
     * JSON of the single answer returned by the picker; submitQuestion serializes the answer list
     * again rather than reading this value.
     */
    private String answersJson;
    /**
     * Remote URL of the question picture after its upload. It is empty until then and is reset to
     * empty when the picture is removed, which makes submitQuestion upload before posting.
     */
    private String uploadedPicUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_class_add_question);
        initViews();
        readIntent();
    }

    private void initViews() {
        faqData = new FAQData();
        // Qiniu upload settings: files above the 512 KiB put threshold are sent in 256 KiB chunks,
        // connecting may take up to 10 seconds and a response up to 60, and no progress recorder
        // is kept.
        Configuration config = new Configuration.Builder()
                // 分块上传时，每片的大小
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10).responseTimeout(60).recorder(null).recorder(null, null).build();
        uploadManager = new UploadManager(config);
        // Display options for the local picture preview: placeholder images while loading or on
        // failure, memory and disk caching, EXIF orientation respected, and RGB_565 to use two
        // bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        progressDialog4 = new ProgressDialog(this);
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText(getString(R.string.class_my_question_title));
        saveButton = (RelativeLayout) findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(this);
        questionInput = (EditText) findViewById(R.id.questionTitle);
        choosePicView = (ImageView) findViewById(R.id.choosePic);
        choosePicView.setOnClickListener(this);
        previewImageView = (ImageView) findViewById(R.id.imageView);
        previewImageView.setOnClickListener(this);
        // Only the pick button shows at first; the preview replaces it once a picture exists.
        previewImageView.setVisibility(View.INVISIBLE);
        choosePicView.setVisibility(View.VISIBLE);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // classId falls back to -1 when the caller passes no "classId" extra.
        classId = intent.getIntExtra("classId", -1);
        fromPage = intent.getStringExtra("from");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same label.
        TCAgent.onPageStart(this, getResources().getString(R.string.student_add_quiz));
        // Requests a fresh upload token every time the page resumes. The false flag means the
        // token is only stored and no upload starts.
        setKitkatTranslucent(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_add_quiz));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it is not left attached to a destroyed activity window.
        progressDialog4.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.buttonSave:
                // Taps are ignored while the progress dialog is up, so a submit already in
                // progress is not started twice.
                if (!progressDialog4.isShowing()) {
                    // Checks run in order: blank title, then a title over 30 characters (31 is
                    // rejected, 30 passes), then a missing picture. Only the first failing check
                    // shows its toast.
                    if (StringUtils.isBlank(questionInput.getText().toString())) {
                        Toast.makeText(this, getString(R.string.class_question_add_title), Toast.LENGTH_SHORT).show();
                    } else if (questionInput.length() > 30) {
                        Toast.makeText(this, getString(R.string.class_question_add_title_long), Toast.LENGTH_SHORT)
                                .show();
                    } else if (picturePath == null) {
                        Toast.makeText(this, getString(R.string.class_question_add_picture), Toast.LENGTH_SHORT).show();
                    } else {
                        // The save button stays disabled until an upload round fails, the token is
                        // missing, or the server answers the post.
                        progressDialog4.show();
                        TCAgent.onEvent(this, getResources().getString(R.string.student_send_quiz));
                        // 避免多次点击
                        saveButton.setClickable(false);
                        submitQuestion();
                    }
                }
                break;
            case R.id.choosePic:
                pickPicture();
                break;
            case R.id.imageView:
                // Opens the picture full screen. Request code 2 brings the user back to
                // onActivityResult, where an OK result removes the picture.
                Intent intent = new Intent();
                intent.setClass(this, PreviewQuestionActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("question", "file:///" + picturePath);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from either screen leaves the current picture and answer untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        } else if (resultCode == RESULT_OK) {
            Gson gson;
            switch (requestCode) {
                // 从预览界面回来时
                case 2:
                    // An OK from the preview removes the picture. The path, the question data and
                    // the uploaded URL are all cleared, so the next save demands a new picture and
                    // uploads it.
                    picturePath = null;
                    faqData = new FAQData();
                    uploadedPicUrl = "";
                    previewImageView.setVisibility(View.INVISIBLE);
                    previewImageView.setImageResource(R.color.transparent);
                    choosePicView.setVisibility(View.VISIBLE);
                    break;
                // 从选择图片界面回来
                case REQUEST_PICK_PICTURE:
                    if (data != null) {
                        // The picker returns either a plain picture path or, when that is blank,
                        // an answer serialized as JSON under "intent_add_answer".
                        picturePath = data.getStringExtra("intent_picture_path");
                        if (StringUtils.isBlank(picturePath)) {
                            String answerString = data.getStringExtra("intent_add_answer");
                            gson = new Gson();
                            if (answerString != null) {
                                // The single answer becomes the whole answer list, and its picture
                                // doubles as the question picture. Both faqData fields then hold
                                // the same local path, so the file is queued twice: once as the
                                // question picture and once as the answer picture.
                                FAQData.Answer answer = gson.fromJson(answerString, FAQData.Answer.class);
                                List<FAQData.Answer> answers = new ArrayList<FAQData.Answer>();
                                answers.add(answer);
                                answersJson = gson.toJson(answers);
                                faqData.setQstnPctr(answers.get(0).getPicUrl());
                                faqData.setAnswerList(answers);
                                if (answer != null) {
                                    // picturePath is set so the save button's picture check
                                    // passes.
                                    picturePath = answer.getPicUrl();
                                    choosePicView.setVisibility(View.GONE);
                                    previewImageView.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage("file:///" + answer.getPicUrl(),
                                            previewImageView, imageOptions);
                                }
                            }
                        } else {
                            // A plain picture becomes the question picture with an empty answer
                            // list, replacing any answer picked earlier.
                            faqData.setQstnPctr(picturePath);
                            faqData.setAnswerList(new ArrayList<FAQData.Answer>());
                            // The preview appears only if the file exists, but picturePath is set
                            // either way, so saving is allowed even when nothing is shown.
                            if (new File(picturePath).exists()) {
                                choosePicView.setVisibility(View.GONE);
                                previewImageView.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage("file:///" + picturePath, previewImageView,
                                        imageOptions);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取上传凭证，isUploading 为 true 时获取后开始上传
     */
    private void setKitkatTranslucent(final boolean isUploading) {
        // The token is the raw response body. onResponse hands the isUploading flag to
        // uploadHandler as message 2, so startUploads runs from that handler.
        new QiniuTokenApi().fetchQiniuToken("channel", new Callback<String>() {

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    uploadToken = response.toString();
                    Message msg = uploadHandler.obtainMessage();
                    msg.what = 2;
                    Bundle b = new Bundle();
                    b.putBoolean("isUploading", isUploading);
                    msg.setData(b);
                    uploadHandler.sendMessage(msg);
                }
            }

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // Reads the whole body as text; that string is the token stored in onResponse.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception ex, int id) {
            }
        });
    }

    /**
     * Runs on the main thread. Upload callbacks and the token request report here, so the counters
     * and views are only touched on this thread. what=0 means one upload succeeded or the worker
     * finished queuing, 1 means one failed, and 2 means a token arrived.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Counts one success. The queuing step from the worker thread also arrives here
                // and is counted like an upload.
                case 0:
                    uploadedCount++;
                    // The round ends when successes plus failures equal totalUploads. With five
                    // expected, four uploads plus the queuing step give 5 = 5 and submitQuestion
                    // posts the question. Three successes, one failure and the queuing step also
                    // end the round, but with the failure toast.
                    if (uploadedCount + failedUploads == totalUploads) {
                        if (failedUploads > 0) {
                            Toast.makeText(NetworkClassAddQuestionActivity.this,
                                    getResources().getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
                            // Re-enabling save and closing the dialog lets the user retry; the
                            // next startUploads resets the counters and queues again any path
                            // still local.
                            saveButton.setClickable(true);
                            if (progressDialog4.isShowing()) {
                                progressDialog4.dismiss();
                            }
                        } else {
                            submitQuestion();
                        }
                    }
                    break;
                case 1:
                    // Counts one failed upload. If it closes the round, the failure toast shows
                    // and save is re-enabled, as in the success branch.
                    failedUploads++;
                    if (uploadedCount + failedUploads == totalUploads) {
                        if (failedUploads > 0) {
                            Toast.makeText(NetworkClassAddQuestionActivity.this,
                                    getResources().getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
                            saveButton.setClickable(true);
                            if (progressDialog4.isShowing()) {
                                progressDialog4.dismiss();
                            }
                        }
                    }
                    break;
                case 2:
                    // Message 2 comes from a token request. Only a request made with isUploading
                    // true, from the confirm dialog, starts uploads; the onResume request just
                    // stores the token.
                    if (msg.getData().getBoolean("isUploading")) {
                        startUploads();
                    }
                    break;
            }
        }

    };

    /**
     * Shows a confirm dialog with the given message. Only the right button acts: it fetches a new
     * token with isUploading true, so uploads start once that token arrives. The left button and
     * outside taps just close the dialog.
     */
    private void showConfirmDialog(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) ConfirmDialogFragment.instantiate(this,
                ConfirmDialogFragment.class.getName(), args);
        dialog.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onLeftClicked(DialogFragment fragment) {
                fragment.dismiss();
            }

            @Override
            public void onRightClicked(DialogFragment fragment) {
                fragment.dismiss();
                setKitkatTranslucent(true);
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment fragment) {
                fragment.dismiss();
            }
        });
        dialog.show(this);
    }

    /**
     * 对问题内容进行分析, 上传问题中的图片、声音文件
     */
    private void startUploads() {
        // Without a token nothing is queued, and the else branch asks the user whether to fetch
        // one again.
        if (uploadToken != null && uploadToken.length() != 0) {
            // The totalUploads != 0 test keeps untouched counters, where 0 equals 0, from passing
            // as a finished round.
            if ((totalUploads != 0) && (totalUploads == uploadedCount)) {
                // 文件都已上传
                submitQuestion();
            } else {
                // The counters are reset before the worker thread starts. totalUploads starts at one
                // for the queuing step, which reports once everything is queued, so callbacks counting
                // on the main thread cannot match it early.
                totalUploads = 1;
                uploadedCount = 0;
                failedUploads = 0;
                // 子线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The question picture needs uploading only while it is not yet a remote
                        // http URL. One upload is queued from the question picture path, with
                        // type TYPE_QUESTION.
                        if (faqData.getQstnPctr() == null || !faqData.getQstnPctr().startsWith("http")) {
                            totalUploads++;
                            // The picture is compressed before upload, and PictureUploadHandler(0,
                            // -1, -1) rewrites faqData's question picture on success. No key is
                            // passed, so the stored name is read back from the upload response.
                            uploadManager.put(
                                    ImageCompressor.compressFile(faqData.getQstnPctr()), null,
                                    uploadToken, new PictureUploadHandler(0, -1, -1), null);
                        }
                        for (int i = 0; i < faqData.getAnswerList().size(); i++) {
                            FAQData.Answer answer = faqData.getAnswerList().get(i);
                            // Answers with a blank picture are skipped entirely, so their audio
                            // clips are never queued.
                            if (!StringUtils.isBlank(answer.getPicUrl())) {
                                // 不以 http 开头的是本地路径，需要上传
                                if (!answer.getPicUrl().startsWith("http")) {
                                    totalUploads++;
                                    // Answer pictures are compressed like the question picture;
                                    // the handler carries the answer index i and NO_INDEX for
                                    // audio.
                                    uploadManager.put(ImageCompressor.compressFile(answer.getPicUrl()), null, uploadToken,
                                            new PictureUploadHandler(1, i, -1), null);
                                }
                                for (int j = 0; j < answer.getAudioList().size(); j++) {
                                    FAQData.Answer.InnerAudio audio = answer.getAudioList().get(j);
                                    // 不以 http 开头的是本地路径，需要上传
                                    if (!audio.getAudioUrl().startsWith("http")) {
                                        totalUploads++;
                                        // Audio files go up uncompressed. The handler carries both
                                        // the answer index i and the clip index j, so the right
                                        // audio URL is replaced.
                                        uploadManager.put(new File(audio.getAudioUrl()), null, uploadToken,
                                                new PictureUploadHandler(1, i, j), null);
                                    }
                                }
                            }
                        }
                        // Reports the queuing step as done; the main thread then acts once every
                        // queued upload has reported as well.
                        Message msg = uploadHandler.obtainMessage();
                        msg.what = 0;
                        uploadHandler.sendMessage(msg);
                    }
                }).start();
            }
        } else {
            // Asks whether to fetch the token again; retrying from the dialog resumes the upload
            // without another save tap.
            showConfirmDialog(getResources().getString(R.string.warning_get_qiniu_token_failed));
            // 可以进行下一次点击操作
            saveButton.setClickable(true);
        }
    }

    /**
     * 跳转到选择图片的界面
     */
    private void pickPicture() {
        // Limits the picker to one picture and passes addAudio as 1. onActivityResult accepts
        // either a plain picture path or an answer in return.
        Intent intent = new Intent();
        intent.setClass(this, SelectPictureActivity.class);
        intent.putExtra("intent_max_num", 1);
        intent.putExtra("title", getString(R.string.add_question));
        intent.putExtra("addAudio", 1);
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    /**
     * Completion callback for one queued upload; type, answerIndex and audioIndex say which
     * faqData field to overwrite with the remote URL. Each call sends exactly one message to
     * uploadHandler: 0 after a rewrite, 1 otherwise.
     */
    class PictureUploadHandler implements UpCompletionHandler {

        public static final int NO_INDEX = -1;
        public static final int TYPE_QUESTION = 0;
        public static final int TYPE_ANSWER = 1;
        private int type;
        private int answerIndex;
        private int audioIndex;

        public PictureUploadHandler(int type, int answerIndex, int audioIndex) {
            this.type = type;
            this.answerIndex = answerIndex;
            this.audioIndex = audioIndex;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData>() {
                }.getType();
                // The response JSON is read as ResultData only for its key, which names the stored
                // object.
                ResultData result = gson.fromJson(response.toString(), type);
                // The remote URL is a fixed media host, the key, and an attname parameter
                // repeating the key. The branch below then appends a dot and the extension that
                // CommonUtils.getFileExtension gives for the local path being replaced.
                String url = "http://media.example/" + result.getKey() + "?attname=" + result.getKey();
                if (this.type == TYPE_QUESTION) {
                    url += "." + CommonUtils.getFileExtension(faqData.getQstnPctr());
                    faqData.setQstnPctr(url);
                    // uploadedPicUrl records the uploaded question picture; submitQuestion sends the
                    // question only once every upload of the round has succeeded.
                    uploadedPicUrl = faqData.getQstnPctr();
                    Message msg = uploadHandler.obtainMessage();
                    msg.what = 0;
                    uploadHandler.sendMessage(msg);
                    return;
                } else if (this.type == TYPE_ANSWER && answerIndex != NO_INDEX) {
                    if (audioIndex == NO_INDEX) {
                        // The extension is read from the local path before that path is
                        // overwritten with the URL.
                        url += "." + CommonUtils.getFileExtension(faqData.getAnswerList().get(answerIndex).getPicUrl());
                        faqData.getAnswerList().get(answerIndex).setPicUrl(url);
                        Message msg = uploadHandler.obtainMessage();
                        msg.what = 0;
                        uploadHandler.sendMessage(msg);
                        return;
                    } else {
                        url += "."
                                + CommonUtils.getFileExtension(faqData.getAnswerList().get(answerIndex).getAudioList()
                                .get(audioIndex).getAudioUrl());
                        faqData.getAnswerList().get(answerIndex).getAudioList().get(audioIndex).setAudioUrl(url);
                        Message msg = uploadHandler.obtainMessage();
                        msg.what = 0;
                        uploadHandler.sendMessage(msg);
                        return;
                    }
                }
            }
            // Reached on a failed upload, and on a successful one whose type and indexes match no
            // branch; either way the round counts it as a failure.
            Message msg = uploadHandler.obtainMessage();
            msg.what = 1;
            uploadHandler.sendMessage(msg);
        }
    }

    /**
     * Does nothing if RongIM or its client is null. Otherwise it posts a QuizMessageTask on the
     * QuizInputProvider's handler, passing the first argument as the question id and the second as
     * the first extra.
     */
    private void sendQuizMessage(String titles, String answers) {
        if ((RongIM.getInstance() == null) || (RongIM.getInstance().getRongIMClient() == null)) {
            return;
        }
        rongMessageSender = new QuizInputProvider(RongContext.getInstance());
        rongMessageSender.getHandler().post(new QuizMessageTask(titles, answers, "", "", ""));
    }

    /**
     * 问题图片已上传时提交问题，否则先上传文件
     */
    private void submitQuestion() {
        // A blank uploadedPicUrl, or an upload round that has not fully succeeded, means files still
        // need uploading, so they are uploaded first. A successful upload round calls back into this method.
        if (StringUtils.isBlank(uploadedPicUrl) || uploadedCount != totalUploads) { // 还有图片待上传
            startUploads();
        } else {
            // Callback for askQuestion; onResponse receives the new question's id as an Integer.
            JacksonCallback<Object, Integer> submitBack = new JacksonCallback<Object, Integer>("run", this) {
                @Override
                public void onResponse(Integer id, int requestId) {
                    saveButton.setClickable(true);
                    // Without a "from" extra, the caller gets the title and the id as text and
                    // handles the new question itself.
                    if (TextUtils.isEmpty(fromPage)) {// 在问题列表中添加
                        Intent intent = new Intent();
                        intent.putExtra("title", questionInput.getText().toString());
                        intent.putExtra("id", String.valueOf(id));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Otherwise the id and title go out as a quiz message to the class group,
                        // and the activity finishes with an empty OK result. The message is posted
                        // to another handler, so finishing does not wait for it.
                        sendQuizMessage(String.valueOf(id), questionInput.getText().toString());
                        Intent resultIntent = new Intent();
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Exception ex, int requestId) {
                    super.onError(call, ex, requestId);
                    saveButton.setClickable(true);
                }
            };
            Gson g = new Gson();
            // Answers are serialized here from faqData, so they carry the remote URLs written by
            // the uploads rather than the local paths kept in the answersJson field.
            String answersJson = g.toJson(faqData.getAnswerList());
            // Posts with the current session, classId (-1 if none was passed), the question
            // picture URL, the title as typed and the answer JSON.
            AccountManager.getInstance().askQuestion(StudentDataManager.getInstance().getSession(), classId,
                    faqData.getQstnPctr(), questionInput.getText().toString(), answersJson, submitBack);
        }
    }

    /**
     * 定义发送消息的任务
     */
    public class QuizMessageTask implements Runnable {
        /**
         * questionId identifies the question; the four extras pass unchanged into the
         * CustomerMessage.
         */
        private String questionId;
        private String extra1;
        private String extra2;
        private String extra3;
        private String extra4;

        public QuizMessageTask(String questionId, String extra1, String extra2, String extra3, String extra4) {
            this.questionId = questionId;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.extra4 = extra4;
        }

        @Override
        public void run() {
            CustomerMessage content = CustomerMessage.obtain(questionId, CustomerMessage.MessageType.QUIZ, this.extra1,
                    this.extra2, this.extra3, this.extra4);
            // The task runs later on another handler, so RongIM's availability is checked again at
            // send time.
            if ((RongIM.getInstance() == null) || (RongIM.getInstance().getRongIMClient() == null)) {
                return;
            }
            // Sends to the GROUP conversation whose target id is classId as text. Both callbacks
            // are empty, so send results are neither shown nor retried.
            RongIM.getInstance().getRongIMClient()
                    .sendMessage(Conversation.ConversationType.GROUP, String.valueOf(classId), content, null, null,
                            new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    // 发送成功
                                }

                                @Override
                                public void onError(Integer integer, RongIMClient.ErrorCode e) {
                                    // 发送失败
                                }
                            }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                }
                            });
        }
    }

}
