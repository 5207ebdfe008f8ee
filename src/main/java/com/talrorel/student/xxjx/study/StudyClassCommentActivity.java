/*
 * Lets a student rate a class from one to five stars. onCreate binds the views and reads the "id"
 * and "classId" extras. onResume then loads the class detail by that id every time the screen
 * returns, filling the avatar, teacher name, teacher number and class id. Tapping one of five
 * rating rows sets rating and lights that many star images. Submit sends targetId and rating to
 * the evaluation API and, on a "0" result code, disables the button. loadTeacherDetail fills the
 * same views plus a QR code from a different response key.
 */
package com.talrorel.student.xxjx.study;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.talrorel.student.xxjx.common.bean.TeacherInfoData;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.network.ClassEvaluationApi;
import com.talrorel.student.xxjx.common.network.NetClassApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.json.JSONObject;

/**
 * Implements the click listener itself so the back button, submit button and all five rating rows
 * route through one onClick switch.
 */
public class StudyClassCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private TextView titleView;

    private RelativeLayout ratingLayoutOne;
    private RelativeLayout ratingLayoutTwo;
    private RelativeLayout ratingLayoutThree;
    private RelativeLayout ratingLayoutFour;
    private RelativeLayout ratingLayoutFive;
    private ImageView avatarView;
    private TextView teacherNameView;
    private TextView teacherNumberView;
    private TextView classIdView;
    private ImageView qrCodeView;
    private ImageView starOne, starTwo,starThree, starFour, starFive;
    private Button submitButton;

    /**
     * From the "id" extra, -1 when absent; used both to load the class detail and to submit the
     * rating.
     */
    private int targetId;
    private int classId;

    /**
     * 0 means no star chosen yet; after any tap setRating keeps it between 1 and 5.
     */
    int rating = 0;
    private DisplayImageOptions avatarOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_class_comment);

        initViews();
        readIntentExtras();
    }

    private void initViews() {
        // Avatar options: the default avatar shows while loading, for an empty URL and on failure.
        // Images are cached in memory and on disk and drawn as circles. RGB_565 uses two bytes per
        // pixel instead of four for ARGB_8888.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.avatar)
                .showImageForEmptyUri(R.mipmap.avatar)
                .showImageOnFail(R.mipmap.avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .build();
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText(getString(R.string.class_comment));
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        qrCodeView = (ImageView) findViewById(R.id.image2DCode);
        teacherNameView = (TextView) findViewById(R.id.textTeacherName);
        teacherNumberView = (TextView) findViewById(R.id.textTeacherNumber);
        classIdView = (TextView) findViewById(R.id.textClassId);


        ratingLayoutOne = (RelativeLayout) findViewById(R.id.relativeLayoutOne);
        ratingLayoutOne.setOnClickListener(this);
        ratingLayoutTwo = (RelativeLayout) findViewById(R.id.relativeLayoutTwo);
        ratingLayoutTwo.setOnClickListener(this);
        ratingLayoutThree = (RelativeLayout) findViewById(R.id.relativeLayoutThree);
        ratingLayoutThree.setOnClickListener(this);
        ratingLayoutFour = (RelativeLayout) findViewById(R.id.relativeLayoutFour);
        ratingLayoutFour.setOnClickListener(this);
        ratingLayoutFive = (RelativeLayout) findViewById(R.id.relativeLayoutFive);
        ratingLayoutFive.setOnClickListener(this);

        starOne = (ImageView) findViewById(R.id.imageOne);
        starTwo = (ImageView) findViewById(R.id.imageTwo);
        starThree = (ImageView) findViewById(R.id.imageThree);
        starFour = (ImageView) findViewById(R.id.imageFour);
        starFive = (ImageView) findViewById(R.id.imageFive);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // Starts with no stars chosen, which onClick treats as not ready to submit.
        rating = 0;
    }

    private void readIntentExtras() {
        // Runs from onCreate, so targetId is set before the first onResume uses it.
        Intent i = getIntent();
        targetId = i.getIntExtra("id", -1);
        classId = i.getIntExtra("classId", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first start, so coming back to the screen refetches
        // and redraws the class detail.
        loadClassDetail(targetId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.submit:
                // A zero rating is stopped here with a prompt, so submitRating is reached only
                // after a star was tapped.
                if(rating > 0)
                    submitRating();
                else
                    Toast.makeText(StudyClassCommentActivity.this, getString(R.string.class_star_submit), Toast.LENGTH_SHORT).show();
                break;
            case R.id.relativeLayoutOne:
                setRating(1);
                break;
            case R.id.relativeLayoutTwo:
                setRating(2);
                break;
            case R.id.relativeLayoutThree:
                setRating(3);
                break;
            case R.id.relativeLayoutFour:
                setRating(4);
                break;
            case R.id.relativeLayoutFive:
                setRating(5);
                break;
        }
    }

    private void loadClassDetail(int id){
        // Skipped silently when the data manager is not available or the "id" extra was missing
        // (-1).
        if(StudentDataManager.getInstance() != null && id != -1){
            NetClassApi netClassApi = new NetClassApi();
            netClassApi.getClassDetail(id, new JsonCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    parseJson((JSONObject) response, id);
                }

                public void parseJson(JSONObject object, int id){
                    if(object != null){
                        Gson gson = new Gson();
                        // resultCode is read as a string; anything but "0" shows the server's
                        // resultMsg, and a null response is ignored.
                        if("0".equals(object.optString("resultCode"))){
                            JSONObject result = object.optJSONObject("result");
                            if(result != null) {
                                JSONObject data = result.optJSONObject("classDetail");
                                if (data != null) {
                                    // Gson maps classDetail into ClassInfoData; a missing result
                                    // or classDetail leaves the views as they were.
                                    ClassInfoData classInfoData = gson.fromJson(data.toString(), new TypeToken<ClassInfoData>() {
                                    }.getType());
                                    ImageLoader.getInstance().displayImage(classInfoData.getAvatar(), avatarView, avatarOptions);
                                    teacherNameView.setText(classInfoData.getTchrNm());
                                    teacherNumberView.setText(classInfoData.getTchrNo());
                                    classIdView.setText(String.valueOf(classInfoData.getId()));
                                }
                            }
                        }else{
                            Toast.makeText(StudyClassCommentActivity.this, object.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Differs from loadClassDetail: it reads "clsDetail", and optInt turns a missing resultCode
     * into 0, which counts as success. It also shows a toast instead of returning silently when
     * the checks fail.
     */
    private void loadTeacherDetail(int id){
        if(StudentDataManager.getInstance() != null && id != -1) {
            ClassEvaluationApi classEvaluationApi = new ClassEvaluationApi();
            classEvaluationApi.getClassDetail(id, new JsonCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    parseJson((JSONObject) response, id);
                }

                public void parseJson(JSONObject object, int id) {
                    if (object != null && object.optInt("resultCode") == 0) {
                        Gson gson = new Gson();
                        JSONObject result = object.optJSONObject("result");
                        if (result != null) {
                            JSONObject detailObject = result.optJSONObject("clsDetail");
                            if (detailObject != null) {
                                TeacherInfoData teacherInfoData = gson.fromJson(detailObject.toString(), new TypeToken<TeacherInfoData>() {
                                }.getType());
                                if (teacherInfoData != null) {
                                    // The QR code is shown only for a non-empty URL; otherwise the
                                    // view is hidden but still takes its space, because INVISIBLE
                                    // keeps the layout.
                                    if (teacherInfoData.getQrCode() != null && teacherInfoData.getQrCode().length() > 0) {
                                        ImageLoader.getInstance().displayImage(teacherInfoData.getQrCode(), qrCodeView);
                                    } else {
                                        qrCodeView.setVisibility(View.INVISIBLE);
                                    }
                                    ImageLoader.getInstance().displayImage(teacherInfoData.getAvatar(), avatarView, avatarOptions);
                                    teacherNameView.setText(teacherInfoData.getTchrNm());
                                    teacherNumberView.setText(teacherInfoData.getTchrNo());
                                    classIdView.setText(String.valueOf(teacherInfoData.getClsId()));
                                }
                            }
                        }
                    }
                }
            });
        }else {
            Toast.makeText(this, getString(R.string.student_manager_init), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends targetId and rating whenever called, so callers must make sure a star was chosen, as
     * onClick does.
     */
    private void submitRating(){
        if(StudentDataManager.getInstance() != null && rating != 0 && targetId == -1) {
        }
        ClassEvaluationApi classEvaluationApi = new ClassEvaluationApi();
        classEvaluationApi.evaluateClass(targetId, rating, new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }

            public void parseJson(JSONObject object, int id) {
                if (object != null) {
                    // On success the button stops taking clicks and shows its selected state,
                    // which lasts as long as this activity; onResume does not reset it.
                    if ("0".equals(object.optString("resultCode"))) {
                        Toast.makeText(StudyClassCommentActivity.this, getString(R.string.class_comment_submit_done), Toast.LENGTH_SHORT).show();
                        submitButton.setClickable(false);
                        submitButton.setSelected(true);
                    } else {
                        // Failure shows a fixed local message, not the server's resultMsg.
                        Toast.makeText(StudyClassCommentActivity.this, getString(R.string.class_comment_submit), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Star k is selected exactly when k is at most degree, e.g. setRating(3) selects the first
     * three and clears four and five; a value outside 1 to 5 would change rating but no star.
     */
    private void setRating(int degree){
        rating = degree;
        switch (degree){
            case 1:
                starOne.setSelected(true);
                starTwo.setSelected(false);
                starThree.setSelected(false);
                starFour.setSelected(false);
                starFive.setSelected(false);
                break;
            case 2:
                starOne.setSelected(true);
                starTwo.setSelected(true);
                starThree.setSelected(false);
                starFour.setSelected(false);
                starFive.setSelected(false);
                break;
            case 3:
                starOne.setSelected(true);
                starTwo.setSelected(true);
                starThree.setSelected(true);
                starFour.setSelected(false);
                starFive.setSelected(false);
                break;
            case 4:
                starOne.setSelected(true);
                starTwo.setSelected(true);
                starThree.setSelected(true);
                starFour.setSelected(true);
                starFive.setSelected(false);
                break;
            case 5:
                starOne.setSelected(true);
                starTwo.setSelected(true);
                starThree.setSelected(true);
                starFour.setSelected(true);
                starFive.setSelected(true);
                break;
        }
    }
}
