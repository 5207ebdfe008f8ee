/*
 * Shows an answer (or, for type 3 with no answer, a question) picture in a square area as wide as
 * the screen and lays audio icons over it at points stored as fractions of that square. onCreate
 * reads the intent first, which fills type, answer and question, and then builds the views from
 * those values. Tapping an icon animates it, resets the others and plays its clip through one
 * shared MediaPlayer, whose completion callback restores the icon. The eye button toggles the
 * icons' visibility, and a long press copies the cached picture to the save directory.
 */
package com.talrorel.student.home.bag.faq;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.widget.AudioImageView;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

public class PreviewAnswerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, View.OnLongClickListener {

    private ImageView answerImage;
    /**
     * Picks the image source in initViews: 0 is a local file path, 1 is a remote answer picture,
     * and 3 falls back to the question string when no answer was passed. Other values load no
     * image.
     */
    private int type;
    private DisplayImageOptions imageOptions;
    private AnswerDetailData.Answer answer;
    /**
     * Width of the display in pixels, used both as the side of the square picture area and as the
     * scale for the icons' fractional coordinates.
     */
    private int screenWidth;
    private FrameLayout answerLayout;
    private int audioWidth;
    private int audioSpacing;
    private int audioPerRow;
    /**
     * Each audio icon gets the view id audioIdBase + index, so the click and completion handlers
     * can turn an id back into an index into answer.getAudioList().
     */
    private int audioIdBase = 100;
    /**
     * Index of the clip last tapped; playAudio and onCompletion read it to pick the URL and the
     * icon to restore.
     */
    private int selectedAudio;
    private MediaPlayer mediaPlayer;
    /**
     * Animation of the icon that is playing now; kept so the next tap or the end of playback can
     * stop it.
     */
    private AnimationDrawable animation;
    private String question;
    private int position;
    private TextView titleView;
    private RelativeLayout btnLeft;
    private RelativeLayout btnShare;
    private ImageView shareIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_answer);
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText("答案详情");
        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnShare = (RelativeLayout) findViewById(R.id.btn_share);
        btnShare.setVisibility(View.VISIBLE);
        btnShare.setOnClickListener(this);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setImageResource(R.mipmap.icon_yanjing);
        imageOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).
                cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                showImageForEmptyUri(R.mipmap.ic_picture_loadfailed).
                showImageOnLoading(R.mipmap.ic_picture_loading).
                showImageOnFail(R.mipmap.ic_picture_loadfailed).
                build();
        answerImage = (ImageView) findViewById(R.id.iv_answer);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        answerLayout = (FrameLayout) findViewById(R.id.fl_answer);
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) answerLayout.getLayoutParams();
        relativeLayout.height = screenWidth;
        relativeLayout.width = screenWidth;
        answerLayout.setLayoutParams(relativeLayout);
        FrameLayout.LayoutParams imageDialogLayoutParams = (FrameLayout.LayoutParams) answerImage.getLayoutParams();
        imageDialogLayoutParams.height = screenWidth;
        imageDialogLayoutParams.width = screenWidth;
        answerImage.setLayoutParams(imageDialogLayoutParams);
        audioWidth = getResources().getDimensionPixelOffset(R.dimen.faq_answer_audio_width);
        audioSpacing = getResources().getDimensionPixelOffset(R.dimen.faq_answer_audio_width) / 3;
        // Example: with audioWidth 60 px, audioSpacing 20 and screenWidth 1080, each slot takes 60
        // + 2*20 = 100 px, so audioPerRow is 10.
        audioPerRow = screenWidth / (audioWidth + audioSpacing * 2);
        switch (type) {
            case 0:
                // A local path becomes a file URI for ImageLoader; this branch and the next read
                // answer without a null check, so they rely on an answer having been passed.
                ImageLoader.getInstance().displayImage("file:///" + answer.getPicUrl(), answerImage, imageOptions);
                break;
            case 1:
                ImageLoader.getInstance().displayImage(CommonUtils.resolveUrl(answer.getPicUrl()), answerImage, imageOptions);
                break;
            case 3:
                // When no answer JSON was passed, question holds the picture location, so this
                // case can show a question picture on the same screen.
                ImageLoader.getInstance().displayImage(CommonUtils.resolveUrl(answer == null ? question : answer.getPicUrl()), answerImage, imageOptions);
                titleView.setText("提问详情");
                break;
        }
        answerImage.setOnLongClickListener(this);
        // The answer != null check in the loop condition means a question-only screen gets no
        // audio icons.
        for (int i = 0; answer != null && i < answer.getAudioList().size(); i++) {
            addAudioIcon(i);
        }
    }

    private void readIntentExtras() {
        type = getIntent().getIntExtra("type", 0);
        Gson gson = new Gson();
        // An empty or missing answer extra means question-only mode; otherwise the JSON is parsed
        // into answer and question stays null.
        String answerString = getIntent().getStringExtra("answer");
        if (TextUtils.isEmpty(answerString)) {
            question = getIntent().getStringExtra("question");
        } else {
            answer = gson.fromJson(answerString, AnswerDetailData.Answer.class);
        }
        position = getIntent().getIntExtra("position", -1);
        // Each activity owns one player. The prepared listener starts playback, so playAudio only
        // needs to call prepareAsync.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }


    private void addAudioIcon(int i) {
        AudioImageView audio = new AudioImageView(this);
        audio.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if ("student".equals(answer.getAudioList().get(i).getAudioType())) {
            audio.setImageResource(R.mipmap.icon_naba3);
        } else {
            audio.setImageResource(R.mipmap.icon_jiaoshi_naba3);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(audioWidth, audioWidth);

        // Each of these calls divides by audioPerRow.
        int surplus = answer.getAudioList().size() % audioPerRow; // 余数
        int quotient = answer.getAudioList().size() / audioPerRow; // 商
        // x and y are fractions of the square image, the icon is centred on that point
        int cordX = (int) (answer.getAudioList().get(i).getX() * screenWidth - audioWidth / 2);
        int cordY = (int) (answer.getAudioList().get(i).getY() * screenWidth - audioWidth / 2);
        layoutParams.leftMargin = cordX;
        layoutParams.topMargin = cordY;
        audio.setLayoutParams(layoutParams);
        audio.setId(audioIdBase + i);
        // With an audioNum the label uses a prefix chosen by speaker type plus that number.
        // Without one it falls back to the answer prefix and the one-based position, so the first
        // clip reads as number 1.
        if(answer.getAudioList().get(i).getAudioNum()!=null) {
            if ("student".equals(answer.getAudioList().get(i).getAudioType())) {
                audio.setText(getString(R.string.quiz_add) + Integer.valueOf(answer.getAudioList().get(i).getAudioNum()));
            } else {
                audio.setText(getString(R.string.answer_text) + Integer.valueOf(answer.getAudioList().get(i).getAudioNum()));
            }
        }else{
            audio.setText(getString(R.string.answer_text) + (i+1));
        }

        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This recovers the index from the view id, so selectedAudio equals i for this
                // icon.
                selectedAudio = v.getId() - audioIdBase;
                if (animation != null) {
                    animation.stop();
                }
                // Every other icon is reset to its static speaker image. The tapped one swaps to
                // the playing drawable, which must be an AnimationDrawable for the cast below.
                for (int j = 0; j < answer.getAudioList().size(); j++) {
                    if(j!=selectedAudio) {
                        ImageView other = (ImageView) answerLayout.findViewById(audioIdBase + j);
                        if (other != null) {
                            if ("student".equals(answer.getAudioList().get(j).getAudioType())) {
                                other.setImageResource(R.mipmap.icon_naba3);
                            }else {
                                other.setImageResource(R.mipmap.icon_jiaoshi_naba3);
                            }
                        }
                    }else {
                        if ("student".equals(answer.getAudioList().get(i).getAudioType())) {
                            ((ImageView) v).setImageResource(R.drawable.playing_student);
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.playing_teacher);
                        }
                        v.setSelected(true);
                        animation = (AnimationDrawable) ((ImageView) v).getDrawable();
                        animation.start();
                    }

                }
                // playAudio runs after the icons are updated, so the animation is already running
                // while the clip is still preparing.
                playAudio();
            }
        });
        answerLayout.addView(audio);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null lets playAudio's null checks skip the released player.
            mediaPlayer = null;
        }
    }

    /**
     * Stopping and then resetting returns the player to its idle state, so a new data source can
     * be set even if a clip is already playing. prepareAsync() returns at once and the clip starts
     * when the player reports it is prepared.
     */
    private void playAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            // The URL comes from the tapped clip. Any failure here is only logged, so the icon
            // keeps animating without sound.
            mediaPlayer.setDataSource(answer.getAudioList().get(selectedAudio).getAudioUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(ApiConstants.defaultUserRole, "Exceptio in MediaPlayer.prepare()" + e.toString());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // reset returns the player to idle, so the next playAudio can set a new data source.
        mp.reset();
        if (animation != null) {
            animation.stop();
        }
        // The icon id is rebuilt from selectedAudio, the clip that just ended, and that icon goes
        // back to its static image.
        ImageView cur = (ImageView) answerLayout.findViewById(selectedAudio + audioIdBase);
        if (cur != null) {
            cur.setSelected(false);
            if ("student".equals(answer.getAudioList().get(selectedAudio).getAudioType())) {
                cur.setImageResource(R.mipmap.icon_naba3);
            }else {
                cur.setImageResource(R.mipmap.icon_jiaoshi_naba3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                TCAgent.onEvent(PreviewAnswerActivity.this,getResources().getString(R.string.student_sample_answer_detail_show_audio));
                // Only children whose id falls in audioIdBase up to audioIdBase + childCount - 1
                // are toggled, so the picture view in the same layout keeps its visibility. Each
                // icon flips on its own, and the eye icon shows the state of the last one flipped.
                for(int i=0;i<answerLayout.getChildCount();i++) {
                    View audio = answerLayout.getChildAt(i);
                    for (int j = 0; j < answerLayout.getChildCount(); j++) {
                        if (audio.getId() == audioIdBase + j) {
                            if (audio.getVisibility() == View.VISIBLE) {
                                audio.setVisibility(View.INVISIBLE);
                                shareIcon.setImageResource(R.mipmap.icon_yanjing02);
                            } else {
                                audio.setVisibility(View.VISIBLE);
                                shareIcon.setImageResource(R.mipmap.icon_yanjing);
                            }
                        }
                    }
                }
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The disk cache key is the resolved URL, the same string used to load types 1 and 3, so a
        // picture is only found here once it has been loaded and cached that way.
        String picUrl = CommonUtils.resolveUrl(answer == null ? question : answer.getPicUrl());
        if (ImageLoader.getInstance().getDiskCache().get(picUrl) != null) {
            if (CommonUtils.copyFileTo(ImageLoader.getInstance().getDiskCache().get(picUrl), CommonUtils.getSaveDirectory())) {
                Toast.makeText(StudentApplication.getInstance(), getString(R.string.save_image_done), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(StudentApplication.getInstance(), getString(R.string.save_image_failure), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(StudentApplication.getInstance(), getString(R.string.save_image_failure), Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes the long press, so no normal click fires after it.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, under the same page name string.
        TCAgent.onPageStart(this,getResources().getString(R.string.student_sample_answer_detail));
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd( this, getResources().getString(R.string.student_sample_answer_detail));
    }
}
