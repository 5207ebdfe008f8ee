/*
 * Shows one answer picture in a square as wide as the screen, with a play button laid over it for
 * each of the answer's audio clips. onCreate reads the intent first (the answer as Gson JSON and a
 * type choosing a local path or a URL), then builds the views, which read both. One MediaPlayer
 * serves every button: a tap resets the other buttons' playing look, animates the tapped one and
 * plays its clip, and onCompletion restores the button for currAudioIndex. Button ids are START_ID
 * plus the clip index, which is how the handlers map a view back to its clip.
 */
package com.talrorel.student.xxjx.studentBag.problemExplain;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PreviewAnswerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    private TextView toolbarTitle;
    private RelativeLayout btn_left;
    private DisplayImageOptions options;
    private ImageView ivAnswer;
    /**
     * Screen width in pixels, used both as the side of the square picture and as the scale for the
     * stored clip coordinates.
     */
    private int screenWidth;
    private AnswerDetailData.Answer answer;
    private MediaPlayer player;
    private FrameLayout flAnswer;
    private int width;
    private int MAX_COLUMN;
    private int margin;
    /**
     * Offset added to a clip index to make its button's view id; for example, clip 2 gets id 102.
     */
    private int START_ID = 100;
    /**
     * Index of the clip last tapped; playAudio plays it and onCompletion resets its button.
     */
    private int currAudioIndex;
    private int type;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_answer);

        // Must run before initView, which dereferences answer and switches on type.
        initGetIntent();

        initView();
    }

    private void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("答案详情");
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        options = new DisplayImageOptions.Builder()//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)//
                .showImageOnLoading(R.mipmap.ic_picture_loading)//
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)//
                .build();
        ivAnswer = (ImageView) findViewById(R.id.iv_answer);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        flAnswer = (FrameLayout) findViewById(R.id.fl_answer);

        // Both the frame and the picture are forced square at screen width, so x and y fractions
        // scale by the same length.
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) flAnswer.getLayoutParams();
        rlparams.height = screenWidth;
        rlparams.width = screenWidth;
        flAnswer.setLayoutParams(rlparams);

        FrameLayout.LayoutParams flparams = (FrameLayout.LayoutParams) ivAnswer.getLayoutParams();
        flparams.height = screenWidth;
        flparams.width = screenWidth;
        ivAnswer.setLayoutParams(flparams);
        width = getResources().getDimensionPixelOffset(R.dimen.faq_answer_audio_width);
        // The margin is a third of the button width; for example, with a 90 px button the margin
        // is 30 px, each column takes 150 px, and a 1080 px screen gets 7 columns.
        margin = getResources().getDimensionPixelOffset(R.dimen.faq_answer_audio_width) / 3;
        MAX_COLUMN = screenWidth / (width + margin * 2);

        // Any other type value loads no picture.
        switch (type) {
            case 0:
                StudentManager.getInstance().imageLoader.displayImage("file://" + answer.getPicUrl(), ivAnswer, options);
                break;
            case 1:
                StudentManager.getInstance().imageLoader.displayImage(answer.getPicUrl(), ivAnswer, options);
                break;
        }
        // Buttons are added in list order, so each button's index matches its clip and its id.
        for (int i = 0; i < answer.getAudioList().size(); i++) {
            addAudioImage(i);
        }
    }

    private void initGetIntent() {
        type = getIntent().getIntExtra("type", 0);
        Gson gson = new Gson();
        String steAnswer = getIntent().getStringExtra("answer");
        position = getIntent().getIntExtra("position", -1);

        answer = gson.fromJson(steAnswer, AnswerDetailData.Answer.class);
        // A single player is created here and shared by every audio button until onDestroy
        // releases it.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    private void addAudioImage(int index) {
        ImageView ivAudio = new ImageView(this);
        ivAudio.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivAudio.setBackgroundResource(R.drawable.btn_play_audio_normal);
        ivAudio.setImageResource(R.mipmap.rc_ic_voice_receive);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        int column = answer.getAudioList().size() % MAX_COLUMN;
        int row = answer.getAudioList().size() / MAX_COLUMN;
        // audio positions are stored relative to the square picture's side
        int leftMargin = (int) (answer.getAudioList().get(index).getX() * screenWidth - width / 2);
        int topMargin = (int) (answer.getAudioList().get(index).getY() * screenWidth - width / 2);

        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        ivAudio.setLayoutParams(params);

        ivAudio.setId(START_ID + index);

        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recovers the clip index from the id set in addAudioImage.
                currAudioIndex = v.getId() - START_ID;

                // Walks every clip, resetting any other button that is selected with a running
                // animation and switching the tapped button to its playing background and
                // animation.
                for (int i = 0; i < answer.getAudioList().size(); i++) {
                    if (i != currAudioIndex) {
                        ImageView iv = (ImageView) flAnswer.findViewById(i + START_ID);
                        if (iv == null) {
                            continue;
                        }
                        if (iv.isSelected()) {
                            // Only selected buttons hold the playing drawable, so the cast applies
                            // just to them.
                            AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
                            if (animationDrawable.isRunning()) {
                                animationDrawable.stop();
                                iv.setSelected(false);
                                iv.setBackgroundResource(R.drawable.btn_play_audio_normal);
                                iv.setImageResource(R.mipmap.rc_ic_voice_receive);
                            }
                        }
                    } else {
                        v.setBackgroundResource(R.drawable.btn_play_audio_playing);
                        ((ImageView) v).setImageResource(R.drawable.playing);
                        v.setSelected(true);
                        // The drawable returned here is the one from R.drawable.playing, set two
                        // lines above.
                        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) v).getDrawable();
                        animationDrawable.start();
                    }
                }

                // Runs after the UI update even when the tapped clip is already playing, so that
                // clip restarts from the beginning.
                playAudio();
            }
        });

        flAnswer.addView(ivAudio);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void playAudio() {
        try {
            // reset returns the player to idle, so setDataSource is accepted whatever state the
            // previous clip left it in.
            player.reset();
            player.setDataSource(answer.getAudioList().get(currAudioIndex).getAudioUrl());
            // prepare runs synchronously on the calling thread before start begins playback.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Any failure in the steps above is only logged.
            Log.e(Constant.TAG, "Exceptio in MediaPlayer.prepare()" + e.toString());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the finished player so the next tap can set a new source, then finds the button
        // of the clip that just ended.
        mp.reset();
        ImageView iv = (ImageView) flAnswer.findViewById(currAudioIndex + START_ID);

        if (iv == null) {
            return;
        }
        iv.setSelected(false);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
        animationDrawable.stop();
        iv.setBackgroundResource(R.drawable.btn_play_audio_normal);
        iv.setImageResource(R.mipmap.rc_ic_voice_receive);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; the audio buttons have their own.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
