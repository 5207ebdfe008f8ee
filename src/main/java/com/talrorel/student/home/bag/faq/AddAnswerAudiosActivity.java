/*
 * Lets the user record voice clips over an answer picture, show each clip as a draggable icon on a
 * square area as wide as the screen, play clips back, and return the result as JSON. Pressing the
 * record button starts MediaRecorder writing to a temp file, and releasing it stops; a Handler
 * loop polls loudness and elapsed time while recording. Each kept clip gets an icon whose view id
 * equals its index in the answer's audio list, and playback, deletion and submission all rely on
 * that match. Finish turns each icon's centre into fractions of the picture size and returns the
 * answer; back deletes every clip first.
 */
package com.talrorel.student.home.bag.faq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrorel.student.R;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.bean.FAQData;
import com.talrorel.student.common.widget.AudioImageView;
import com.talrorel.student.common.widget.DragImageListener;
import com.talrorel.student.common.widget.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加回答 - 音频
 */
public class AddAnswerAudiosActivity extends BaseActivity implements
		OnCompletionListener, OnClickListener, OnTouchListener,
		TouchImageView.OnImageTapListener {
	private static final String TAG = "AddAnswerAudiosActivity";
	private ImageView volumeView, answerImage, recordButton;
	private TextView timeView, cancelView, finishView;
	private FrameLayout answerLayout;

	private AnimationDrawable playingAnimation;

	private MediaPlayer player;
	private MediaRecorder recorder;
	private File tempAudioFile;

	private long recordStartTime;
	/**
	 * Checked both before a recording starts and before one is kept.
	 */
	private static final int MAX_AUDIO_COUNT = 10;
	private static final int ONE_SECOND_MS = 1000;
	/**
	 * 5 minutes is 300000 ms; the amplitude loop stops recording once this much time has passed.
	 */
	private static final int MAX_RECORD_MS = ONE_SECOND_MS * 60 * 5;// 最长录制时间5分钟
	/**
	 * Screen width divided by MAX_RECORD_MS, e.g. 1080 px / 300000 ms = 0.0036 px per ms.
	 */
	private float pixelsPerMillis;// 一毫秒代表的像素点

	/**
	 * Also the view id of the tapped icon, used directly as an index into the audio list.
	 */
	private int selectedIndex;// 当前正被操作的view的position

	private Handler handler;
	/**
	 * Divides the raw recorder amplitude before the decibel conversion; 1 keeps the raw value.
	 */
	private int amplitudeScale = 1;
	private int refreshIntervalMs = 100;
	private Runnable amplitudeUpdater = new Runnable() {

		@Override
		public void run() {
			// Once recording is false, this run resets the label, hides the meter and does not
			// repost itself, which ends the loop.
			if (!recording) {
				timeView.setText("0s");
				volumeView.setVisibility(View.INVISIBLE);
			} else {
				volumeView.setVisibility(View.VISIBLE);
				// getMaxAmplitude gives the peak since the previous call, so each tick measures
				// only the last interval.
				double amp = (double) recorder.getMaxAmplitude() / amplitudeScale;
				double db = 0;// 分贝
				// Only amplitudes above 1 are converted, so the log is positive; e.g. 1000 gives
				// 20 * 3 = 60 dB, which selects volume4.
				if (amp > 1) {
					db = 20 * Math.log10(amp);
				}
				if (db >= 0 && db < 20) {
					volumeView.setImageResource(R.mipmap.volume1);
				} else if (db >= 20 && db < 40) {
					volumeView.setImageResource(R.mipmap.volume2);
				} else if (db >= 40 && db < 60) {
					volumeView.setImageResource(R.mipmap.volume3);
				} else if (db >= 60 && db < 80) {
					volumeView.setImageResource(R.mipmap.volume4);
				} else if (db >= 80 && db < 120) {
					volumeView.setImageResource(R.mipmap.volume5);
				} else if (db >= 120) {
					volumeView.setImageResource(R.mipmap.volume6);
				}

				// 当前已走过的时间
				long currentTimes = System.currentTimeMillis() - recordStartTime;
				// stopRecording clears the recording flag, so the tick posted below takes the
				// reset branch.
				if (currentTimes >= MAX_RECORD_MS) {
					stopRecording();
				}
				// Whole seconds, rounded down: 2500 ms shows "2s".
				timeView.setText((int) (currentTimes / ONE_SECOND_MS) + "s");
				handler.postDelayed(this, refreshIntervalMs);
			}
		}
	};
	/**
	 * Set by startRecording, cleared by stopRecording, read by the amplitude loop and onDestroy.
	 */
	private boolean recording;
	private FAQData.Answer answer;
	private DisplayImageOptions imageOptions;
	private int screenWidth;
	private int itemSize, itemSpacing;
	private int columns;
	
	private PointF touchPoint;
	private RectF touchBounds;
	private float touchScale;
	private boolean touchActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_answer_audios);
		setTitle(R.string.preview_question);

		showLeftBack();
		initData();
		initViews();
	}

	private void initData() {
		handler = new Handler();
		// Either an http URL when editing or a local file path when answering.
		String file = getIntent().getStringExtra("answerPic");
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		recorder = new MediaRecorder();

		// Answer is an inner class, so it needs a FAQData instance to be created.
		answer = new FAQData().new Answer();
		answer.setPicUrl(file);
		ArrayList<FAQData.Answer.InnerAudio> list = new ArrayList<>();
		answer.setAudioList(list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the loop before the recorder is released below.
		handler.removeCallbacks(amplitudeUpdater);
		// Only the clip being recorded is deleted here; finished clips stay on disk.
		if (recording && tempAudioFile != null) {
			tempAudioFile.delete();
		}
		player.release();
		recorder.release();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
				.showImageOnLoading(R.mipmap.ic_picture_loading)
				.showImageOnFail(R.mipmap.ic_picture_loadfailed).build();
		// 回答灰色背景图
		answerImage = (ImageView) findViewById(R.id.iv_answer);
		if (answer.getPicUrl().startsWith("http")) {//编辑提问
			ImageLoader.getInstance().displayImage(
					answer.getPicUrl(), answerImage, imageOptions);
		} else {//回答提问
			ImageLoader.getInstance().displayImage(
					"file://" + answer.getPicUrl(), answerImage, imageOptions);
		}
		// 底部
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(this);
		finishView = (TextView) findViewById(R.id.tv_finish);
		recordButton = (ImageView) findViewById(R.id.iv_record);
		volumeView = (ImageView) findViewById(R.id.iv_volume);

		// 获得屏幕对象
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		answerLayout = (FrameLayout) findViewById(R.id.fl_answer);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) answerLayout
				.getLayoutParams();
		// 宽高都设为屏幕宽度
		param.height = screenWidth;
		param.width = screenWidth;
		answerLayout.setLayoutParams(param);

		FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) answerImage
				.getLayoutParams();
		param2.height = screenWidth;
		param2.width = screenWidth;
		answerImage.setLayoutParams(param2);

		itemSize = getResources().getDimensionPixelOffset(
				R.dimen.faq_answer_audio_width);
		// Spacing is a third of the icon size; each grid cell is the icon plus spacing on both
		// sides, e.g. 90 px icons with 30 px spacing give 150 px cells, so 1080 px holds 7
		// columns.
		itemSpacing = getResources().getDimensionPixelOffset(
				R.dimen.faq_answer_audio_width) / 3;
		columns = screenWidth / (itemSize + itemSpacing * 2);

		cancelView.setOnClickListener(this);
		finishView.setOnClickListener(this);
		recordButton.setOnTouchListener(this);
		pixelsPerMillis = screenWidth * 1F / MAX_RECORD_MS;

		getResources().getDimensionPixelOffset(
				R.dimen.add_answer_bottom_height);

		timeView = (TextView) findViewById(R.id.tv_current_time);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returns the player to the idle state so playSelectedAudio can set a new data source.
		mp.reset();
		if (playingAnimation != null) {
			playingAnimation.stop();
		}

		ImageView iv = (ImageView) answerLayout.findViewById(selectedIndex);
		if (iv != null) {
			iv.setSelected(false);
			iv.setImageResource(R.mipmap.icon_naba3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			removeLastAudio();
			break;
		case R.id.tv_finish:
			submitAnswers();
			break;
		default:
			break;
		}
	}

	private void submitAnswers() {
		// Each icon's centre is divided by the picture size, giving a fraction from 0 to 1; e.g.
		// left 300 and width 90 on a 1080 px picture give (300 + 45) / 1080 ≈ 0.319.
		for (int i = 0; i < answer.getAudioList().size(); i++) {
			ImageView item = (ImageView) answerLayout.findViewById(i);
			answer.getAudioList().get(i)
					.setX((item.getLeft() + item.getWidth() / 2.0f)
							/ answerImage.getWidth());
			answer.getAudioList().get(i).setY((item.getTop() + item.getHeight() / 2.0f) 
							/ answerImage.getHeight());
			answer.getAudioList().get(i).setAudioType("student");
		}
		Intent data = new Intent();
		Gson gson = new Gson();
		String answerStr = gson.toJson(answer);
		// The extra key follows the same http test used when loading the picture.
		if (answer.getPicUrl().startsWith("http")) {//编辑提问
			data.putExtra("intent_add_answer", answerStr);	
			
		} else {//回答提问
			data.putExtra("answer", answerStr);
		}
		
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	// 删除最后一条音频
	private void removeLastAudio() {
		// Removing only the newest clip keeps the remaining view ids equal to their list indices;
		// an empty list does nothing.
		if (answer.getAudioList().size() > 0) {
			int index = answer.getAudioList().size() - 1;
			File f = new File(answer.getAudioList().get(index).getAudioUrl());
			if (f.exists()) {
				f.delete();
			}
			answer.getAudioList().remove(index);
			View v = answerLayout.findViewById(index);
			answerLayout.removeView(v);
		}
	}

	private void addAudioView() {

		AudioImageView item = new AudioImageView(this);
		item.setScaleType(ScaleType.CENTER_INSIDE);
		item.setImageResource(R.mipmap.icon_naba3);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				itemSize, itemSize);
		// The position comes from the clip count before the new clip is added; e.g. 8 clips with 7
		// columns give col 1, row 1, left margin 150 + 30 = 180.
		int col = answer.getAudioList().size() % columns;
		int row = answer.getAudioList().size() / columns;
		int left = col * (itemSize + itemSpacing * 2) + itemSpacing;
		int top = row * (itemSize + itemSpacing * 2) + itemSpacing;
		params.leftMargin = left;
		params.topMargin = top;
		item.setLayoutParams(params);
		// The id is the index the clip will take, because stopRecording calls this before adding
		// to the list.
		item.setId(answer.getAudioList().size());
		item.setText(getString(R.string.quiz_add)
				+ (answer.getAudioList().size() + 1));
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = v.getId();

				if (playingAnimation != null) {
					playingAnimation.stop();
				}
				// Starts the animation on the tapped icon and resets any other icon still marked
				// as playing.
				for (int i = 0; i < answer.getAudioList().size(); i++) {
					if (i == selectedIndex) {
						((ImageView) v)
								.setImageResource(R.drawable.playing_student);
						((ImageView) v).setSelected(true);
						playingAnimation = (AnimationDrawable) ((ImageView) v)
								.getDrawable();
						playingAnimation.start();
					} else {
						ImageView item = (ImageView) answerLayout
								.findViewById(i);
						if (item != null && item.isSelected()) {
							item.setSelected(false);
							item.setImageResource(R.mipmap.icon_naba3);
						}
					}

				}
				playSelectedAudio();
			}
		});
		// Icons can be dragged; their final positions are read from the layout at submit time.
		DragImageListener dragImageListener = new DragImageListener(this);
		item.setOnLongClickListener(dragImageListener);
		item.setOnTouchListener(dragImageListener);
		answerLayout.addView(item);

	}

	@Override
	public void onImageTapped() {
	}

	private void startRecording() {
		// Recording stops any playback and any running play animation first.
		player.reset();

		for (int i = 0; i < answer.getAudioList().size(); i++) {
			ImageView item = (ImageView) answerLayout.findViewById(i);
			if (item != null && item.isSelected()) {
				playingAnimation = (AnimationDrawable) item.getDrawable();
				if (playingAnimation.isRunning()) {
					playingAnimation.stop();
					item.setSelected(false);
					item.setImageResource(R.mipmap.icon_naba3);
				}
			}
		}
		// Ends here at the limit and shows a message instead of recording.
		if (answer.getAudioList().size() >= MAX_AUDIO_COUNT) {
			showMessage(R.string.can_not_add_more);
			return;
		}
		// Ignores a second press while a recording is already running.
		if (!recording) {
			recording = !recording;
			recordButton.setSelected(true);
			// Reset lets source, format and encoder be set again, in the order MediaRecorder
			// requires.
			recorder.reset();

			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOnInfoListener(new OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
				}
			});

			try {
				// Each recording gets its own uniquely named file in the app cache directory.
				tempAudioFile = File.createTempFile("audio", ".aac",
						CommonUtils.getCacheDirectory());
			} catch (IOException e) {
				Log.v("Exception in CreateFile", e.toString());
			}
			recorder.setOutputFile(tempAudioFile.getAbsolutePath());

			try {
				recorder.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}

			recorder.start();
			recordStartTime = System.currentTimeMillis();
			// The first amplitude tick comes 200 ms after start.
			handler.postDelayed(amplitudeUpdater, 200);

		}
	}

	private void stopRecording() {

		if (recording) {
			if (answer.getAudioList().size() >= MAX_AUDIO_COUNT) {
				return;
			}
			recording = !recording;
			recordButton.setSelected(false);
			try {
				recorder.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			recorder.reset();
			// 小于一秒的音频不生产音频项
			if ((System.currentTimeMillis() - recordStartTime) < ONE_SECOND_MS) {
				tempAudioFile.delete();
				showMessage(R.string.audio_is_too_short);
			} else {
				// The icon is added before the list entry so the current size gives the new index.
				addAudioView();

				FAQData.Answer.InnerAudio ia = answer.new InnerAudio();
				ia.setAudioUrl(tempAudioFile.getAbsolutePath());
				ia.setX(0d);
				ia.setY(0d);
				// Numbered from 1: the first clip gets "1".
				ia.setAudioNum(answer.getAudioList().size() + 1 + "");
				answer.getAudioList().add(ia);
			}
		}
	}

	private void playSelectedAudio() {
		try {
			player.reset();
			// selectedIndex must match a list index, which holds because icon ids equal indices.
			player.setDataSource(answer.getAudioList().get(selectedIndex)
					.getAudioUrl());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Pressing records and releasing stops; returning true consumes the press so the release
		// also reaches this listener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			startRecording();
			break;
		case MotionEvent.ACTION_UP:// 放开
			stopRecording();
			break;
		}
		return true;

	}

	@Override
	public void onBackPressed() {
		// Deletes every clip file, newest first, before leaving.
		while (answer.getAudioList().size() > 0) {
			removeLastAudio();
		}
		super.onBackPressed();
	}

}
