/*
 * Runs the study timer screen: class mode (11) and self-study mode (21) count down with a
 * CountDownTimer, and free mode (31) counts up with a java.util.Timer task. Both drive a TimerView
 * dial and a rotating pointer image. Run state is copied into HomeActivity's homeTimer so that
 * onResume can rebuild a running session, and HomeActivity's timer service is started and stopped
 * along with it. Each server call (start, stop, settings, last-timer status, sign-in, reminder
 * settings) runs as its own AsyncTask and updates fields and views in onPostExecute on the UI
 * thread. A push broadcast, or a failed start or stop request, re-reads the server's last timer
 * status, which either resumes the matching local timer or resets the screen to idle.
 * initImageLoader is the shared reset: it redraws the dial from the current fields and clears
 * running, so callers that keep a session going set running and the button states again after
 * calling it.
 */
package com.talrorel.student.vender.timer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.capricorn.ArcMenu;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.dialog.ExitDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class TimerActivity extends BaseTitleActivity implements OnClickListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy; it only reacts while this activity is
	 * at the top of ActivityStack.
	 */
	private XGNotificationReceiver receiver;
	/**
	 * Arc menu icons in display order; an item's position in this array is the "index" extra
	 * returned when that item is tapped.
	 */
	private static final int[] menuIcons = {R.mipmap.btn_bag_white, R.mipmap.btn_class_white, R.mipmap.btn_found_white, R.mipmap.btn_circle_white, R.mipmap.btn_mine_white};

	private TimerView timerView;
	private TextView startButton, settingButton;
	private TextView studyTypeButton, classTypeButton;
	private TextView infoText;
	private ImageView pointerImage;

	private boolean running = false;
	/**
	 * Current mode: 11 class countdown, 21 self-study countdown, 31 free count-up. onResume sets
	 * it to 21 when no session is running.
	 */
	private int timerType = 11;// 计时器类型
	/**
	 * timer and tickTask drive free mode only. They are cancelled and recreated on every count-up
	 * start because a cancelled java.util.Timer cannot schedule new tasks.
	 */
	private Timer timer;
	private ElapsedTimerTask tickTask;
	/**
	 * Drives modes 11 and 21. Every replacement cancels the old instance first, so two countdowns
	 * never update the same views.
	 */
	private StudyCountDownTimer countDownTimer;
	/**
	 * Taken from the "id" in a successful start response.
	 */
	private String recordId = "";// 当前计时的id
	/**
	 * Session length in seconds and the dial's maximum: 1500, 2700 or 5400 for the self-study
	 * choices, 2700 for class mode, and 60 for free mode or when the server sends no length.
	 */
	private int durationSeconds;// 计时时长
	/**
	 * Seconds counted in free mode; the pointer turns 6 degrees for each one.
	 */
	private long elapsedSeconds = 0;// 累计经过秒数
	/**
	 * Seconds left in a countdown; each new StudyCountDownTimer is built from this value times
	 * 1000.
	 */
	private long remainingSeconds = 0;// 剩余秒数
	private PopupWindow infoPopup;
	private PopupWindow modePopup;
	/**
	 * Used only to show the sign-in dialog again 5 seconds after it is cancelled.
	 */
	private Handler handler = new Handler();
	private ConfirmDialogFragment signInDialog;
	private boolean ready = false;
	/**
	 * Holds only the most recently launched request, because every request method overwrites it.
	 */
	AsyncTask<String, String, Map<String, Object>> currentTask;
	ExitDialog stopDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建广播接收器，接收消息
		receiver = new XGNotificationReceiver();
		// 创建一个IntentFilter，只接收计时通知广播
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this action reach the receiver, which then re-reads the server
		// timer status.
		intentFilter.addAction("com.talrorel.student.XG_NOTIFICATION");
		// 将广播接收器和IntentFilter注册到当前activity中
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void initData() {
		setContentView(R.layout.activity_timer);
	}

	@Override
	protected void onPause() {
		// Ends the page with the same string resource that onResume uses to start it, so the two
		// analytics calls pair up.
		super.onPause();
		/** 友盟统计 */
		MobclickAgent.onPause(this);
		/** talkingData */
		TCAgent.onPageEnd(this, this.getResources().getString(R.string.student_plan_view));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟统计 */
		MobclickAgent.onResume(this);
		/** talkingData */
		TCAgent.onPageStart(this, this.getResources().getString(R.string.student_plan_view));

		// Restores a session kept in homeTimer. A count-up resumes from its stored elapsedSeconds;
		// a countdown restarts from its stored remainingSeconds, so 600 seconds left becomes a
		// 600000 ms CountDownTimer. infoText and the buttons must already be bound by initViews.
		if (HomeActivity.getInstance().homeTimer != null && HomeActivity.getInstance().homeTimer.running) {
			timerType = HomeActivity.getInstance().homeTimer.timerType;
			durationSeconds = HomeActivity.getInstance().homeTimer.durationSeconds;
			remainingSeconds = 0;
			infoText.setOnClickListener(null);
			// Any type other than 11 or 21 is treated as a count-up.
			if (timerType != 11 && timerType != 21) {
				elapsedSeconds = (int) HomeActivity.getInstance().homeTimer.elapsedSeconds;
				// initImageLoader draws the dial and clears running, so the timer start below and
				// running = true must come after it.
				initImageLoader();
				if (timer != null) {
					timer.cancel();
				}
				if (tickTask != null) {
					tickTask.cancel();
				}
				timer = new Timer();
				tickTask = new ElapsedTimerTask();
				timer.schedule(tickTask, 1000, 1000);
			} else {
				remainingSeconds = (int) HomeActivity.getInstance().homeTimer.remainingSeconds;
				initImageLoader();
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				countDownTimer = new StudyCountDownTimer(remainingSeconds * 1000, 1000);
				countDownTimer.start();
			}
			// Set only after initImageLoader has run, since initImageLoader sets this back to
			// false.
			running = true;
			if (timerType == 11) {
				startButton.setText("上课中");
			} else {
				startButton.setText("结束计时");
			}
			startButton.setTextColor(getResources().getColor(R.color.lightGray));
			if (timerType == 11) {
				classTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
				classTypeButton.setTextColor(getResources().getColor(R.color.white));
				studyTypeButton.setBackgroundResource(R.mipmap.btn_white);
				studyTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
				infoText.setText("上课模式");
			} else if (timerType == 21) {
				classTypeButton.setBackgroundResource(R.mipmap.btn_white);
				classTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
				studyTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
				studyTypeButton.setTextColor(getResources().getColor(R.color.white));
				infoText.setText("自学模式");
			} else {
				classTypeButton.setBackgroundResource(R.mipmap.btn_white);
				classTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
				studyTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
				studyTypeButton.setTextColor(getResources().getColor(R.color.white));
				infoText.setText("自由模式");
			}
			// While a session runs, the mode and settings buttons are disabled and faded to alpha
			// 120 of 255.
			classTypeButton.setEnabled(false);
			studyTypeButton.setEnabled(false);
			settingButton.setEnabled(false);
			classTypeButton.getBackground().setAlpha(120);
			studyTypeButton.getBackground().setAlpha(120);
			settingButton.getBackground().setAlpha(120);
		} else {
			// No running session: show an idle self-study screen with zero time left and stop any
			// local timers.
			timerType = 21;
			remainingSeconds = 0;
			if (timer != null) {
				timer.cancel();
			}
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			initImageLoader();
			infoText.setText("自学模式");
			infoText.setOnClickListener(this);
		}
		// The class mode button ends up disabled here whichever branch ran.
		classTypeButton.setEnabled(false);
		/** 获取设置参数 */
		fetchSettings();
		fetchReminderSettings();
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		super.initViews();
		// A single dialog, reused by the stop confirmation and by the status reset paths that
		// dismiss it.
		stopDialog = new ExitDialog(this);
		((RelativeLayout) findViewById(R.id.activity_back)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.activity_title)).setText("学习计时");

		pointerImage = (ImageView) findViewById(R.id.point_imageview);

		timerView = (TimerView) findViewById(R.id.timer);
		// Starts empty, with a zero maximum and the pointer at 270 degrees, until a mode is
		// chosen.
		durationSeconds = 0;
		remainingSeconds = durationSeconds;
		timerView.setMaxProgress(durationSeconds);// 设置最大计时时间,单位:秒
		pointerImage.setRotation(270);
		timerView.setTimerType(0);
		startButton = (TextView) findViewById(R.id.timer_start_btn);
		startButton.setOnClickListener(this);
		findViewById(R.id.timer_setting_btn).setOnClickListener(this);
		findViewById(R.id.timer_class_type_btn).setOnClickListener(this);
		findViewById(R.id.timer_study_type_btn).setOnClickListener(this);
		classTypeButton = (TextView) findViewById(R.id.timer_class_type_btn);
		studyTypeButton = (TextView) findViewById(R.id.timer_study_type_btn);
		setupArcMenu((ArcMenu) findViewById(R.id.arc_menu), menuIcons);
		settingButton = (TextView) findViewById(R.id.timer_setting_btn);
		infoText = (TextView) findViewById(R.id.timer_info_text);
		infoText.setOnClickListener(this);
	}

	/**
	 * Adds one ImageView per icon. Tapping item i finishes the activity with RESULT_OK and an
	 * "index" extra of i, so the third icon returns 2.
	 */
	private void setupArcMenu(ArcMenu arcMenu, int[] itemIcons) {
		final int itemCount = itemIcons.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemIcons[i]);
			final int index = i;
			arcMenu.addItem(item, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("index", index);
					TimerActivity.this.setResult(RESULT_OK, resultIntent);
					finish();
				}
			});
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Sole click handler for the buttons and the mode text; each case is picked by view id.
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		case R.id.timer_info_text:
			if (!running) {
				showInfoPopup();
			}
			break;
		case R.id.timer_start_btn:
			// While running, class mode ignores the button. A self-study countdown under
			// superviseType 11 only shows a cannot-stop notice. Every other case asks for
			// confirmation before stopping.
			if (running) {// 计时中
				if (timerType != 11) {
					if (timerType == 21 && superviseType == 11) {
						new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("不可停止该计时器，坚持下去，就是胜利。").setNegativeButton("确定", null).show();
					} else {
						infoText.setOnClickListener(this);
						String tips;
						// fetchSettings stores tipsInfo by string concatenation, so a missing
						// value arrives as the text "null"; that case is checked here along with a
						// blank value.
						if (StringUtils.isBlank(HomeActivity.getInstance().homeTimer.tipsInfo) || HomeActivity.getInstance().homeTimer.tipsInfo.equals("null")) {
							tips = "温馨提示";
						} else {
							tips = HomeActivity.getInstance().homeTimer.tipsInfo;
						}
						stopDialog.show();
						stopDialog.getTvTitle().setText(tips);
						stopDialog.getTvTips().setText("您还确定终止计时吗？");
						stopDialog.getBtnCancel().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								stopDialog.dismiss();
							}
						});
						stopDialog.getBtnConfirm().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Stop order: report the stop as unsuccessful, cancel the local
								// timer for this mode, zero both counters, redraw the idle screen,
								// then stop HomeActivity's service and refresh its time.
								reportResult(false);
								if (timerType == 31) {
									timer.cancel();
								} else {
									countDownTimer.cancel();
								}
								remainingSeconds = 0;
								elapsedSeconds = 0;
								initImageLoader();
								HomeActivity.getInstance().stopTimerService();
								HomeActivity.getInstance().refreshTime();
								stopDialog.dismiss();
								startButton.setTextColor(getResources().getColor(R.color.rgb_r_l));
							}
						});
					}
				}
			} else {// 未开始
				// When idle, self-study opens the length chooser and free mode starts at once with
				// a 60-second dial. Class mode starts nothing from here.
				if (timerType == 21) {
					showModeChooser();
				} else if (timerType == 31) {
					durationSeconds = 60;// 自由模式
					remainingSeconds = 0;
					initImageLoader();
					startTiming();
				}
			}
			break;
		case R.id.timer_class_type_btn:// 上课模式
			// 45 * 60 = 2700 seconds. The mode is also written straight into homeTimer.
			durationSeconds = 45 * 60;
			remainingSeconds = durationSeconds;
			timerType = 11;
			HomeActivity.getInstance().homeTimer.timerType = timerType;
			classTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
			classTypeButton.setTextColor(getResources().getColor(R.color.white));
			studyTypeButton.setBackgroundResource(R.mipmap.btn_white);
			studyTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
			initImageLoader();
			break;
		case R.id.timer_study_type_btn:// 自学模式
			// Only changes the button look; timerType stays as it was.
			classTypeButton.setBackgroundResource(R.mipmap.btn_white);
			classTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
			studyTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
			studyTypeButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.timer_setting_btn:
			startActivity(new Intent(TimerActivity.this, TimerSettingActivity.class));
			break;
		}
	}

	/**
	 * Callers set timerType, durationSeconds and remainingSeconds before calling this. A
	 * countdown's length comes from remainingSeconds, so 1500 gives 1500000 ms with one tick per
	 * second.
	 */
	private void startTiming() {
		infoText.setOnClickListener(null);
		startButton.setTextColor(getResources().getColor(R.color.lightGray));
		if (timerType == 11 || timerType == 21) {
			initImageLoader();
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			countDownTimer = new StudyCountDownTimer(remainingSeconds * 1000, 1000);
			countDownTimer.start();
		} else {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			if (tickTask != null) {
				tickTask.cancel();
			}
			tickTask = new ElapsedTimerTask();
			timer.schedule(tickTask, 1000, 1000);
		}
		if (timerType == 11) {
			startButton.setText("上课中");
		} else {
			startButton.setText("结束计时");
		}
		// Copies the length into homeTimer so onResume can rebuild the session. uploadTimerStart
		// keeps the start button disabled until the server answers.
		remainingSeconds = durationSeconds;
		uploadTimerStart();
		HomeActivity.getInstance().homeTimer.running = true;
		HomeActivity.getInstance().homeTimer.remainingSeconds = durationSeconds;
		HomeActivity.getInstance().homeTimer.durationSeconds = durationSeconds;
		HomeActivity.getInstance().homeTimer.timerType = timerType;
		HomeActivity.getInstance().startTimerService();
		classTypeButton.setEnabled(false);
		studyTypeButton.setEnabled(false);
		settingButton.setEnabled(false);
		classTypeButton.getBackground().setAlpha(120);
		studyTypeButton.getBackground().setAlpha(120);
		settingButton.getBackground().setAlpha(120);
		// Set last because the countdown branch above calls initImageLoader, which clears it.
		running = true;
	}

	@SuppressLint("NewApi")
	private void showInfoPopup() {
		// The mode popup opens only outside class mode.
		if (timerType != 11) {
			if (infoPopup != null) {
				infoPopup.dismiss();
				infoPopup = null;
			}
			View contentView = LayoutInflater.from(ActivityStack.getInstance().getTopActivity()).inflate(R.layout.pop_timer_info, null);
			RadioGroup classGroup = (RadioGroup) contentView.findViewById(R.id.pop_class_group);
			if (timerType == 11) {
				classGroup.check(R.id.pop_class_mode);
			} else if (timerType == 21) {
				classGroup.check(R.id.pop_study_mode);
			} else if (timerType == 31) {
				classGroup.check(R.id.pop_free_mode);
			}
			classGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Picking self-study clears the remaining time; picking free mode sets a
					// 60-second dial. Neither choice starts timing; each one redraws the screen
					// and closes the popup.
					switch (checkedId) {
					case R.id.pop_study_mode:// 自学模式
						timerType = 21;// 自学模式
						remainingSeconds = 0;
						initImageLoader();
						infoPopup.dismiss();
						break;
					case R.id.pop_free_mode:// 自由模式
						durationSeconds = 60;// 自由模式
						timerType = 31;// 自由模式
						remainingSeconds = 0;
						initImageLoader();
						infoPopup.dismiss();
						break;
					}
				}
			});
			// A focusable, full-width popup that can be closed by touching outside it; a
			// background drawable is set for that outside-touch handling.
			infoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			infoPopup.setTouchable(true);
			infoPopup.setOutsideTouchable(true);
			infoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					infoPopup = null;
				}
			});
			infoPopup.setBackgroundDrawable(new BitmapDrawable());
			infoPopup.showAsDropDown(findViewById(R.id.timer_info_text), 0, 10, Gravity.CENTER);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the window to 30% while the popup is open; the dismiss listener below sets it
			// back to 1.0.
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
			infoPopup.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
		}
	}

	/**
	 * Each choice sets the length, copies it to remainingSeconds, closes the popup, sets the mode,
	 * redraws and starts: 25, 45 or 90 minutes (1500, 2700, 5400 s) of self-study, or a 60-second
	 * free-mode dial. Cancel only closes the popup.
	 */
	private void showModeChooser() {
		View contentView = LayoutInflater.from(ActivityStack.getInstance().getTopActivity()).inflate(R.layout.choose_timer_layout, null);
		((LinearLayout) contentView.findViewById(R.id.first_mode_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				durationSeconds = 25 * 60;// 自学模式
				remainingSeconds = durationSeconds;
				if (modePopup != null) {
					modePopup.dismiss();
				}
				timerType = 21;// 自学模式
				initImageLoader();
				startTiming();
			}
		});
		((LinearLayout) contentView.findViewById(R.id.second_mode_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				durationSeconds = 45 * 60;// 自学模式
				remainingSeconds = durationSeconds;
				if (modePopup != null) {
					modePopup.dismiss();
				}
				timerType = 21;// 自学模式
				initImageLoader();
				startTiming();
			}
		});
		((LinearLayout) contentView.findViewById(R.id.third_mode_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				durationSeconds = 90 * 60;// 自学模式
				remainingSeconds = durationSeconds;
				if (modePopup != null) {
					modePopup.dismiss();
				}
				timerType = 21;// 自学模式
				initImageLoader();
				startTiming();
			}
		});
		((LinearLayout) contentView.findViewById(R.id.free_mode_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				durationSeconds = 60;// 自由模式
				remainingSeconds = durationSeconds;
				if (modePopup != null) {
					modePopup.dismiss();
				}
				timerType = 31;// 自由模式
				initImageLoader();
				startTiming();
			}
		});
		((LinearLayout) contentView.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (modePopup != null) {
					modePopup.dismiss();
				}
			}
		});
		modePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		modePopup.setTouchable(true);
		modePopup.setOutsideTouchable(true);
		modePopup.setBackgroundDrawable(new BitmapDrawable());
		// Centred over the timer layout, with the window dimmed like the info popup.
		modePopup.showAtLocation((View) findViewById(R.id.timer_layout), Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		modePopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 展示当前计时模式，参数（暂时）
	 */
	@SuppressLint("NewApi")
	private void initImageLoader() {
		if (timerType == 11) {
			infoText.setText("上课模式");
		} else if (timerType == 21) {
			infoText.setText("自学模式");
		} else if (timerType == 31) {
			infoText.setText("自由模式");
		}
		// Clears running, so any caller that keeps a session going must set it back to true
		// afterwards.
		running = false;
		infoText.setOnClickListener(this);
		timerView.setMaxProgress(durationSeconds);
		if (timerType == 31) {
			timerView.setTimerType(1);
			timerView.setProgress(Integer.valueOf((int) elapsedSeconds));
			pointerImage.setRotation((float) (elapsedSeconds % 60 * 6.0));
		} else {
			timerView.setTimerType(0);
			timerView.setProgress(remainingSeconds);
			pointerImage.setRotation((float) (remainingSeconds / 60.0 / 60 * 360));
		}
		if (timerType == 11) {
			HomeActivity.getInstance().homeTimer.timerType = timerType;
			classTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
			classTypeButton.setTextColor(getResources().getColor(R.color.white));
			studyTypeButton.setBackgroundResource(R.mipmap.btn_white);
			studyTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
		} else {
			classTypeButton.setBackgroundResource(R.mipmap.btn_white);
			classTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
			studyTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
			studyTypeButton.setTextColor(getResources().getColor(R.color.white));
		}
		startButton.setText("开始计时");
		// Idle state: the study and settings buttons are usable at full alpha, while the class
		// button stays disabled.
		classTypeButton.setEnabled(false);
		studyTypeButton.setEnabled(true);
		settingButton.setEnabled(true);
		classTypeButton.getBackground().setAlpha(255);
		studyTypeButton.getBackground().setAlpha(255);
		settingButton.getBackground().setAlpha(255);

		HomeActivity.getInstance().homeTimer.timerType = timerType;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (timer != null) {
			timer.cancel();
		}
		if (tickTask != null) {
			tickTask.cancel();
		}

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@SuppressLint("NewApi")
	class StudyCountDownTimer extends CountDownTimer {

		public StudyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Log.e("", "计时结束");
			reportResult(true);
			remainingSeconds = 0;
			timerView.setProgress(remainingSeconds);
			pointerImage.setRotation((float) (remainingSeconds / 60.0 / 60 * 360) - (float) (remainingSeconds / 60.0 / 60 * 360 / remainingSeconds) * (remainingSeconds - 0));
			timerType = 21;// 自学模式
			initImageLoader();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (timerType == 11 || timerType == 21) {
				// Progress is the number of whole seconds left, truncated, so 1,199,400 ms shows
				// 1199.
				timerView.setProgress(Integer.valueOf((int) (millisUntilFinished / 1000)));
				// The expression reduces to s/10 degrees, where s is the whole seconds left. With
				// remainingSeconds 1500 and 1,200,000 ms left: 150 − 0.1 × 300 = 120 degrees.
				pointerImage.setRotation((float) (remainingSeconds / 60.0 / 60 * 360) - (float) (remainingSeconds / 60.0 / 60 * 360 / remainingSeconds) * (remainingSeconds - millisUntilFinished / 1000));
			}
		}
	}

	/**
	 * Runs on the Timer's own thread every second after a one-second delay. It passes the work to
	 * the UI thread, so elapsedSeconds and the views only change there.
	 */
	class ElapsedTimerTask extends TimerTask {
		@Override
		public void run() {
			TimerActivity.this.runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					elapsedSeconds++;
					timerView.setProgress(Integer.valueOf((int) elapsedSeconds));
					pointerImage.setRotation((float) (elapsedSeconds % 60 * 6.0));
				}
			});
		}
	}

	/** 接受推送消息广播 */
	public class XGNotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("customContent");
			if (ActivityStack.getInstance().getTopActivity() instanceof TimerActivity) {
				fetchTimerStatus();// 获取计时状态
			}
		}
	}

	/** 设置开始按钮是否可用 */
	private void setStartEnabled(boolean enabled) {
		// The button's alpha follows its enabled state: 255 when enabled, 120 when disabled.
		startButton.setEnabled(enabled);
		if (enabled) {
			startButton.getBackground().setAlpha(255);
		} else {
			startButton.getBackground().setAlpha(120);
		}
	}

	/** 提交开始计时 */
	private void uploadTimerStart() {
		// The start button stays disabled until the response arrives. The request sends timertype
		// as text and timelong to timerAddUrl. A RequestException becomes an error map from
		// MessageUtil, so handleResult always sees the same shape.
		setStartEnabled(false);
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... param) {
				return doRequest(param);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			protected Map<String, Object> doRequest(String... param) {
				Map<String, Object> data = null;
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("timertype", "" + timerType);
				headers.put("timelong", durationSeconds);
				try {
					data = JsonUtil.request(ApiConfig.timerAddUrl, 0, headers, null);
				} catch (RequestException e) {
					data = MessageUtil.buildErrorMap(e.getMessage());
				}
				return data;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				// errorCode is compared as text, so Integer 0 and "0" both pass, while a missing
				// code becomes "null" and fails.
				if ("0".equals(result.get("errorCode") + "")) {
					Map<String, Object> hash2_ = (Map<String, Object>) result.get("results");
					recordId = hash2_.get("id") + "";
					setStartEnabled(true);
				} else {
					// On failure the message is shown and the server status is re-read, which may
					// resume or reset the local timer.
					showToast(result.get("errorStr") + "");
					fetchTimerStatus();
				}
			}

		};
		currentTask.execute("");
	}

	/** 计时器结束 */
	private void reportResult(final boolean success) {
		// Sends issuccess "1" when a countdown finishes and "0" when the user stops or the server
		// reports negative time left; the start button stays disabled until the reply.
		setStartEnabled(false);
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... param) {
				return doRequest(param);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			protected Map<String, Object> doRequest(String... param) {
				Map<String, Object> data = null;
				Map<String, Object> headers = new HashMap<String, Object>();
				if (success) {
					headers.put("issuccess", "1");
				} else {
					headers.put("issuccess", "0");
				}
				try {
					data = JsonUtil.request(ApiConfig.timerStopUrl, 0, headers, null);
				} catch (RequestException e) {
					data = MessageUtil.buildErrorMap(e.getMessage());
				}
				return data;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(result.get("errorCode") + "")) {
					setStartEnabled(true);
				} else {
					showToast(result.get("errorStr") + "");
					fetchTimerStatus();
				}
			}

		};
		currentTask.execute("");
	}

	/** 获取计时器设置 */
	private void fetchSettings() {
		// Reads superviseTypeInSelfStudy and tipsInfo and stores them both here and in homeTimer.
		// A failure only shows a toast, leaving earlier values in place.
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... param) {
				return doRequest(param);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			protected Map<String, Object> doRequest(String... param) {
				Map<String, Object> data = null;
				Map<String, Object> headers = new HashMap<String, Object>();
				try {
					data = JsonUtil.request(ApiConfig.mySettingUrl, 1, headers, null);
				} catch (RequestException e) {
					data = MessageUtil.buildErrorMap(e.getMessage());
				}
				return data;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(result.get("errorCode") + "")) {
					Map<String, Object> res = (Map<String, Object>) result.get("results");
					HomeActivity.getInstance().homeTimer.tipsInfo = res.get("tipsInfo") + "";
					if (res.get("superviseTypeInSelfStudy") != null) {
						HomeActivity.getInstance().homeTimer.superviseType = Integer.parseInt(res.get("superviseTypeInSelfStudy") + "");
						superviseType = Integer.parseInt(res.get("superviseTypeInSelfStudy") + "");
					} else {
						HomeActivity.getInstance().homeTimer.superviseType = 21;
						superviseType = 21;
					}
				} else {
					showToast(result.get("errorStr") + "");
				}
			}

		};
		currentTask.execute("");
	}

	/**
	 * Stays 0 until fetchSettings succeeds; the value 11 blocks stopping a self-study countdown.
	 */
	public int superviseType;

	/** 获取开始计时状态 */
	private void fetchTimerStatus() {
		// A timerStatus of 0 or 3 resumes a running session, and 3 also prompts for sign-in. Any
		// other status, or a response without results or timerStatus, resets the screen to idle. A
		// failed request changes nothing.
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... param) {
				return doRequest(param);
			}

			@TargetApi(16)
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			protected Map<String, Object> doRequest(String... param) {
				Map<String, Object> data = null;
				Map<String, Object> headers = new HashMap<String, Object>();
				try {
					data = JsonUtil.request(ApiConfig.myLastTimerUrl, 1, headers, null);
				} catch (RequestException e) {
					data = MessageUtil.buildErrorMap(e.getMessage());
				}
				return data;
			}

			@TargetApi(16)
			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(result.get("errorCode") + "")) {
					Map<String, Object> hash2_ = (Map<String, Object>) result.get("results");
					if (hash2_ != null && hash2_.get("timerStatus") != null) {
						if (Integer.parseInt(hash2_.get("timerStatus") + "") == 0 || Integer.parseInt(hash2_.get("timerStatus") + "") == 3) {
							if (Integer.parseInt(hash2_.get("timerStatus") + "") == 3) {
								showSignInDialog(hash2_);
							}
							initImageLoader();
							// The mode is taken from the server after the first redraw; the later
							// initImageLoader calls draw with it.
							timerType = Integer.parseInt(hash2_.get("timerType") + "");
							// With no timeLong from the server, the dial falls back to 60 seconds.
							if (hash2_.get("timeLong") == null) {
								durationSeconds = 60;
							} else {
								durationSeconds = Integer.parseInt(hash2_.get("timeLong") + "");
							}
							remainingSeconds = 0;
							if (timerType == 11 || timerType == 21) {
								// A negative remaining time is reported as a failed run, and the
								// screen then returns to self-study mode.
								long temp = Integer.parseInt(hash2_.get("timeLongRemain") + "");
								if (temp >= 0) {
									remainingSeconds = (int) temp;
								} else {
									reportResult(false);
									if (countDownTimer != null) {
										countDownTimer.cancel();
									}
									timerType = 21;// 自学模式
									initImageLoader();
									return;
								}
							} else {
								// In free mode the same timeLongRemain field holds the seconds
								// already elapsed.
								elapsedSeconds = Integer.parseInt(hash2_.get("timeLongRemain") + "");
							}
							// Restarts the matching local timer from the server values; for
							// example, timeLongRemain 900 in self-study gives a 900000 ms
							// countdown. The buttons are locked afterwards.
							if (timerType == 11 || timerType == 21) {
								initImageLoader();
								if (countDownTimer != null) {
									countDownTimer.cancel();
								}
								countDownTimer = new StudyCountDownTimer(remainingSeconds * 1000, 1000);
								countDownTimer.start();
							} else {
								initImageLoader();
								if (timer != null) {
									timer.cancel();
								}
								if (tickTask != null) {
									tickTask.cancel();
								}
								timer = new Timer();
								tickTask = new ElapsedTimerTask();
								timer.schedule(tickTask, 1000, 1000);
							}
							running = true;
							if (timerType == 11) {
								startButton.setText("上课中");
							} else {
								startButton.setText("结束计时");
							}
							startButton.setTextColor(getResources().getColor(R.color.lightGray));
							if (timerType == 11) {
								classTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
								classTypeButton.setTextColor(getResources().getColor(R.color.white));
								studyTypeButton.setBackgroundResource(R.mipmap.btn_white);
								studyTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
							} else if (timerType == 21) {
								classTypeButton.setBackgroundResource(R.mipmap.btn_white);
								classTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
								studyTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
								studyTypeButton.setTextColor(getResources().getColor(R.color.white));
							} else {
								classTypeButton.setBackgroundResource(R.mipmap.btn_white);
								classTypeButton.setTextColor(getResources().getColor(R.color.orange_light));
								studyTypeButton.setBackgroundResource(R.mipmap.btn_green_c);
								studyTypeButton.setTextColor(getResources().getColor(R.color.white));
							}
							classTypeButton.setEnabled(false);
							studyTypeButton.setEnabled(false);
							settingButton.setEnabled(false);
							classTypeButton.getBackground().setAlpha(120);
							studyTypeButton.getBackground().setAlpha(120);
							settingButton.getBackground().setAlpha(120);
							// Re-enables the start button that a start or stop request had
							// disabled.
							setStartEnabled(true);
						} else {
							// 计时已结束，恢复到未开始状态
							if (timerType == 31) {
								if (timer != null) {
									timer.cancel();
								}
							} else {
								if (countDownTimer != null) {
									countDownTimer.cancel();
								}
							}
							// Sets the remaining time to the full length so the idle dial shows
							// the whole session; for example, 2700 s gives a 270-degree pointer.
							remainingSeconds = durationSeconds;
							elapsedSeconds = 0;
							initImageLoader();
							HomeActivity.getInstance().stopTimerService();
							HomeActivity.getInstance().refreshTime();
							// Closes the stop confirmation in case it is still open.
							stopDialog.dismiss();
							startButton.setTextColor(getResources().getColor(R.color.rgb_r_l));
							setStartEnabled(true);
							if (timerType == 11) {
								// 上课模式结束后切回自学模式
								timerType = 21;
								HomeActivity.getInstance().homeTimer.timerType = 21;
								remainingSeconds = 0;
								if (timer != null) {
									timer.cancel();
								}
								if (countDownTimer != null) {
									countDownTimer.cancel();
								}
								initImageLoader();
								infoText.setText("自学模式");
								infoText.setOnClickListener(TimerActivity.this);
								classTypeButton.setEnabled(false);
							}
						}
					} else {
						if (timerType == 31) {
							if (timer != null) {
								timer.cancel();
							}
						} else {
							if (countDownTimer != null) {
								countDownTimer.cancel();
							}
						}
						remainingSeconds = durationSeconds;
						elapsedSeconds = 0;
						initImageLoader();
						HomeActivity.getInstance().stopTimerService();
						HomeActivity.getInstance().refreshTime();
						stopDialog.dismiss();
						startButton.setTextColor(getResources().getColor(R.color.rgb_r_l));
						setStartEnabled(true);
					}
				}
			}
		};
		currentTask.execute("");
	}

	/** 上课模式签到提示框，取消后5秒再次弹出 */
	private void showSignInDialog(final Map<String, Object> hash2_) {
		if (signInDialog == null) {
			Bundle param = new Bundle();
			param.putString("title", "温馨提示");
			param.putString("message", "上课模式开启，是否现在去签到？");
			param.putString("left", "取消");
			param.putString("right", "签到");
			signInDialog = (ConfirmDialogFragment) ConfirmDialogFragment.instantiate(ActivityStack.getInstance().getTopActivity(), ConfirmDialogFragment.class.getName(), param);
			signInDialog.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
				@Override
				public void onLeftClicked(DialogFragment dialog) {
					// Cancelling shows the dialog again after 5000 ms, and this repeats until
					// sign-in is chosen.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showSignInDialog(hash2_);
						}
					}, 5 * 1000);
				}

				@Override
				public void onRightClicked(DialogFragment dialog) {
					String id = hash2_.get("id") + "";
					// The status map's "id" is converted to text and sent to signIn.
					signIn(id);
				}

				@Override
				public void onEmptyAreaClicked(DialogFragment dialog) {
				}

			});
			signInDialog.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
				@Override
				public void onDismissed() {
				}
			});
		}
		signInDialog.show(ActivityStack.getInstance().getTopActivity());
	}

	/** 签到 */
	private void signIn(final String id) {
		// Posts the session id to timerConfirmUrl; the response leads to no further action.
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... param) {
				return doRequest(param);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			protected Map<String, Object> doRequest(String... param) {
				Map<String, Object> data = null;
				Map<String, Object> headers = new HashMap<String, Object>();
				headers.put("id", id);
				try {
					data = JsonUtil.request(ApiConfig.timerConfirmUrl, 0, headers, null);
				} catch (RequestException e) {
					data = MessageUtil.buildErrorMap(e.getMessage());
				}
				return data;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(result.get("errorCode") + "")) {
				}
			}

		};
		currentTask.execute("");
	}

	/** 获取提醒设置 */
	private void fetchReminderSettings() {
		// Reads soundInSelfStudy and shakeInSelfStudy, where 1 means on, and maps the four
		// combinations to HomeActivity's notificationStyleId: both on gives 5, sound only 7,
		// vibration only 6, neither 8. A failed request changes nothing.
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... param) {
				return doRequest(param);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			protected Map<String, Object> doRequest(String... param) {
				Map<String, Object> data = null;
				Map<String, Object> headers = new HashMap<String, Object>();
				try {
					data = JsonUtil.request(ApiConfig.mySettingUrl, 1, headers, null);
				} catch (RequestException e) {
					data = MessageUtil.buildErrorMap(e.getMessage());
				}
				return data;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(result.get("errorCode") + "")) {
					Map<String, Object> hash2_ = (Map<String, Object>) result.get("results");
					boolean isPlaySoundInStudy = Integer.parseInt(hash2_.get("soundInSelfStudy") + "") == 1 ? true : false;
					boolean isVibrationInStudy = Integer.parseInt(hash2_.get("shakeInSelfStudy") + "") == 1 ? true : false;
					if (isPlaySoundInStudy && isVibrationInStudy) {
						HomeActivity.getInstance().notificationStyleId = 5;
					} else if (isPlaySoundInStudy && !isVibrationInStudy) {
						HomeActivity.getInstance().notificationStyleId = 7;
					} else if (!isPlaySoundInStudy && isVibrationInStudy) {
						HomeActivity.getInstance().notificationStyleId = 6;
					} else {
						HomeActivity.getInstance().notificationStyleId = 8;
					}
				}
			}

		};
		currentTask.execute("");
	}

	/**
	 * Click listener that only closes stopDialog.
	 */
	class StopDialogDismissListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			stopDialog.dismiss();
		}
	}
}
