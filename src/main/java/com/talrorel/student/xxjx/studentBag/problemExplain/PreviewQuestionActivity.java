/*
 * Shows one question picture under a toolbar with a back button; the intent supplies the picture
 * location and a type. Type 0 treats the location as a local path, 1 as a URL, and 2 as a URL
 * while also showing a right-hand toolbar button labelled with the delete string. Tapping that
 * button finishes with RESULT_OK, so a caller that started this screen for a result learns it was
 * tapped.
 */
package com.talrorel.student.xxjx.studentBag.problemExplain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PreviewQuestionActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView toolbarTitle;
    private RelativeLayout btn_left;
    private DisplayImageOptions options;
    private ImageView ivQuestion;
    private String question;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_question);

        // Must run before initView, whose switch reads type and question.
        initGetIntent();

        initView();
    }

    private void initGetIntent() {
        // Holds the picture's path or URL, not question text.
        question = getIntent().getStringExtra("question");
        type = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("问题详情");
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        // Caches in memory and on disk and decodes as RGB_565, which uses half the memory per
        // pixel of ARGB_8888, and shows placeholders while loading, on failure and for an empty
        // URI.
        options = new DisplayImageOptions.Builder()//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)//
                .showImageOnLoading(R.mipmap.ic_picture_loading)//
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)//
                .build();
        ivQuestion = (ImageView) findViewById(R.id.iv_image);
        // Any type outside 0 to 2 leaves the picture unloaded.
        switch (type) {
            case 0:
                StudentManager.getInstance().imageLoader.displayImage("file://" + question, ivQuestion, options);
                break;
            case 1:
                StudentManager.getInstance().imageLoader.displayImage(question, ivQuestion, options);
                break;
            case 2:
                StudentManager.getInstance().imageLoader.displayImage(question, ivQuestion, options);
                // Only type 2 shows the right button and registers this listener on it, so the
                // relativeLayoutRight case in onClick is reachable only there.
                findViewById(R.id.relativeLayoutRight).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textRight)).setText(R.string.delete);
                findViewById(R.id.relativeLayoutRight).setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.relativeLayoutRight:
                // The result intent carries no extras; the RESULT_OK code alone is the signal.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
