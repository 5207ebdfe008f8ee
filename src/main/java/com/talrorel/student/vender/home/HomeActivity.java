/*
 * Hosts a five-tab home screen (bag, study, found, circle, me) and runs the session-wide
 * background work behind it. onCreate builds the tab views and fragments, registers with XG push
 * and RongIM, copies a bundled area database if it is missing, and reads a push payload from the
 * launch intent. onResume checks login state, refreshes device and sound settings, starts a
 * five-minute poll of the server's timer state, and blocks tab switching until the profile is
 * complete. Each poll drives the shared TimerBtn singleton, local notifications and the two study
 * services, and TimerBtn calls back into updateTime to refresh the bag tab's countdown. Every
 * server call runs as an AsyncTask kept in the shared static task field and reads a result map
 * holding errorCode, errorStr and results.
 */
package com.talrorel.student.vender.home;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.vender.AppStopService;
import com.talrorel.student.vender.LoginActivity;
import com.talrorel.student.vender.StudyService;
import com.talrorel.student.vender.bag.bagFragment;
import com.talrorel.student.vender.circle.circleFragment;
import com.talrorel.student.vender.common.ActivityGoto;
import com.talrorel.student.vender.common.DateUtils;
import com.talrorel.student.vender.common.Definedtypes;
import com.talrorel.student.vender.common.FileUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.mineactivity.DatumActivity;
import com.talrorel.student.vender.model.UserInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.vender.timer.FailActivity;
import com.talrorel.student.vender.timer.TimerActivity;
import com.talrorel.student.xxjx.common.StudentApplication;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.model.UserHeaderInfoResult;
import com.talrorel.student.xxjx.common.network.RongCloudHttpClient;
import com.talrorel.student.xxjx.home.FoundFragment;
import com.talrorel.student.xxjx.home.MeFragment;
import com.talrorel.student.xxjx.home.StudyFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.notification.PushNotificationMessage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the RongIM connection, message and push listeners, the TimerBtnUpdate callback,
 * MediaPlayer completion and the fragment interaction interfaces. The activity itself is therefore
 * the single receiver for all of these events.
 */
@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity implements View.OnClickListener,
        RongIMClient.ConnectionStatusListener, TimerBtnUpdate,
		MediaPlayer.OnCompletionListener,RongIMClient.OnReceiveMessageListener,RongIMClient.OnReceivePushMessageListener,FoundFragment.OnFragmentInteractionListener,StudyFragment
		.OnFragmentInteractionListener
		,MeFragment.OnFragmentInteractionListener{

	/**
	 * Set true only in the RongIM connect success callback and reset to false by login(). While it
	 * is false, each onResume requests a new token.
	 */
	public boolean isSuccessConnect =false;
	/**
	 * Filled from the token response in getMyToken. connectToRongyun does nothing while it is
	 * empty.
	 */
	private String rongyunToken = "";
	/**
	 * Set when a plan-finished dialog appears and cleared by that dialog's buttons and by
	 * onResume.
	 */
	private boolean show = false;

	/**
	 * The TimerBtn singleton. Its timerType, studyCount, timerCount, maxCount and studyStatus
	 * fields are read and written by timerDetail, startTimer, stopTimer and updateTime.
	 */
	public TimerBtn floatView = null;
	/**
	 * Request code used when onResume sends the user to LoginActivity.
	 */
	public  final int Login =1 ;
	/**
	 * Request code for TimerActivity. onActivityResult uses it to switch to the tab index that
	 * TimerActivity returns.
	 */
	private final int REQUEST_TIEMR_ID =1000;
	/**
	 * True once onResume finds every required profile field filled. While it is false and notice
	 * is non-empty, onClick and showIndex refuse the tab switch, show a dialog and move to tab 4.
	 */
	private boolean flag = false;

	/**
	 * Makes the jump to the bag tab on a complete profile happen only on the first such resume of
	 * this instance.
	 */
	private boolean isInit = false;

    /**
     * Only cancelled in onResume when it is non-null.
     */
    private Timer timer;
	/**
	 * Ensures trickAdd(3) is reported at most once per activity instance, the first time a poll
	 * returns timerStatus 3.
	 */
	private boolean isPush = false;
	/**
	 * Decides whether RongIM shows its own notification: onReceived returns its negation.
	 * getMyDevice sets it from the server deny list, and refreshAllPush can clear it while class
	 * mode is active.
	 */
	public boolean isAllowPush = true;
	/**
	 * Cleared while a type-11 timer is running and set again when the poll finds no running timer.
	 * refreshAllPush folds it into isAllowPush.
	 */
	public boolean isAllowClassPush =true;

	/**
	 * Polling timer and its task. onResume replaces both, so only one poll schedule runs at a
	 * time.
	 */
	private Timer timerDetail;
	private MyTimerTask timerDetailTask;
	private BroadcastReceiver mBatInfoReceiver;
	/**
	 * Static handle to the most recently created instance, set in onCreate and returned by
	 * getInstance.
	 */
	private static HomeActivity mInstance = null;
	/**
	 * Message bound to a HandlerExtension. It is sent once XG registration reports back, which
	 * starts the device-token upload.
	 */
	Message m = null;
	/**
	 * Template message for the logout handler. onChanged sends a copy via Message.obtain, so the
	 * template is never consumed and can be reused for later kicks.
	 */
	Message mLogout =null;
	Message mReceive =null;
	/**
	 * Comma-joined labels of missing profile fields, rebuilt on each resume. Example: nickname and
	 * grade missing gives "昵称,年级", which the gate dialog embeds.
	 */
	private String notice ="";
	/**
	 * Limits pushNotice to one scheduled local notification. Each poll that loads or clears a
	 * timer resets it.
	 */
	private boolean hasPush = false;
	/**
	 * Server id of the running timer as a string, or empty. updateTime stores it as the last
	 * finished timer id.
	 */
	private  String timeId ="";
	/**
	 * Read from the launch intent's "ispush" extra. onResume consumes it once and then calls
	 * pushActivity.
	 */
	private boolean isXGPush  = false;
	/**
	 * Map taken from the "push" Definedtypes extra. pushActivity reads its "t" and "v" entries.
	 */
	private Map<String,Object>pushData;
	/**
	 * XG builder id for local notifications. It is one of 5 to 8, as registered in
	 * initCustomPushStyle, and loadVoiceData chooses it.
	 */
	public int localPushStyle = 5;
	/**
	 * Intents for the two services. startTimer and stopTimer pick between them by timer type.
	 */
	private Intent serviceIntent;
	private Intent serviceStudyIntent;
	private Handler receiveHandler;
	/**
	 * The bag tab fragment. updateTime writes the remaining minutes into its timeText.
	 */
	bagFragment bag;

	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
				}
			});
		}
	};

	/**
	 * Registered in onCreate for the UPDATE_LISTVIEW action. Each broadcast triggers an immediate
	 * timer poll.
	 */
	private MsgReceiver updateListViewReceiver;
	/**
	 * 数据库相关
	 */
	private String DB;
	/**
	 * Directory of the area database, filled in by initDatabase and read by loadingData's
	 * background copy.
	 */
	private String DB_PATH;
	AsyncTask<String, Void, Boolean> datatask;
	/**
	 * Fragment interaction callback, which is ignored here.
	 */
	@Override
	public void onFragmentInteraction(Uri uri){

	}


	/**
	 * Tab bar click handler. The profile gate runs before the switch, so with an incomplete
	 * profile every tap, including one on the me tab, shows the dialog and lands on tab 4.
	 */
	@Override
	public void onClick(View v) {
		if(!flag&&notice.length()>0){
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage
					("您当前的"+notice+"没有填写,请先完善资料!").setPositiveButton("确定",new
					DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goToUserDetail();
						}
					}).show();
			// Forces tab 4 whatever was tapped. lastIndex is recorded first so updateNavigate can
			// clear the old highlight.
			if(currentIndex != 4){
				lastIndex = currentIndex;
				currentIndex = 4;
				updateNavigate();
			}
			return;
		}
		switch (v.getId()) {
		case R.id.relayoutLayout_bag:		// 书包
			if(currentIndex != 0){
				lastIndex = currentIndex;
				currentIndex = 0;
				updateNavigate();
			}
			break;
		case R.id.relayoutLayout_study:		//学习
			if(currentIndex != 1){
				lastIndex = currentIndex;
				currentIndex = 1;
				updateNavigate();
			}
			break;
		case R.id.relayoutLayout_found:		// 发现
			if(currentIndex != 2){
				lastIndex = currentIndex;
				currentIndex = 2;
				updateNavigate();
			}
			break;
		case R.id.relayoutLayout_contact:	//圈子
			if(currentIndex != 3){
				lastIndex = currentIndex;
				currentIndex = 3;
				updateNavigate();
			}
			// Opening the circle tab hides the unread badge that getMsg shows.
			noticeText.setVisibility(View.GONE);
			break;
		case R.id.relayoutLayout_me:		// 我
			if(currentIndex != 4){
				lastIndex = currentIndex;
				currentIndex = 4;
				updateNavigate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Indexes 0 to 4 must line up with both fragmentList and viewList: bag, study, found, circle,
	 * me. The fragment is swapped only when it is not already attached. If the list is empty,
	 * nothing changes.
	 */
	private void updateNavigate(){
		if(fragmentList.size() > 0){
			if(!fragmentList.get(currentIndex).isAdded()){
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content, fragmentList.get
						(currentIndex));
				fragmentTransaction.commit();

				// Every caller sets lastIndex to the previous currentIndex before calling, so
				// lastIndex is a valid index here and never its initial -1.
				viewList.get(lastIndex).setSelected(false);
				viewList.get(currentIndex).setSelected(true);
			}
		}
	}

	@Override
	protected void onPause() {

		// Analytics and XG pause calls pair with the resume calls in onResume.
		super.onPause();
		TCAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which looks up the tab views. initView must run
		// before initFragments so viewList has its five entries when tabs first switch.
		setContentView(R.layout.activity_main);
		mInstance = this;
		StudentApplication.getInstance().addActivity(this);
		initView();
		// Fragments are built on every create. After recreation the restored fragment is replaced
		// by a fresh bag tab, so fragmentList and currentIndex stay in step.
		initFragments();
		initDatabase();

		// Both handlers are created on the main thread before registerPush, so m already has a
		// target when the registration callback fires.
		Handler handler = new HandlerExtension(this);
		m = handler.obtainMessage();
		Handler logouthandler = new HandlerLogoutExtension(this);
		mLogout = logouthandler.obtainMessage();

		// Registers this activity as the TimerBtn listener, so TimerBtn ticks arrive in
		// updateTime.
		floatView = TimerBtn.getInstance();
		floatView.setListener(this);

		// 开启logcat输出，方便debug，发布时请关闭
		XGPushConfig.enableDebug(this, true);

		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talrorel.student.activity.UPDATE_LISTVIEW");

		registerReceiver(updateListViewReceiver, intentFilter);
		// Success and failure both send m, so the device-info upload is attempted whatever the
		// registration outcome.
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						m.sendToTarget();
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						m.sendToTarget();
					}
				});

		// Builder ids 5 to 8 must be registered before pushNotice can use localPushStyle.
		initCustomPushStyle();

		RongIM.getInstance().getRongIMClient().setConnectionStatusListener(this);
		RongIM.setOnReceiveMessageListener(this);
		RongIM.setOnReceivePushMessageListener(this);
		serviceIntent = new Intent(this,AppStopService.class);
		serviceStudyIntent = new Intent(this,StudyService.class);
		/**
		 * 自动更新
		 */
		UmengUpdateAgent.update(this);
		// Any exception from missing extras is swallowed. pushData then stays null, and
		// pushActivity's catch absorbs the failure later.
		try{
			isXGPush = this.getIntent().getBooleanExtra("ispush",false);
			if (isXGPush){
				Definedtypes definedtypes = (Definedtypes)this.getIntent().getExtras().getSerializable("push");
				pushData=definedtypes.getMap();
			}
		}catch (Exception e){}

		// noticeText is the unread badge, used by getMsg, onClick and showIndex.
		noticeText = (TextView) findViewById(R.id.notice_text);
	}

	/**
	 * Builds the five ViewHolders in the same order as fragmentList and sets this as each tab's
	 * click listener. Index 0, the bag tab, starts selected.
	 */
	public void initView(){
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.relayoutLayout_bag);
		rl.setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.image_bag);
		TextView tv = (TextView)findViewById(R.id.text_bag);
		viewList.add(new ViewHolder(tv, iv));

		rl = (RelativeLayout)findViewById(R.id.relayoutLayout_study);
		rl.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.image_study);
		tv = (TextView)findViewById(R.id.text_study);
		viewList.add(new ViewHolder(tv, iv));

		rl = (RelativeLayout)findViewById(R.id.relayoutLayout_found);
		rl.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.image_found);
		tv = (TextView)findViewById(R.id.text_found);
		viewList.add(new ViewHolder(tv, iv));

		rl = (RelativeLayout)findViewById(R.id.relayoutLayout_contact);
		rl.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.image_contact);
		tv = (TextView)findViewById(R.id.text_contact);
		viewList.add(new ViewHolder(tv, iv));

		rl = (RelativeLayout)findViewById(R.id.relayoutLayout_me);
		rl.setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.image_me);
		tv = (TextView)findViewById(R.id.text_me);
		viewList.add(new ViewHolder(tv, iv));

		viewList.get(currentIndex).setSelected(true);
	}

	/**
	 * Creates fresh instances of all five tab fragments, resets currentIndex to 0 and commits the
	 * bag tab into R.id.content. lastIndex is left as it was.
	 */
	public void initFragments(){
		fragmentManager = getSupportFragmentManager();

		fragmentList.clear();

		bag = bagFragment.newInstance("", "");
		StudyFragment studyFragment = StudyFragment.newInstance("", "");
		FoundFragment found = FoundFragment.newInstance("", "");
		circleFragment circle = circleFragment.newInstance("", "");
		MeFragment me = MeFragment.newInstance("", "");

		fragmentList.add(bag);
		fragmentList.add(studyFragment);
		fragmentList.add(found);
		fragmentList.add(circle);
		fragmentList.add(me);
		currentIndex = 0;

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content, fragmentList.get(currentIndex));
		fragmentTransaction.commit();
	}

    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private ArrayList<ViewHolder> viewList=new ArrayList<ViewHolder>();

	private FragmentManager fragmentManager;
	/**
	 * lastIndex is -1 until the first tab switch.
	 */
	private int currentIndex = 0, lastIndex = -1;
	/**
	 * Released and nulled in onDestroy when set.
	 */
	private MediaPlayer mediaPlayer;
	private TextView noticeText;

	/**
	 * 声音其他的推送样式
	 */
	private void initCustomPushStyle(){
		/* 增加专属通知样式: 响铃、呼吸灯、震动 */
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		// Builder id 5 uses sound, vibration and lights together. Ids 6, 7 and 8 below use
		// vibration only, sound only and lights only. All four auto-cancel when tapped, and
		// loadVoiceData relies on exactly this id mapping.
		build.setDefaults(Notification.DEFAULT_ALL).setFlags(Notification.FLAG_AUTO_CANCEL);
		XGPushManager.setPushNotificationBuilder(this, 5, build);

		/* 增加专属通知样式: 震动 */
		XGCustomPushNotificationBuilder build2 = new XGCustomPushNotificationBuilder();
		build2.setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_AUTO_CANCEL);
		XGPushManager.setPushNotificationBuilder(this, 6, build2);

		/* 增加专属通知样式: 响铃 */
		XGCustomPushNotificationBuilder build3 = new XGCustomPushNotificationBuilder();
		build3.setDefaults(Notification.DEFAULT_SOUND).setFlags(Notification.FLAG_AUTO_CANCEL);
		XGPushManager.setPushNotificationBuilder(this, 7, build3);

		/* 增加专属通知样式: 呼吸灯 */
		XGCustomPushNotificationBuilder build4 = new XGCustomPushNotificationBuilder();
		build4.setDefaults(Notification.DEFAULT_LIGHTS).setFlags(Notification.FLAG_AUTO_CANCEL);
		XGPushManager.setPushNotificationBuilder(this, 8, build4);


	}

	/**
	 * Runs one of three branches. With no cached user data it opens login. With user data but no
	 * stored login info it opens login and also runs LoginOut. Otherwise it refreshes settings,
	 * restarts polling and applies the profile gate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		show = false;
		if (StudentManager.getInstance().getUserInfoData()==null){
			Intent d = new Intent(this,LoginActivity.class);
			startActivityForResult(d,Login);
		}else if (UserInfoUtils.getLoginInfo(this)==null){
			Intent d = new Intent(this,LoginActivity.class);
			startActivityForResult(d,Login);
			// LoginOut ends in login(), which clears both user stores and starts LoginActivity.
			LoginOut();
		}else {
			// Device push settings and sound settings are re-fetched on every resume, so changes
			// made elsewhere take effect here.
			getMyDevice();

			loadVoiceData();
			if (!isSuccessConnect){
				getMyToken();
			}
			// Cancelling the old timer first keeps a single schedule. The new one polls at once
			// and then every 5*60*1000 = 300000 ms.
			if(timerDetail!=null){
				timerDetail.cancel();
				timerDetail=null;
			}
			timerDetail = new Timer();
			if (timerDetailTask!=null)timerDetailTask.cancel();
			timerDetailTask = new MyTimerTask();
			timerDetail.schedule(timerDetailTask, 0, 5*60 * 1000);
			if (floatView==null) floatView = TimerBtn.getInstance();


			notice = "";
			UserInfoResult infoUtils = UserInfoUtils.getUserInfo(this);
			// getLoginInfo was checked non-null by the else-if above, so getUserid cannot be
			// reached on a null login here.
			StudentApplication.getInstance().setStudentUserId(UserInfoUtils.getLoginInfo(this).getUserid());
			if (infoUtils!=null) {
				// The profile counts as complete when the school name is non-null, non-empty and
				// not "未知", the nickname is non-null and non-empty, the class is non-zero, and the
				// area name is non-null and non-empty.
				if (infoUtils.getSchoolIDLocalName() != null && !infoUtils.getSchoolIDLocalName
						().equals("") && !infoUtils.getSchoolIDLocalName().equals("未知") && infoUtils.getNickname() != null &&
						!infoUtils.getNickname().equals("") && infoUtils.getStudentClass()!=0 && infoUtils
						.getCurrentAreaIDLocalName() != null && !infoUtils
						.getCurrentAreaIDLocalName().equals("")) {
					flag = true;
					if (!isInit){
						isInit = true;
						if(currentIndex != 0){
							lastIndex = currentIndex;
							currentIndex = 0;
							updateNavigate();
						}
					}
				}else {
					// These checks also treat the literal text "null" as missing. They do not
					// match the completeness test exactly: an area name of "" fails that test but
					// adds no label here. In that case notice stays empty, flag is false yet no
					// tab is blocked, and the bag tab is shown.
					if (infoUtils.getNickname() == null || infoUtils.getNickname().equals("null")
							||infoUtils.getNickname().equals("")){
						if(notice.length()>0){
							notice=notice+",";
						}
						notice = notice+"昵称";
					}
					if (infoUtils.getCurrentAreaIDLocalName()==null || infoUtils.getCurrentAreaIDLocalName().equals("未知")
							|| infoUtils.getCurrentAreaIDLocalName().equals("null")){
						if(notice.length()>0){
							notice=notice+",";
						}
						notice = notice+"地区";
					}
					if (infoUtils.getSchoolIDLocalName()==null||infoUtils.getSchoolIDLocalName().equals("")||infoUtils.getSchoolIDLocalName().equals("未知")||
							infoUtils.getSchoolIDLocalName().equals("null")){
						if(notice.length()>0){
							notice=notice+",";
						}
						notice = notice+"学校";
					}
					if (infoUtils.getStudentClass()==0){
						if(notice.length()>0){
							notice=notice+",";
						}
						notice = notice+"年级";
					}
					flag = false;
					// Any missing label forces the me tab, where the profile is edited. Otherwise
					// the view returns to the bag tab.
					if(notice.length()>0){
						if(currentIndex != 4){
							lastIndex = currentIndex;
							currentIndex = 4;
							updateNavigate();
						}
					}else if(currentIndex != 0){
						lastIndex = currentIndex;
						currentIndex = 0;
						updateNavigate();
					}
				}
			}

			if(timer!=null)timer.cancel();

		}

		// Runs on every branch, including the ones that redirect to login.
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);
		// The payload is handled once per launch intent, because the flag is cleared before
		// navigating.
		if(isXGPush){
			isXGPush = false;
			pushActivity();
		}
	}

	/**
	 * Parses "t" as an int and "v" as a string through string concatenation; for example t = 3 and
	 * v = abc call activitygoto(this, 3, "abc"). A null pushData or a non-numeric "t" throws,
	 * which is caught and logged.
	 */
	private void pushActivity(){
		try{

			ActivityGoto.activitygoto(this,Integer.parseInt("" + pushData.get("t")),""+
					pushData.get("v"));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void startPushTimer(){

	}
	/**
	 * updateTime ignores its argument and reads everything from floatView, so this only refreshes
	 * the bag tab's text.
	 */
	public void stopPushTimer(){
		updateTime(0);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Starts the TimerBtn and the matching service. For study timers, types 11 and 21, it also
	 * schedules the end-of-plan local notification.
	 */
	public void startTimer( ) {
		floatView.startTimer();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		if(floatView.timerType ==11 || floatView.timerType==21){
			// studyCount is in seconds. At 14:50 with 1800 s left, the hour is 14 + (30 + 50) / 60
			// = 15 and the minute is ((1830) / 60 + 50) % 60 = 20, so the notice is set for 15:20.
			pushNotice(hour+(int)(floatView.studyCount/60+minute)/60,((int)(floatView.studyCount+30)/60+minute)%60);
		}
		// Type 11 runs AppStopService, and every other type runs StudyService. stopTimer() makes
		// the same choice so it stops the service that was started.
		if(floatView.timerType==11){

			startService(serviceIntent);

		}else{
			startService(serviceStudyIntent);
		}

	}
	@Override
	protected void onDestroy() {
        // Releases the media player if one is held and stops the polling timer before the
        // superclass teardown.
        if(this.mediaPlayer != null){
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
		if(timerDetail!=null){
			timerDetail.cancel();
			timerDetail=null;
		}

		super.onDestroy();
	}


	/**
	 * Stops the local timer and clears pending notifications. Timer type 21 with study type 31
	 * also opens FailActivity.
	 */
	public void stopTimer() {
		floatView.stopTimer();
		stopPush();
		if(floatView.timerType == 21 && floatView.studyType ==31){
			Intent intent = new Intent(this, FailActivity.class);
			startActivity(intent);
		}
		if(floatView.timerType ==11){

			stopService(serviceIntent);

		}else{
			stopService(serviceStudyIntent);
		}

	}

	/**
	 * Clears every local notification XG has scheduled for this app, including the one from
	 * pushNotice.
	 */
	public void stopPush(){
		XGPushManager.clearLocalNotifications(this);
	}

	/**
	 * Schedules a single local notification for today at the given hour and minute, using
	 * localPushStyle so sound and vibration follow the user's settings. hasPush stops repeats
	 * until timerDetail resets it.
	 */
	public void pushNotice(int hour,int min){
		if (!hasPush){
			hasPush=true;
			XGLocalMessage local_msg = new XGLocalMessage();
			local_msg.setType(1);
			local_msg.setTitle("想学就学");
			local_msg.setContent("您的学习计划已完成，是否开始新的计划？");
			local_msg.setDate(DateUtils.getStringDateFromDate(new Date()));
			local_msg.setHour(""+hour);
			local_msg.setMin(""+min);
			local_msg.setBuilderId(localPushStyle);
			local_msg.setStyle_id(0);
			XGPushManager.addLocalNotification(HomeActivity.this,
					local_msg);
		}

	}

	/**
	 * Scans the running processes for one named like this package with foreground importance. It
	 * returns false when the list is null or no process matches.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		boolean isForeground =false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance ==
					ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}

		}

		return isForeground;
	}
	
    @SuppressLint("SdCardPath")
    private void initDatabase() {
    	
		// The databases folder is created if missing, because the copy in loadingData needs the
		// directory to exist.
		DB_PATH = "/data/data/com.talrorel.student/databases/";
		DB = DB_PATH + "zipArea.db";
 
		File destDir = new File(DB_PATH);
		if (!destDir.exists()) {// 目录不存在 则创建文件夹
			destDir.mkdirs();
		}
 
		loadingData();
 
	}

	/**
	 * Static handler holding only a weak reference to the activity. On a message it uploads the XG
	 * device token and the device model to DEVICEUPDATE and shows errorStr in a toast when
	 * errorCode is not "0".
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<HomeActivity> mActivity;
		HandlerExtension(HomeActivity activity) {
			mActivity = new WeakReference<HomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HomeActivity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new HomeActivity();
			}
			if (msg != null) {
				// The token is read on the handler's thread before the background task starts, and
				// the task captures it as a final value.
				final String deviceToken = XGPushConfig.getToken(theActivity);

				task = new AsyncTask<String, String, Map<String,Object>>() {
					@Override
					protected Map<String, Object> doInBackground(String... args) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("devicetoken", deviceToken);

						map.put("deviceinfo", android.os.Build.MODEL);
						Map<String, Object> mapnew;		
						try {
							mapnew = com.talrorel.student.vender.common.JsonUtils.getMapForUrlWithDefaultHeader(Constant.DEVICEUPDATE,0, map, null);
						
						} catch (Exception e) {
							mapnew = com.talrorel.student.vender.common.ErrorToastUtils.errorString2map(e.getMessage());
						}
						return mapnew;
					}
			           		
					@Override
					protected void onPostExecute(Map<String, Object> result) {
						super.onPostExecute(result);
						// Comparing against ""+value turns a missing errorCode into "null", which
						// also shows the toast.
						if(!"0".equals(""+result.get("errorCode"))) {
							Toast.makeText(mActivity.get(), ""+result.get("errorStr"), Toast.LENGTH_SHORT).show();
						}
					}
				};
				task.execute("");
				
			}
		}
	}
    
	/**
	 * Copies the bundled database into DB_PATH on a background thread, and only if zipArea.db is
	 * absent. An IOException is printed, and nothing follows the copy.
	 */
	private void loadingData() {

		datatask = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... args) {

				File destFile = new File(DB);
				if (!destFile.exists()) {
					try {
						FileUtils.copyDataBase(HomeActivity.this, DB_PATH);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
			}
		};
		datatask.execute("");
	}

	/**
	 * Lets other screens reach this activity to call showIndex or goToTimerActivity.
	 */
	public static HomeActivity getInstance(){
		return mInstance;
	}

	/**
	 * Tab switch for other screens. Indexes 0 to 3 pass the same profile gate as onClick, index 4
	 * always switches, index 3 also hides the badge, and any other value does nothing.
	 */
	public void showIndex(int index){
		switch (index){
			case 0:
				if(!flag&&notice.length()>0){
					new AlertDialog.Builder(this).setTitle("温馨提示").setMessage
							("您当前的"+notice+"没有填写,请先完善资料!").setPositiveButton("确定"
							,new
							DialogInterface
									.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									goToUserDetail();
								}
							}).show();
					if(currentIndex != 4){
						lastIndex = currentIndex;
						currentIndex = 4;
						updateNavigate();
					}
					return;
				}
				if(currentIndex != 0){
					lastIndex = currentIndex;
					currentIndex = 0;
					updateNavigate();
				}
				break;
			case 1:
				if(!flag&&notice.length()>0){
					new AlertDialog.Builder(this).setTitle("温馨提示").setMessage
							("您当前的"+notice+"没有填写,请先完善资料!").setPositiveButton("确定"
							,new
							DialogInterface
									.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									goToUserDetail();
								}
							}).show();
					if(currentIndex != 4){
						lastIndex = currentIndex;
						currentIndex = 4;
						updateNavigate();
					}
					return;
				}
				if(currentIndex != 1){
					lastIndex = currentIndex;
					currentIndex = 1;
					updateNavigate();
				}
				break;
			case 2:
				if(!flag&&notice.length()>0){
					new AlertDialog.Builder(this).setTitle("温馨提示").setMessage
							("您当前的"+notice+"没有填写,请先完善资料!").setPositiveButton("确定"
							,new
							DialogInterface
									.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									goToUserDetail();
								}
							}).show();
					if(currentIndex != 4){
						lastIndex = currentIndex;
						currentIndex = 4;
						updateNavigate();
					}
					return;
				}
				if(currentIndex != 2){
					lastIndex = currentIndex;
					currentIndex = 2;
					updateNavigate();
				}
				break;
			case 3:
				if(!flag&&notice.length()>0){
					new AlertDialog.Builder(this).setTitle("温馨提示").setMessage
							("您当前的"+notice+"没有填写,请先完善资料!").setPositiveButton("确定"
							,new
							DialogInterface
									.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									goToUserDetail();
								}
							}).show();
					if(currentIndex != 4){
						lastIndex = currentIndex;
						currentIndex = 4;
						updateNavigate();
					}
					return;
				}
				if(currentIndex != 3){
					lastIndex = currentIndex;
					currentIndex = 3;
					updateNavigate();
				}
				noticeText.setVisibility(View.GONE);
				break;
			case 4:
				if(currentIndex != 4){
					lastIndex = currentIndex;
					currentIndex = 4;
					updateNavigate();
				}
				break;

			default:
				break;
		}
	}

    /**
     * Opens the profile detail screen from the gate dialog's confirm button.
     */
    private void goToUserDetail(){
        Intent intent = new Intent(this,DatumActivity.class);
        startActivity(intent);
    }

	/**
	 * Requests a RongIM token and connects only on HTTP 200 with resultCode 0 and a result object.
	 * All failure callbacks do nothing, so isSuccessConnect stays false and the next onResume
	 * tries again.
	 */
	private void getMyToken(){
		RongCloudHttpClient rongCloudHttpClient = new RongCloudHttpClient();
		rongCloudHttpClient.rongCloudToken(new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode==200){
					int resultCode = response.optInt("resultCode");
					if(resultCode==0){
						JSONObject jsonObject =  response.optJSONObject("result");
						if(jsonObject!=null){
							rongyunToken=jsonObject.optString("token");
							connectToRongyun();
						}

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray
					errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
					errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * An incorrect token triggers a fresh getMyToken, which reconnects if the new request
	 * succeeds. Errors are ignored.
	 */
	private void connectToRongyun(){
		if (rongyunToken.length()>0){
			RongIM.connect(rongyunToken, new RongIMClient.ConnectCallback() {

				@Override
				public void onSuccess(String arg0) {
					isSuccessConnect = true;

				}

				@Override
				public void onError(RongIMClient.ErrorCode arg0) {

				}

				@Override
				public void onTokenIncorrect() {
					getMyToken();
				}
			});
		}
	}

	/**
	 * Pairs a tab's label and icon so one call toggles the selected state of both.
	 */
	class ViewHolder {

        TextView tv;
        ImageView iv;
        public ViewHolder(TextView tv, ImageView iv) {
            this.tv = tv;
            this.iv = iv;
        }

        public void setSelected(boolean b) {
            this.tv.setSelected(b);
            this.iv.setSelected(b);
        }
    }

	/**
	 * Only results from TimerActivity with RESULT_OK switch tabs. A missing "index" extra defaults
	 * to the bag tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_TIEMR_ID && resultCode == RESULT_OK){
			int index = data.getIntExtra("index", 0);
			showIndex(index);
		}
	}

	public void goToTimerActivity(){
		Intent intent = new Intent(this,TimerActivity.class);
		startActivityForResult(intent,REQUEST_TIEMR_ID);
	}

	/**
	 * Runs on the Timer's thread and moves to the UI thread, because timerDetail starts an
	 * AsyncTask and touches views.
	 */
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					timerDetail();
				}
			});
		}

	}

	/**
	 * Shared slot holding the most recently started request. Every request method overwrites it.
	 */
	private static AsyncTask<String, String, Map<String, Object>> task = null;

	/**
	 * Polls TIMERGETMYLASTTIMER and syncs local state. A timerStatus other than 0 or 3 stops
	 * everything and clears the timer. Status 0 or 3 loads the server's timer into floatView and
	 * starts it. A missing results map or status resets the timer state.
	 */
	private void timerDetail(){
		task = new AsyncTask<String, String, Map<String, Object>>() {
		      
			@Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... args) {
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> mapnew;
                try {
                    mapnew = com.talrorel.student.vender.common.JsonUtils.getMapForUrlWithDefaultHeader(Constant.TIMERGETMYLASTTIMER, 1, map, null);
                } catch ( JsonTransformException e) {
                    mapnew = com.talrorel.student.vender.common.ErrorToastUtils.errorString2map(e.getMessage());
                }
                return mapnew;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                if("0".equals(""+result.get("errorCode"))) {
                	Map<String, Object> map = (Map<String, Object>) result.get("results");
                	if (map != null &&  map.get("timerStatus")!= null){
                		if (Integer.parseInt(""+map.get("timerStatus"))!=0 && Integer.parseInt(""+map.get("timerStatus"))!=3){
							isAllowClassPush = true;
							refreshAllPush();
                			getMyDevice();
                			stopPush();
                			floatView.studyStatus = false;
                            timeId="";
                            hasPush = false;
                            if (serviceIntent!=null){
                                stopService(serviceIntent);
                            }
                            if (serviceStudyIntent!=null){
                                stopService(serviceStudyIntent);
                            }
                			// Status 1 compares the stored timer id with the server's id, so the
                			// finished dialog appears once per finished timer. After that the id
                			// is saved and later polls stay quiet.
                			if (Integer.parseInt(""+map.get("timerStatus"))==1){
                            	UserInfoResult o = UserInfoUtils.getUserInfo(getApplicationContext());
								if(o.getTimeId()!=Integer.parseInt("" + map.get("id"))){
									showTimeDialog();
                                    UserInfoResult info = new UserInfoResult();
                                    info.setTimeId(Integer.parseInt(""+map.get("id")));
                                    UserInfoUtils.saveUserInfo(getApplicationContext(),info);
								}
							}
                		}else{
                			if(Integer.parseInt(""+map.get("timerStatus"))==3) {
                				// Each status-3 poll replaces the sign-in dialog, and trickAdd(3)
                				// is reported only on the first one.
                				showStartClassDialog(map);
								if(!isPush){
									isPush = true;
									trickAdd(3);
								}
							}
							floatView.stopTimer();
                			floatView.timerType = Integer.parseInt("" + map.get("timerType"));
                			// maxCount falls back to 60 when timeLong is absent.
                			if (map.get("timeLong")==null) {
								floatView.maxCount = 60;
							}else{
								floatView.maxCount = Integer.parseInt(""+map.get("timeLong"));
							}
                			if (floatView.timerType ==11 || floatView.timerType==21){
								// A negative remaining time for a study timer is reported to
								// TIMERSTOP as unsuccessful and is not loaded into studyCount.
								// Other timer types put the remainder into timerCount.
								long mm = Integer.parseInt(""+map.get("timeLongRemain"));
								if (mm>=0){
									floatView.studyCount = mm;
								}else {
									stopTimer(false);
								}
							}else{
								floatView.timerCount = Integer.parseInt(""+map.get("timeLongRemain"));
							}
                			// A type-11 timer suppresses RongIM notifications through
                			// refreshAllPush.
                			if (floatView.timerType ==11){
								isAllowClassPush = false;
								refreshAllPush();
							}
							timeId=""+map.get("id");
                			startTimer();
                			floatView.studyStatus = true;
                		}
                	}else{
                		floatView.studyStatus = false;
                        timeId="";
                        hasPush = false;
						floatView.stopTimer();
						isAllowClassPush = true;
						refreshAllPush();
                	}
                }
            }
        };
        task.execute("");
	}

	/**
	 * Acts only while isAllowPush is true. Once class mode clears it, a later isAllowClassPush of
	 * true does not restore it, and only getMyDevice can set it back.
	 */
	private void refreshAllPush(){
		if(isAllowPush){
			if (!isAllowClassPush){
				isAllowPush = false;
			}else {
				isAllowPush = true;
			}
		}
	}
	/**
	 * Plan-finished dialog. "去查看" opens TimerActivity for a result, and both buttons clear show.
	 */
	private void showTimeDialog(){
		if (!show){
			show = true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示").setMessage("您的学习计划已完成，是否开始新的计划？")
				.setNegativeButton("去查看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToTimerActivity();
						show = false;
					}
				}).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				show = false;
			}
		});
		builder.show();
	}
	/**
	 * Only a kick by another client starts the logout path.
	 */
	@Override
	public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus
                                  connectionStatus) {
        if(connectionStatus== RongIMClient.ConnectionStatusListener.ConnectionStatus
				.KICKED_OFFLINE_BY_OTHER_CLIENT)    {
			Message.obtain(mLogout).sendToTarget();
		}
    }
	/**
	 * Inner handler created on the main thread. A message runs showDialog, which logs out and
	 * shows a toast.
	 */
	@SuppressLint("HandlerLeak")
	private class HandlerLogoutExtension extends Handler {
		WeakReference<HomeActivity> mActivity;
		HandlerLogoutExtension(HomeActivity activity) {
			mActivity = new WeakReference<HomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HomeActivity theActivity = mActivity.get();
			if (theActivity == null) {
				new HomeActivity();
			}
			if (msg != null) {
				showDialog();
			}
		}
	}
	private void showDialog(){
		LoginOut();
		Toast.makeText(this, "您的账号在别的设备登录了，您被迫下线" , Toast.LENGTH_SHORT).show();
	}
	/**
	 * Clears login and user info in both UserInfoUtils stores and resets StudentManager to empty
	 * objects. It then stops the timer, logs out of RongIM and opens LoginActivity.
	 */
	private void login() {

		UserInfoUtils.clearLoginInfo(this);
		UserInfoUtils.clearUserInfo(this);
		com.talrorel.student.xxjx.common.model.UserInfoUtils.clearLoginInfo(this);
		com.talrorel.student.xxjx.common.model.UserInfoUtils.clearUserInfo(this);
		StudentManager.getInstance().setUserInfoData(new com.talrorel.student.xxjx.common.bean.UserInfoData());
		StudentManager.getInstance().setUserHeaderInfoResult(new UserHeaderInfoResult());
		isSuccessConnect = false;
		floatView.stopTimer();
		RongIM.getInstance().getRongIMClient().logout();

		isSuccessConnect =false;
		floatView.stopTimer();
		RongIM.getInstance().getRongIMClient().logout();
		startActivity(new Intent(this,LoginActivity.class));
	}
	/**
	 * Calls USERLOGOUT on the server, then runs login() whatever errorCode comes back. Local state
	 * is therefore cleared even when the request fails.
	 */
	private void LoginOut(){
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... args) {
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> mapnew;
				try {
					mapnew = com.talrorel.student.vender.common.JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERLOGOUT, 1, map, null);
					Log.e("","\u6ce8\u9500\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"+mapnew);
				} catch ( JsonTransformException e) {
					e.printStackTrace();
					mapnew = com.talrorel.student.vender.common.ErrorToastUtils.errorString2map(e.getMessage());
				}
				return mapnew;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if("0".equals(""+result.get("errorCode"))) {

				}
				login();
			}
		};

		task.execute("");
	}

	/**
	 * TimerBtn tick callback. The bag tab shows whole minutes plus one, so 125 s shows "3分钟". A
	 * study timer finishing shows the completion dialog and reports success. The text is cleared
	 * when no timer is active.
	 */
	@Override
	public void updateTime(long timeSecond) {
		 Log.e(com.talrorel.student.xxjx.common
                .Constant.TAG , "--HomeActivity-- updateTime " );
		if (bag!=null){
			 if(floatView.studyStatus){
				 if(getInstance().floatView!=null){
					 if(floatView.timerType ==11 || floatView.timerType==21){
						 bag.timeText.setText(getInstance()
                                 .floatView.studyCount / 60 + 1 + "分钟");
						 // Fires when studyCount equals exactly 1. Any class sign-in dialog is
						 // dismissed first, so the finished dialog is not shown on top of it.
						 if(getInstance().floatView.studyCount==1){
                             if(!show){
                                 show = true;
                             }
							 try{
								 if(classDialog!=null){
									 classDialog.dismiss();
									 classBuilder = null;
								 }
							 }catch (Exception e){

							 }
                             AlertDialog.Builder builder = new AlertDialog.Builder(this);
                             builder.setTitle("温馨提示").setMessage("您的学习计划已完成，是否开始新的计划？")
                                     .setNegativeButton("去查看", new DialogInterface
                                             .OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which)
                                         {
                                             goToTimerActivity();
                                             show = false;
                                         }
                                     }).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     show = false;
                                 }
                             });
                             builder.show();
							 // Saving the finished id means the next status-1 poll finds the same
							 // id and skips its own dialog.
							 if (timeId.length()>0){
								 UserInfoResult info = new UserInfoResult();
								 info.setTimeId(Integer.parseInt(""+timeId));
								 UserInfoUtils.saveUserInfo(getApplicationContext(),info);
							 }
							 stopTimer(true);
						 }
					 }else {
						 bag.timeText.setText(getInstance()
                                 .floatView.timerCount / 60 + 1 + "分钟");
					 }
				 }
			 }else{
				 bag.timeText.setText("");
			 }
		 }
	}
	/**
	 * Reports the end of the timer to TIMERSTOP with issuccess "1" or "0". The response is not
	 * acted on. The public no-argument stopTimer is the one that stops the local timer.
	 */
	private void stopTimer(final boolean success){
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... args) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (success){
					map.put("issuccess","1");
				}else {
					map.put("issuccess","0");
				}
				Map<String, Object> mapnew;
				try {
					mapnew = com.talrorel.student.vender.common.JsonUtils.getMapForUrlWithDefaultHeader(Constant.TIMERSTOP, 0, map, null);
				} catch ( JsonTransformException e) {
					mapnew = com.talrorel.student.vender.common.ErrorToastUtils.errorString2map(e.getMessage());
				}
				return mapnew;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if("0".equals(""+result.get("errorCode"))) {

				}
			}
		};
		task.execute("");
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
        // Releases a player once playback completes.
        mp.release();
		
	}

	/**
	 * Holds at most one class sign-in dialog. A new one dismisses the old, and errors from
	 * dismissing are swallowed.
	 */
	private Dialog classDialog;
	private AlertDialog.Builder classBuilder;
	/**
	 * Asks whether to sign in now. "签到" confirms the timer whose id came with this poll, and "取消"
	 * just closes the dialog.
	 */
	private void showStartClassDialog(final Map<String, Object> map){
		try{
			if(classDialog!=null){
				classDialog.dismiss();
				classBuilder = null;
			}
		}catch (Exception e){

		}

        classBuilder = new AlertDialog.Builder(this);
        classDialog = classBuilder.setTitle("温馨提示").setMessage("上课模式开启，是否现在去签到？")
                .setNegativeButton("签到", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm(map.get("id") + "");
                    }
                }).setPositiveButton("取消", null).show();
	}

	/**
	 * Posts the timer id to TIMERCONFIRM. Success opens TimerActivity; any error clears
	 * studyStatus.
	 */
	private void confirm(final String timerId){
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... args) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id",timerId);
				Map<String, Object> mapnew;
				try {
					mapnew = com.talrorel.student.vender.common.JsonUtils.getMapForUrlWithDefaultHeader(Constant.TIMERCONFIRM, 0, map, null);
				} catch ( JsonTransformException e) {
					mapnew = com.talrorel.student.vender.common.ErrorToastUtils.errorString2map(e.getMessage());
				}
				return mapnew;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if("0".equals(""+result.get("errorCode"))) {
					goToTimerActivity();
				}else {
					floatView.studyStatus = false;
				}
			}
		};
		task.execute("");
	}

	/**
	 * Reports the given event type to TRICKADD, sent as a string. The result is ignored.
	 */
	private void trickAdd(final int type){
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... args) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tricktype",""+type);
				Map<String, Object> mapnew;
				try {
					mapnew = com.talrorel.student.vender.common.JsonUtils.getMapForUrlWithDefaultHeader(Constant.TRICKADD, 0, map, null);
				} catch ( JsonTransformException e) {
					mapnew = com.talrorel.student.vender.common.ErrorToastUtils.errorString2map(e.getMessage());
				}
				return mapnew;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
			}
		};
		task.execute("");
	}

	@Override
	public boolean onReceived(io.rong.imlib.model.Message message, int i) {
			// The callback can arrive off the UI thread, so getMsg is posted to the UI thread,
			// which owns the badge view.
			new Thread() {
				public void run() {
					HomeActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							getMsg();
						}
					});
				}
			}.start();

		// 不允许推送时返回true，由本页处理而不弹出通知
		return !isAllowPush;
	}
	/**
	 * On the circle tab the badge stays hidden. On any other tab it is shown, and its animation is
	 * cleared and restarted for every message.
	 */
	private void getMsg(){
        if (currentIndex==3){
            noticeText.setVisibility(View.INVISIBLE);
        }else{
            noticeText.setVisibility(View.VISIBLE);
            noticeText.clearAnimation();
            Animation mAnimation = AnimationUtils.loadAnimation(this,R.anim.notice_anim);
            noticeText.setAnimation(mAnimation);
            mAnimation.start();
        }
    }
	@Override
	public boolean onReceivePushMessage(PushNotificationMessage
                                                pushNotificationMessage) {
		// Returns false for every push message.
		return false;
	}

	/**
	 * Fetches device push settings from DEVICEGET. isSound and isShake are parsed but change
	 * nothing. A deny list containing 31 disables RongIM notifications, and any other non-empty
	 * list enables them.
	 */
	public void getMyDevice() {
			task = new AsyncTask<String, String, Map<String, Object>>() {

					@Override
					protected void onPreExecute() {

							super.onPreExecute();
					}

					@Override
					protected Map<String, Object> doInBackground(String... args) {
							Map<String, Object> map = new HashMap<>();
							Map<String, Object> mapnew;
							try {
								mapnew = com.talrorel.student.vender.common.JsonUtils.getMapForUrlWithDefaultHeader(Constant.DEVICEGET, 1, map, null);
								Log.e("","\u6211\u7684\u8bbe\u5907\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002"+mapnew);
							} catch ( JsonTransformException e) {
								mapnew = com.talrorel.student.vender.common.ErrorToastUtils.errorString2map(e.getMessage());
							}
							return mapnew;
					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {
							super.onPostExecute(result);
							if("0".equals(""+result.get("errorCode"))) {
									Map<String, Object> map = (Map<String, Object>) result.get("results");
											Log.e("","map\u96c6\u5408\u6570\u636e............................."+map);
									if (Integer.parseInt(""+map.get("isSound"))!=0){
									}
									if (Integer.parseInt(""+map.get("isShake"))!=0){
									}
									List<String> typeList = new ArrayList<>();
									List<String> types = (List<String>)map.get("denyPushTypesLocal");
									for (int i = 0; i < types.size(); i++) {
						                 // Each entry is turned into a string, so a number 31 and
						                 // the text "31" both match the contains check below. An
						                 // empty list leaves isAllowPush unchanged.
						                 typeList.add(""+types.get(i));
										}
									if (typeList!=null && typeList.size()>0){
										if (typeList.contains(""+31)){
											isAllowPush = false;
										}else {
											isAllowPush = true;
										}
									}
							}
					}
			};
			task.execute("");
	}

	/**
	 * Reads self-study sound and vibration settings. 1 means on and any other value off. Both on
	 * gives builder 5, sound only 7, vibration only 6, and neither 8 (lights only).
	 */
	private void loadVoiceData(){

		task = new AsyncTask<String, String, Map<String,Object>>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... args) {
				Map<String, Object> map = new HashMap<>();
				Map<String, Object> mapnew;
				try {
					mapnew = com.talrorel.student.vender.common.JsonUtils.getMapForUrlWithDefaultHeader(Constant.SETTINGGETMYSETTING, 1, map, null);
				} catch ( JsonTransformException e) {
					mapnew = com.talrorel.student.vender.common.ErrorToastUtils.errorString2map(e.getMessage());
				}
				return mapnew;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
			   if("0".equals(""+result.get("errorCode"))) {
				   Map<String, Object> map = (Map<String, Object>) result.get("results");

				   boolean voice;
				   if (Integer.parseInt(""+map.get("soundInSelfStudy"))==1){
					   voice = true;
				   }else{
					   voice = false;
				   }

				   boolean shake;
				   if (Integer.parseInt(""+map.get("shakeInSelfStudy"))==1){
					   shake = true;
				   }else{
					   shake = false;
				   }
				   if (voice && shake){
					   localPushStyle = 5;
				   }else if (voice && !shake){
					   localPushStyle = 7;
				   }else if(!voice && shake){
					   localPushStyle = 6;
				   }else {
					   localPushStyle = 8;
				   }

			   }

			}
		};
		task.execute("");
	}

	/**
	 * Any UPDATE_LISTVIEW broadcast triggers an immediate timerDetail poll outside the five-minute
	 * schedule.
	 */
	public class MsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("",""+intent);
			timerDetail();
		}
	}

}
