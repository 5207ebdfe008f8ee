/*
 * Runs a study timer screen with two kinds of timing: countdowns for class (type 11) and
 * self-study (type 21), driven by a CountDownTimer, and a count-up free mode (type 31), driven by
 * a java.util.Timer whose task hops to the UI thread. Starting a run copies its mode, length and
 * status into HomeActivity's floatView, and onResume reads that back to rebuild a run already in
 * progress. resetTimer redraws the dial for the current mode and re-enables the mode buttons.
 * Start, stop and settings loading each go to the server through an AsyncTask stored in the shared
 * task field.
 */
package com.talrorel.student.timer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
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
import android.widget.TextView;

import com.android.lib.activity.BaseTitleActivity;
import com.capricorn.ArcMenu;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.customview.ExitDialogView;
import com.talrorel.student.home.HomeActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerActivity extends BaseTitleActivity implements OnClickListener{
	private TimerView timerView;
	private TextView classTextView;
	private TextView studyTextView;
	private boolean isStart=false;
	/**
	 * 11:课堂计时
	 * 21:自习计时
	 * 31:自由计时
	 */
	private int type=11;
	private ImageView pointView;
	/**
	 * Full length of the chosen countdown in seconds, also used as the dial's max progress; 2700
	 * is 45 minutes.
	 */
	private int count;
	private Timer timer;
	private MyTimerTask timerTask;
	private static final int[] ITEM_DRAWABLES = {
		R.drawable.btn_bag_white, R.drawable.btn_class_white, 
		R.drawable.btn_circle_white, R.drawable.btn_mine_white };
	private TextView settingTextView;
	private PopupWindow popupWindow;
	private TextView startTextView;
	
	/**
	 * Live countdown for types 11 and 21; replaced on each start and cancelled on stop, resume and
	 * destroy.
	 */
	private MyCount mc;//倒计时
	/**
	 * Filled from the "id" in a successful start response.
	 */
	private String timeID = "";
	/**
	 * Seconds counted up in free mode; MyTimerTask adds one per second.
	 */
	private long timerCount =0L;
	/**
	 * Seconds the next countdown starts from; the pointer angle in onTick is measured against it.
	 */
	private int currentCount=0;
	private boolean isPush=false;
	ExitDialogView exitDialog;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_timer);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// No run is active, so any timers left running are cancelled and the screen returns to
		// class mode.
		if(!HomeActivity.getInstance().floatView.studyStatus){
			type = 11;
			if(timer!=null){
				timer.cancel();
			}
			if(mc!=null){
				mc.cancel();
			}
			resetTimer();
		}else{
			type = HomeActivity.getInstance().floatView.timerType;
			// A run is active, so mode and length come from floatView rather than from this
			// screen's defaults.
			count = HomeActivity.getInstance().floatView.maxCount;
			if(type==11||type==21){
				// studyCount becomes the remaining seconds, and the new MyCount starts from it,
				// e.g. 1200 gives a 1,200,000 ms countdown.
				currentCount=(int) HomeActivity.getInstance().floatView.studyCount;
				// resetTimer redraws the dial first; it also clears isStart and re-enables the
				// buttons, which is why both are set again below.
				resetTimer();
				if(mc!=null){
					mc.cancel();
				}
				mc =new  MyCount(currentCount *1000, 1000);
				mc.start();
			}else{
				// The count-up resumes from the stored seconds instead of from zero.
				timerCount=(int) HomeActivity.getInstance().floatView.timerCount;
				resetTimer();
				if(timer!=null){
					timer.cancel();
				}
				if(timerTask!=null){
					timerTask.cancel();
				}
				timer = new Timer();
				timerTask = new MyTimerTask();
				// First tick after one second, then one per second.
				timer.schedule(timerTask, 1000, 1000);
			}
			isStart=true;
			startTextView.setText("结束计时");
			startTextView.setTextColor(getResources().getColor(R.color.lightGray));
			if(type ==11){
				classTextView.setBackground(getResources().getDrawable(R.drawable.btn_green_c));
				classTextView.setTextColor(getResources().getColor(R.color.white));
				studyTextView.setBackground(getResources().getDrawable(R.drawable.btn_white));
				studyTextView.setTextColor(getResources().getColor(R.color.orange_light));
			}else if(type ==21){
				classTextView.setBackground(getResources().getDrawable(R.drawable.btn_white));
				classTextView.setTextColor(getResources().getColor(R.color.orange_light));
				studyTextView.setBackground(getResources().getDrawable(R.drawable.btn_green_c));
				studyTextView.setTextColor(getResources().getColor(R.color.white));
			}else{
				classTextView.setBackground(getResources().getDrawable(R.drawable.btn_white));
				classTextView.setTextColor(getResources().getColor(R.color.orange_light));
				studyTextView.setBackground(getResources().getDrawable(R.drawable.btn_green_c));
				studyTextView.setTextColor(getResources().getColor(R.color.white));
			}
			// Mode and settings buttons stay locked and dimmed to alpha 120 while a run is active;
			// resetTimer restores them.
			classTextView.setEnabled(false);
			studyTextView.setEnabled(false);
			settingTextView.setEnabled(false);
			classTextView.getBackground().setAlpha(120);
			studyTextView.getBackground().setAlpha(120);
			settingTextView.getBackground().setAlpha(120);
		}
		// Settings are fetched on every resume so that the stop dialog's title stays current.
		loadData();
		TCAgent.onResume(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initializeView() {
		super.initializeView();
		exitDialog = new ExitDialogView(this);
		findViewById(R.id.activity_back).setOnClickListener(this);
		((TextView)findViewById(R.id.activity_title)).setText("学习计时");
		pointView = (ImageView) findViewById(R.id.point_imageview);
		timerView = (TimerView) findViewById(R.id.timer);
		// Class mode is the default: 2700 seconds gives a 270 degree starting angle, since
		// resetTimer's formula is seconds / 3600 * 360.
		count = 2700;
		currentCount = count;
		timerView.setMaxProgress(count);
		pointView.setRotation(270);
		timerView.setTimerType(0);
		
		startTextView = (TextView) findViewById(R.id.timer_start_btn);
		startTextView.setOnClickListener(this);
		findViewById(R.id.timer_setting_btn).setOnClickListener(this);
		findViewById(R.id.timer_class_type_btn).setOnClickListener(this);
		findViewById(R.id.timer_study_type_btn).setOnClickListener(this);
		classTextView = (TextView) findViewById(R.id.timer_class_type_btn);
		studyTextView = (TextView) findViewById(R.id.timer_study_type_btn);
		ArcMenu arcMenu = (ArcMenu) findViewById(R.id.arc_menu);
		initArcMenu(arcMenu, ITEM_DRAWABLES);
		settingTextView = (TextView) findViewById(R.id.timer_setting_btn);
		
	}
	
	/**
	 * 初始化positionItem的设置与相关监听
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {	
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			final int position = i;
			// Each item returns its own index through the activity result and then closes the
			// screen; position is a final copy of i for the listener.
			menu.addItem(item, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("index", position);
					setResult(RESULT_OK,intent);
					finish();
				}
			});
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		case R.id.timer_start_btn:
			if (!isStart) {
				isStart = true;
				startTextView.setText("结束计时");
				startTextView.setTextColor(getResources().getColor(R.color.lightGray));
				if(type==11||type==21){
					// The countdown uses currentCount as it stands before the line below resets it
					// to count.
					mc =new  MyCount(currentCount *1000, 1000);
					mc.start();
				}else{
					if(timer!=null){
						timer.cancel();
					}
					timer = new Timer();
					if(timerTask!=null){
						timerTask.cancel();
					}
					timerTask = new MyTimerTask();
					timer.schedule(timerTask, 1000, 1000);
				}
				// startTimer reports the run to the server, and the floatView fields below are
				// what onResume later reads back.
				currentCount = count;
				startTimer();
				HomeActivity.getInstance().floatView.studyStatus = true;
				HomeActivity.getInstance().floatView.studyCount = count;
				HomeActivity.getInstance().floatView.maxCount = count;
				HomeActivity.getInstance().floatView.timerType = type;
				HomeActivity.getInstance().startTimer();
				classTextView.setEnabled(false);
				studyTextView.setEnabled(false);
				settingTextView.setEnabled(false);
				classTextView.getBackground().setAlpha(120);
				studyTextView.getBackground().setAlpha(120);
				settingTextView.getBackground().setAlpha(120);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				String title = "温馨提示";
				// loadData stores tipsInfo with + "", so a missing value becomes the text "null";
				// that text, null and empty all keep the default title.
				if(HomeActivity.getInstance().floatView.pushInfo!=null&&!HomeActivity.getInstance().floatView.pushInfo.equals("null")&&HomeActivity.getInstance().floatView.pushInfo.length()>0){
					title = HomeActivity.getInstance().floatView.pushInfo;
				}
				exitDialog.show();
				exitDialog.getTvTitle().setText(title);
				exitDialog.getTvTips().setText("您还确定终止计时吗？");
				exitDialog.getBtnCancel().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
					}
				});
				exitDialog.getBtnConfirm().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The server is told the run was aborted (issuccess 0), and only the timer
						// that matches the current mode is cancelled.
						stopTimer(false);
						if(type==31){
							timer.cancel();
						}else{
							mc.cancel();
						}
						// Counters are put back first so that resetTimer draws a full countdown,
						// or a count-up at zero.
						currentCount = count;
						timerCount = 0;
						resetTimer();
						HomeActivity.getInstance().stopTimer();
						HomeActivity.getInstance().stopPushTimer();
						exitDialog.dismiss();
						startTextView.setTextColor(getResources().getColor(R.color.rgb_r_l));
					}
				});
			}
			break;
		case R.id.timer_class_type_btn:
			// 课堂计时
			count = 2700;
			currentCount = count;
			type = 11;
			classTextView.setBackground(getResources().getDrawable(R.drawable.btn_green_c));
			classTextView.setTextColor(getResources().getColor(R.color.white));
			studyTextView.setBackground(getResources().getDrawable(R.drawable.btn_white));
			studyTextView.setTextColor(getResources().getColor(R.color.orange_light));
			resetTimer();
			break;
		case R.id.timer_study_type_btn:
			// 自习计时
			classTextView.setBackground(getResources().getDrawable(R.drawable.btn_white));
			classTextView.setTextColor(getResources().getColor(R.color.orange_light));
			studyTextView.setBackground(getResources().getDrawable(R.drawable.btn_green_c));
			studyTextView.setTextColor(getResources().getColor(R.color.white));
			// The popup offers 25, 45 or 90 minute self-study countdowns, or free mode.
			View view = LayoutInflater.from(this).inflate(R.layout.choose_timer_layout, null);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.first_mode_btn);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					count = 1500;
					currentCount = count;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					type = 21;
					resetTimer();
				}
			});
			layout = (LinearLayout) view.findViewById(R.id.second_mode_btn);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					count = 2700;
					currentCount = count;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					type = 21;
					resetTimer();
				}
			});
			layout = (LinearLayout) view.findViewById(R.id.third_mode_btn);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					count = 5400;
					currentCount = count;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					type = 21;
					resetTimer();
				}
			});
			layout = (LinearLayout) view.findViewById(R.id.free_mode_btn);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In free mode count is 60, so the dial's max is one minute, matching the
					// pointer's one turn per minute.
					count = 60;
					currentCount = count;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					type = 31;
					resetTimer();
				}
			});
			layout = (LinearLayout) view.findViewById(R.id.cancel_btn);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			// Focusable popup; the background drawable set next lets it handle touches outside its
			// bounds.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(findViewById(R.id.timer_layout), Gravity.CENTER, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The activity is dimmed while the popup is shown, and the dismiss listener sets the
			// alpha back to 1.
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		case R.id.timer_setting_btn:
			// 自定义设置
			Intent intent = new Intent(TimerActivity.this,TimerSettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void resetTimer() {
		isStart = false;
		timerView.setMaxProgress(count);
		if (type==31) {// 自由计时
			timerView.setTimerType(1);
			timerView.setProgress((int)timerCount);
			pointView.setRotation((float) (timerCount%60 * 6.0));
		} else {// 课堂或自习计时
			timerView.setTimerType(0);
			timerView.setProgress(currentCount);
			pointView.setRotation((float) ((double)currentCount/60d/60d * 360));
		}
		startTextView.setText("开始计时");
		classTextView.setEnabled(true);
		studyTextView.setEnabled(true);
		settingTextView.setEnabled(true);
		classTextView.getBackground().setAlpha(255);
		studyTextView.getBackground().setAlpha(255);
		settingTextView.getBackground().setAlpha(255);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both timers hold callbacks that touch this activity's views, so they are stopped when it
		// is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		if(timerTask!=null){
			timerTask.cancel();
		}
		if(mc!=null){
			mc.cancel();
		}
	}
	
	/**
	 * Shared by startTimer, stopTimer and loadData; each call replaces the reference, so only the
	 * latest task is held.
	 */
	AsyncTask<String, String, Map<String, Object>> task;
	private void startTimer(){
		// Posts the mode as a string and the length in seconds. A JsonTransformException is turned
		// into an error map, so the result is handled the same way as a server reply.
		task = new AsyncTask<String, String, Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("timertype", type+"");
				map.put("timelong", count);
				Map<String,Object> tempMap = null;
				try {
					tempMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.TIMERADD, 0, map, null);
				} catch (JsonTransformException e) {
					tempMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return tempMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// The error code is turned into text so that it can be compared with "0" whatever
				// type it arrives as.
				if("0".equals(result.get("errorCode")+"")){
					Map<String,Object> results = (Map<String, Object>) result.get("results");
					timeID = results.get("id")+"";
				}else{
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}

	private void stopTimer(final boolean success){
		// Reports the end of a run. success is true when MyCount finishes and false when the user
		// confirms the stop dialog; only failures are shown to the user.
		task = new AsyncTask<String, String, Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> map = new HashMap<String,Object>();
				if(success){
					map.put("issuccess", "1");//1：计时完成，0：中途终止
				}else{
					map.put("issuccess", "0");//1：计时完成，0：中途终止
				}
				
				Map<String,Object> tempMap = null;
				try {
					tempMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.TIMERSTOP, 0, map, null);
				} catch (JsonTransformException e) {
					tempMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return tempMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if(!"0".equals(result.get("errorCode")+"")){
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}
	
	private void loadData(){
		// Gets the user's settings, keeping only tipsInfo, which becomes floatView.pushInfo for
		// the stop dialog's title.
		task = new AsyncTask<String, String, Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> map = new HashMap<String,Object>();
				Map<String,Object> tempMap = null;
				try {
					tempMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.SETTINGGETMYSETTING, 1, map, null);
				} catch (JsonTransformException e) {
					tempMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return tempMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if("0".equals(result.get("errorCode")+"")){
					Map<String,Object> results = (Map<String, Object>) result.get("results");
					HomeActivity.getInstance().floatView.pushInfo =(results.get("tipsInfo")+"");
				}else{
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}
	
	class MyCancelListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			exitDialog.dismiss();
		}
	}
	
	/**
	 * Runs on the Timer's own thread, so the counter and the views are updated inside
	 * runOnUiThread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					timerCount++;
					timerView.setProgress((int) timerCount);
					// One full turn per minute: 6 degrees per second, wrapping at each multiple of
					// 60.
					pointView.setRotation((float) (timerCount%60 * 6.0));
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
  
        @Override  
        public void onFinish() {
        	Log.e("", "计时结束");
        	// A natural finish is reported as a completed run.
        	stopTimer(true);
        	timerView.setProgress(0);
        	// The expression works out to zero: currentCount / 10 degrees minus 0.1 *
        	// currentCount. resetTimer on the next line then redraws the dial from currentCount.
        	pointView.setRotation(
        			(float) ((double)currentCount/60d/60d * 360)-(float) ((double)currentCount/60d/60d * 360/(double)currentCount)*(currentCount+0));
        	resetTimer();
        }  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	// Only countdown types update here; free mode is drawn by MyTimerTask.
        	if (type==11||type==21) {// 课堂或自习计时
        		// Integer division drops the fraction, so 2699.4 seconds left shows as 2699.
        		timerView.setProgress((int)(millisUntilFinished/1000));
        		// This works out to 0.1 degrees for each second left. For example, with
        		// currentCount 2700 and 900 seconds left it gives 270 - 0.1 * 1800 = 90 degrees.
        		pointView.setRotation((float) ((double)currentCount/60d/60d * 360)-(float) ((double)currentCount/60d/60d * 360/(double)currentCount)*(currentCount-millisUntilFinished/1000));
        	}
        }
    } 
	
}
