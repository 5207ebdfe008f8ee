/*
 * Runs the app's five-tab home screen and ties it to login state, push notifications, the RongIM
 * chat connection, a study-timer poll and tab badges. onCreate builds the tab fragments and radio
 * buttons, registers with EventBus, a broadcast receiver, XG push and the RongIM listeners, then
 * reads any push payload from the launch intent. onResume checks the session and, when a student
 * is logged in, starts async requests for badges, push settings, notification style and the RongIM
 * token, and starts a Timer that calls loadTimerStatus at once and then every five minutes.
 * loadTimerStatus writes the server's timer state into the shared HomeHelper singleton, which
 * drives the timer services, a local completion notification and the countdown text in updateTime.
 * Both logout paths clear stored login data, reset timer state and open LoginActivity. The static
 * instance and activeTask fields are shared with the nested handlers.
 */
package com.talrorel.student.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.account.LoginActivity;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.common.AppPrefs;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.database.XGCustomMessageData;
import com.talrorel.student.common.database.XGCustomMsgController;
import com.talrorel.student.common.rongyun.RYReceiveUnreadCountChangedListener;
import com.talrorel.student.common.rongyun.UnreadCount;
import com.talrorel.student.common.rongyun.UnreadCountManager;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.common.xg.XGMessageEvent;
import com.talrorel.student.home.bag.BagFragment;
import com.talrorel.student.home.circle.CircleFragment;
import com.talrorel.student.home.course.CourseFragment;
import com.talrorel.student.home.course.rongmessage.CustomerMessage;
import com.talrorel.student.home.found.FoundFragment;
import com.talrorel.student.home.me.MeFragment;
import com.talrorel.student.home.me.ProfileActivity;
import com.talrorel.student.vender.AppStopService;
import com.talrorel.student.vender.StudyService;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.ActivityRouter;
import com.talrorel.student.vender.common.DateFormatUtil;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.common.ResultHolder;
import com.talrorel.student.vender.home.HomeHelper;
import com.talrorel.student.vender.home.TimerListener;
import com.talrorel.student.vender.preferences.SessionPrefs;
import com.talrorel.student.vender.preferences.UserInfo2;
import com.talrorel.student.vender.timer.FailActivity;
import com.talrorel.student.vender.timer.TimerActivity;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.network.RongCloudTokenApi;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.notification.PushNotificationMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity itself is the listener for tab checks, media completion, fragment callbacks,
 * HomeHelper ticks (updateTime), RongIM connection status, incoming RongIM messages and RongIM
 * push messages, so all of these callbacks change the same fields.
 */
@SuppressLint("NewApi")
public class HomeActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, RadioGroup.OnCheckedChangeListener,
        CourseFragment.OnFragmentInteractionListener, FoundFragment.OnFragmentInteractionListener,
        MeFragment.OnFragmentInteractionListener, TimerListener, RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener, RongIMClient.OnReceivePushMessageListener {
    private static final String logTag = HomeActivity.class.getSimpleName();
    /**
     * Set to the newest activity in onCreate and handed out by getInstance; updateTime reads
     * homeTimer through it, so it must be set before the first timer tick.
     */
    private static HomeActivity instance = null;
    /**
     * Becomes true only in the RongIM connect success callback; onResume asks for a new token only
     * while it is false, and logout2 sets it back to false.
     */
    public boolean connected = false;

    private RadioGroup navigateGroup;
    private LinearLayout contentLayout;
    private MediaPlayer mediaPlayer;
    private FragmentManager fragmentManager;
    /**
     * Stays empty until the token response has been parsed; connectRong does nothing while it is
     * empty.
     */
    private String rongToken = "";
    /**
     * Cleared in onResume and in the dismiss listener of the completion dialog; the dialog code
     * sets it when it shows a completion prompt.
     */
    private boolean dialogShowing = false;
    /**
     * Shared HomeHelper singleton that holds timer type, remaining time and the active flag; this
     * activity registers as its listener so ticks arrive in updateTime.
     */
    public HomeHelper homeTimer = null;
    private TextView circleNoticeView;
    private TextView bagNoticeView;
    private TextView studyNoticeView;
    private TextView foundNoticeView;
    private TextView meNoticeView;

    public final int defaultTab = 1;
    /**
     * Used as a switch case label in reconnectHandler, which works because a final int set from a
     * constant is a compile-time constant.
     */
    private final int requestTimeout = 1000;

    /**
     * Filled in onCreate only when the launch intent carries ispush; handlePush reads its "t" and
     * "v" entries.
     */
    private Map<String, Object> pushData;
    /**
     * While this is false and incompleteField is non-empty, onCheckedChanged ignores the chosen
     * tab, shows a prompt and forces the "me" tab (index 4).
     */
    private boolean profileComplete = false;
    private boolean sessionValid = false;
    /**
     * Makes reportTrickType(3) run at most once until logout2 clears it, even though the
     * five-minute poll can see timer status 3 many times.
     */
    private boolean timerDoneShown = false;
    /**
     * Decides the return value of onReceived and is set from the "31" entry of the server's deny
     * list; updatePushAllowed also changes it while a timer runs.
     */
    public boolean receiveMessages = true;
    /**
     * True when no timer of type 11 is running; updatePushAllowed reads it to decide whether
     * incoming messages are muted.
     */
    public boolean timerIdle = true;
    /**
     * Records that receiveMessages was switched off by a running timer and not by the user
     * setting, so updatePushAllowed can switch it back on when the timer ends.
     */
    private boolean timerMuted = false;
    /**
     * Each Message is bound to the handler that created it, so sending it runs that handler's
     * handleMessage on the main thread, because the handler was created there.
     */
    Message pushRegisterMessage = null;//消息Message
    Message kickedMessage = null;
    Message placeholderMessage = null;

    /**
     * Name of a missing profile field for the prompt in onCheckedChanged; onResume clears it on
     * each logged-in resume.
     */
    private String incompleteField = "";
    /**
     * Makes scheduleCompletionNotification schedule only one local notification per plan;
     * loadTimerStatus clears it when there is no plan or the plan has finished.
     */
    private boolean localNotifyScheduled = false;
    /**
     * Id of the running plan as text; updateTime saves it to SessionPrefs when the countdown ends
     * so a later poll does not show the finished dialog again.
     */
    private String currentTimerId = "";
    private boolean pushLaunch = false;
    /**
     * Builder id used by the local completion notification; valid values are the ids 5 to 8
     * registered in registerPushNotificationBuilders and chosen in loadNotificationSettings.
     */
    public int notificationStyleId = 5;
    private Handler handler;
    /**
     * Index order must match radioButtons and the tab cases in onCheckedChanged: 0 bag, 1 course,
     * 2 found, 3 circle, 4 me.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();  //fragment列表
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    /**
     * currentTab is the visible fragment index and previousTab the one to hide; previousTab is -1
     * until the first switch and is reset to -1 in logout2.
     */
    private int currentTab = 0;
    private int previousTab = -1;

    private Intent studyServiceIntent;
    private Intent appStopIntent;
    /**
     * Recreated on each logged-in onResume after the old ones are cancelled, and cancelled in
     * onDestroy, so at most one poll schedule runs.
     */
    private TimerTick updateTask;
    private Timer updateTimer;
    /**
     * Static and overwritten by every request method and by TokenHandler, so it refers only to the
     * most recently started request.
     */
    private static AsyncTask<String, String, Map<String, Object>> activeTask;//定义异步任务变量
    AsyncTask<String, Void, Boolean> dbCopyTask;
    BagFragment bagFragment;
    private RadioButton studyRadio;
    /**
     * Directory of the app's database files with a trailing slash, so appending a file name gives
     * a full path.
     */
    private String databaseDir;
    private String zipAreaPath;

    /**
     * Required by the fragment interaction interfaces; no fragment callback causes any action
     * here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * setIntent makes later getIntent calls, such as handleCourseMainIntent in onResume, see the
     * extras of the new intent and not the original launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Maps the checked button to a tab index, saves the old index in previousTab for
     * switchFragment to hide, and skips the switch when that tab is already shown.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Profile guard: whichever button was checked, the user gets a prompt whose button opens
        // ProfileActivity, and the "me" tab is shown.
        if (!profileComplete && incompleteField.length() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("您当前的" + incompleteField + "没有填写,请先完善资料!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openProfile();
                        }
                    })
                    .show();
            if (currentTab != 4) {
                previousTab = currentTab;
                currentTab = 4;
                switchFragment();
            }
        } else {
            // Button to index: rbt_bag 0, rbt_study 1, rbt_found 2, rbt_contact 3, rbt_me 4; these
            // indices select entries in fragments.
            switch (checkedId) {
                case R.id.rbt_bag:
                    if (currentTab != 0) {
                        previousTab = currentTab;
                        currentTab = 0;
                        switchFragment();
                    }
                    break;
                case R.id.rbt_study:
                    if (currentTab != 1) {
                        previousTab = currentTab;
                        currentTab = 1;
                        switchFragment();
                    }
                    break;
                case R.id.rbt_found:
                    if (currentTab != 2) {
                        previousTab = currentTab;
                        currentTab = 2;
                        switchFragment();
                    }
                    break;
                case R.id.rbt_contact:
                    if (currentTab != 3) {
                        previousTab = currentTab;
                        currentTab = 3;
                        switchFragment();
                    }
                    break;
                case R.id.rbt_me:
                    if (currentTab != 4) {
                        previousTab = currentTab;
                        currentTab = 4;
                        switchFragment();
                    }
                    break;
            }
        }
    }

    //切换fragment
    private void switchFragment() {
        // Fragments other than tab 0 are added to R.id.content the first time they are chosen and
        // shown afterwards, and the previous one is hidden, not removed, so its state survives.
        // Example: moving from tab 0 to tab 2 for the first time hides the bag fragment and adds
        // the found fragment. commitAllowingStateLoss keeps the commit from throwing after the
        // state has been saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragments.get(currentTab).isAdded()) {
            //先隐藏之前的fragment, 如果没有添加当前页面
            transaction.hide(fragments.get(previousTab)).add(R.id.content, fragments.get(currentTab)).commitAllowingStateLoss();
        } else {
            //隐藏之前的fragment，显示当前页面
            transaction.hide(fragments.get(previousTab)).show(fragments.get(currentTab)).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells XG push and Umeng analytics that this screen has paused; onResume makes the
        // matching MobclickAgent.onResume call.
        XGPushManager.onActivityStoped(this);
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFragments must run before initViews because initViews checks a radio button, which
        // calls onCheckedChanged and may use fragmentManager and fragments. handleCourseMainIntent
        // must come after initViews because it uses studyRadio.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        instance = this;
        //activity管理初始化
        ActivityStack.getInstance().pushActivity(this);
        initFragments();    //初始化fragment
        initViews();
        initDatabasePath();
        handleCourseMainIntent();

        // The TokenHandler message is sent from the push registration callback below, so the
        // device token upload starts only after XG registration has finished.
        pushRegisterMessage = new TokenHandler().obtainMessage();//推送消息
        kickedMessage = new ToastHandler().obtainMessage();//被挤出消息

        // Registering this activity as listener routes HomeHelper time updates to updateTime.
        homeTimer = HomeHelper.getInstance();
        homeTimer.setListener(this);

        XGPushConfig.enableDebug(HomeActivity.this, true);
        // The receiver listens for a custom action and reloads timer state; onDestroy unregisters
        // it.
        notificationReceiver = new XGNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talrorel.student.XG_NOTIFICATION");
        registerReceiver(notificationReceiver, filter);

        // Success and failure both send pushRegisterMessage, so the device upload in TokenHandler
        // is tried whatever the registration outcome.
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                pushRegisterMessage.sendToTarget();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                pushRegisterMessage.sendToTarget();
            }
        });
        // Registers the notification builders before any local notification is scheduled with one
        // of their ids.
        registerPushNotificationBuilders();
        RongIM.getInstance().getRongIMClient();
        // Registers this activity for RongIM connection changes, incoming messages and push
        // arrivals, which go to onChanged, onReceived and onReceivePushMessage.
        RongIMClientWrapper.setConnectionStatusListener(this);
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setOnReceivePushMessageListener(this);//推送到达监听
        // Both service intents are kept in fields because startTimerService, stopTimerService and
        // loadTimerStatus stop or start the same components.
        appStopIntent = new Intent(this, AppStopService.class);
        studyServiceIntent = new Intent(this, StudyService.class);

        // Any exception here, such as no extras or a missing "push" entry, is swallowed and leaves
        // pushData null; handlePush later catches the error that follows.
        try {
            pushLaunch = getIntent().getBooleanExtra("ispush", false);
            if (pushLaunch)//推送时的跳转
                pushData = ((ResultHolder) getIntent().getExtras().getSerializable("push")).getMap();
        } catch (Exception e) {

        }
        // Badge views read by badgeHandler and updateUnreadBadge; they are looked up after
        // setContentView so findViewById can find them.
        bagNoticeView = (TextView) findViewById(R.id.notice_bag);
        studyNoticeView = (TextView) findViewById(R.id.notice_study);
        foundNoticeView = (TextView) findViewById(R.id.notice_found);
        circleNoticeView = (TextView) findViewById(R.id.notice_circle);
        meNoticeView = (TextView) findViewById(R.id.notice_me);
    }

    /**
     * Button order in radioButtons must match the order of fragments because showIndex and
     * initViews select buttons by tab index.
     */
    public void initViews() {
        navigateGroup = (RadioGroup) this.findViewById(R.id.rg_navigate);
        navigateGroup.setOnCheckedChangeListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_main);
        radioButtons.add((RadioButton) findViewById(R.id.rbt_bag));
        radioButtons.add((RadioButton) findViewById(R.id.rbt_study));
        radioButtons.add((RadioButton) findViewById(R.id.rbt_found));
        radioButtons.add((RadioButton) findViewById(R.id.rbt_contact));
        radioButtons.add((RadioButton) findViewById(R.id.rbt_me));
        // Checking the button fires onCheckedChanged; with currentTab already 0 and the bag button
        // checked, no fragment switch happens.
        radioButtons.get(currentTab).setChecked(true);
        studyRadio = (RadioButton) findViewById(R.id.rbt_study);
    }

    /**
     * Launch code 200 in "courseMain" selects the study tab; the extra is then set to -1 so that
     * later resumes do not switch tabs again.
     */
    private void handleCourseMainIntent() {
        if (200 == getIntent().getIntExtra("courseMain", -1)) {
            getIntent().putExtra("courseMain", -1);
            studyRadio.setChecked(true);
        }
    }

    //初始化fragment
    public void initFragments() {
        // Clearing the list first keeps repeated calls from adding duplicates; only tab 0 is added
        // now and the rest are added on demand by switchFragment.
        fragmentManager = getSupportFragmentManager();
        fragments.clear();
        bagFragment = BagFragment.newInstance("", "");
        CourseFragment courseFragment = CourseFragment.newInstance("", "");
        FoundFragment foundFragment = FoundFragment.newInstance("", "");
        CircleFragment circleFragment = CircleFragment.newInstance("", "");
        MeFragment meFragment = MeFragment.newInstance("", "");
        fragments.add(bagFragment);
        fragments.add(courseFragment);
        fragments.add(foundFragment);
        fragments.add(circleFragment);
        fragments.add(meFragment);
        currentTab = 0;
        fragmentManager.beginTransaction().add(R.id.content, fragments.get(currentTab)).commitAllowingStateLoss();
    }

    /**
     * Registers XG builders 5 to 8, all auto-cancelling: 5 uses all defaults, 6 vibration only, 7
     * sound only, 8 lights only; loadNotificationSettings picks one of these ids.
     */
    private void registerPushNotificationBuilders() {
        XGCustomPushNotificationBuilder style5 = new XGCustomPushNotificationBuilder();
        style5.setDefaults(Notification.DEFAULT_ALL).setFlags(Notification.FLAG_AUTO_CANCEL);
        XGPushManager.setPushNotificationBuilder(this, 5, style5);

        // 这个是震动 Builder
        XGCustomPushNotificationBuilder style6 = new XGCustomPushNotificationBuilder();
        style6.setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_AUTO_CANCEL);
        XGPushManager.setPushNotificationBuilder(this, 6, style6);
        // 这个是声音 Builder
        XGCustomPushNotificationBuilder style7 = new XGCustomPushNotificationBuilder();
        style7.setDefaults(Notification.DEFAULT_SOUND).setFlags(Notification.FLAG_AUTO_CANCEL);
        XGPushManager.setPushNotificationBuilder(this, 7, style7);
        // 这个是灯光 Builder
        XGCustomPushNotificationBuilder style8 = new XGCustomPushNotificationBuilder();
        style8.setDefaults(Notification.DEFAULT_LIGHTS).setFlags(Notification.FLAG_AUTO_CANCEL);
        XGPushManager.setPushNotificationBuilder(this, 8, style8);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing dialogShowing on each resume means an earlier dialog that was never dismissed
        // cannot keep the flag set.
        dialogShowing = false;
        String exit = AppPrefs.getInstance().getExit();
        // Treated as logged in only when a session exists and the stored exit flag is empty; a
        // session with no student record goes through unregisterAndLogout, and the other cases go
        // to LoginActivity.
        if (null != StudentDataManager.getInstance().getSession()
                && TextUtils.isEmpty(exit)) {
            // 用户已登录
            if (null == StudentDataManager.getInstance().getStudent()) {
                // 没有学生信息，注销
                unregisterAndLogout(false);
            } else {
                // The following requests run in parallel as separate AsyncTasks; each one
                // overwrites activeTask.
                StudentDataManager.getInstance().getWaterMark(this);
                // 开始各种异步调用
                refreshCustomMessageBadges();
                loadPushSettings();
                loadNotificationSettings();
                if (!connected) {
                    requestRongToken();
                }
                // Cancels the old Timer and task before making new ones so that repeated resumes
                // do not stack several polling schedules.
                if (updateTimer != null) {
                    updateTimer.cancel();
                    updateTimer = null;
                }
                updateTimer = new Timer();
                if (updateTask != null) {
                    updateTask.cancel();
                }
                updateTask = new TimerTick();
                // Delay 0 and period 5 * 60 * 1000 = 300000 ms: timer status is polled at once and
                // then every five minutes.
                updateTimer.schedule(updateTask, 0, 5 * 60 * 1000);

                // 检查以恢复homeTimer中的状态
                if (null == homeTimer) {
                    // Restores the singleton reference in case homeTimer was set to null somewhere
                    // else.
                    homeTimer = HomeHelper.getInstance();
                }

                // 清空具有依赖性的变量
                incompleteField = "";
                // 检查页面跳转
                handleCourseMainIntent();
            }
        } else {
            // The exit flag is cleared so that the next resume after a login is judged by the
            // session alone; LoginActivity starts with request code 1, which onActivityResult does
            // not act on.
            AppPrefs.getInstance().setExit("");
            // 用户尚未登录，跳转登录
            Intent login = new Intent(this, LoginActivity.class);
            startActivityForResult(login, 1);
        }

        // Umeng analytics resume call, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);

        // The flag is cleared before routing so that a push launch is handled only once, on the
        // first resume.
        if (pushLaunch) {
            pushLaunch = false;
            handlePush();
        }
    }

    @SuppressWarnings("unchecked")
    private void handlePush() {
        // "t" is parsed as the route type and "v" passed as text; for example t = "3" and v = "42"
        // call navigate(this, 3, "42"). A null pushData or a non-numeric "t" throws, and the error
        // is only printed.
        try {
            ActivityRouter.navigate(this, Integer.parseInt("" + pushData.get("t")),
                    "" + pushData.get("v"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * updateTime does not read its argument, so this just redraws the countdown from the current
     * HomeHelper state.
     */
    public void refreshTime() {
        updateTime(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void startTimerService() {
        // For timer types 11 and 21 the end time is now plus remainingSeconds rounded to the
        // nearest minute (+30 s). Example: at 14:50 with 1770 s left, (1770 + 30) / 60 = 30
        // minutes, endMin = (50 + 30) % 60 = 20 and endHour = (14 + 80 / 60) % 24 = 15, so 15:20.
        // Type 11 then starts AppStopService and every other type starts StudyService.
        homeTimer.refreshState();
        Calendar cal = Calendar.getInstance();
        int curHour = cal.get(Calendar.HOUR_OF_DAY);
        int curMin = cal.get(Calendar.MINUTE);
        if (homeTimer.timerType == 11 || homeTimer.timerType == 21) {
            // 计算计划结束的时刻
            int endHour = (curHour + (curMin + (int) (homeTimer.remainingSeconds + 30L) / 60) / 60) % 24;
            int endMin = (curMin + (int) (homeTimer.remainingSeconds + 30L) / 60) % 60;
            scheduleCompletionNotification(endHour, endMin);
        }
        if (homeTimer.timerType == 11) {
            startService(appStopIntent);
        } else {
            startService(studyServiceIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and cancels the poll Timer before teardown, then removes receivers,
        // listeners and any pending RongIM reconnect so nothing calls back into the destroyed
        // activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        super.onDestroy();
        unregisterReceiver(notificationReceiver);
        EventBus.getDefault().unregister(this);
        //activity管理移除
        ActivityStack.getInstance().popActivity(this);
        fragments.clear();
        reconnectHandler.removeCallbacks(reconnectRunnable);
    }

    public void stopTimerService() {
        // Resets the shared timer state, removes the scheduled completion notification, opens
        // FailActivity for timer type 21 with supervise type 31, and stops the service that
        // matches the timer type, as startTimerService chose it.
        homeTimer.resetState();
        clearLocalNotifications();
        if (homeTimer.timerType == 21 && homeTimer.superviseType == 31) {
            Intent intent = new Intent(this, FailActivity.class);
            startActivity(intent);
        }
        if (homeTimer.timerType == 11) {
            stopService(appStopIntent);
        } else {
            stopService(studyServiceIntent);
        }
    }

    public void clearLocalNotifications() {
        XGPushManager.clearLocalNotifications(this);
    }

    /**
     * Schedules one XG local notification at hour:min for the current plan; localNotifyScheduled
     * blocks further calls until loadTimerStatus clears it.
     */
    public void scheduleCompletionNotification(int hour, int min) {
        if (!localNotifyScheduled) {
            localNotifyScheduled = true;
            XGLocalMessage msg = new XGLocalMessage();
            msg.setType(1);
            msg.setTitle("想学就学");
            msg.setContent("您的学习计划已完成，是否开始新的计划？");

            Calendar endDay = Calendar.getInstance();
            // Times compared as minutes since midnight: if the end is earlier than now the
            // notification goes on the next day. Example: now 23:50 (1430), end 00:20 (20), 20 <
            // 1430, so tomorrow; an end equal to the current minute stays today.
            if (hour * 60 + min < endDay.get(Calendar.HOUR_OF_DAY) * 60 + endDay.get(Calendar.MINUTE)) {
                endDay.add(Calendar.DATE, 1);
            }
            msg.setDate(DateFormatUtil.formatDate(endDay.getTime()));
            msg.setHour("" + hour);
            msg.setMin("" + min);
            msg.setBuilderId(notificationStyleId);
            msg.setStyle_id(0);
            XGPushManager.addLocalNotification(this, msg);
        }
    }

    @SuppressLint("SdCardPath")
    private void initDatabasePath() {
        // Uses the directory that getDatabasePath gives for zipArea.db and creates it if needed,
        // because the asset copy writes into it.
        databaseDir = getDatabasePath("zipArea.db").getParent() + "/";
        zipAreaPath = databaseDir + "zipArea.db";

        File dbDir = new File(databaseDir);
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }

        copyZipArea();
    }

    private void copyZipArea() {

        // Runs off the main thread: copies the asset database when zipArea.db is missing, and when
        // it exists deletes and copies it again only if CommonUtils.getDbVersion() returns 37.
        // Copy failures are printed and the task still returns null.
        dbCopyTask = new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                File zipArea = new File(zipAreaPath);
                if (!zipArea.exists()) {
                    // 不存在则拷贝
                    try {
                        IoUtils.copyAssetDatabase(HomeActivity.this,
                                databaseDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 如果已经存在了，那么需要检测数据库版本信息
                    int dbVersion = CommonUtils.getDbVersion();
                    if (dbVersion == 37) {
                        // 删除原文件并拷贝新文件
                        zipArea.delete();

                        try {
                            IoUtils.copyAssetDatabase(HomeActivity.this,
                                    databaseDir);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean obj) {
                super.onPostExecute(obj);
            }

        };
        dbCopyTask.execute("");
    }

    /**
     * Returns the most recently created HomeActivity, or null before the first onCreate.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Checking the button fires onCheckedChanged, which does the tab switch; m must be 0 to 4 or
     * the list lookup throws.
     */
    public void showIndex(int m) {
        radioButtons.get(m).setChecked(true);
    }// 选择了页面的下标

    private void openProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    private void requestRongToken() {
        // Requests a RongIM token and connects on success. optInt gives 0 for a missing
        // "resultCode" and optString gives "" for a missing "token", so a response without a token
        // leads to no connect attempt.
        RongCloudTokenApi api = new RongCloudTokenApi();
        api.rongCloudToken(new JsonCallback() {
            @Override
            public void onResponse(Object response, int statusCode) {
                parseJson((JSONObject) response, statusCode);
            }

            public void parseJson(JSONObject response, int statusCode) {

                if (null != response
                        && 0 == response.optInt("resultCode")) {
                    JSONObject result = response.optJSONObject("result");
                    if (null == result) {
                        return;
                    }
                    rongToken = result.optString("token");
                    connectRong();
                }
            }

        });
    }

    private void connectRong() {
        // A successful connect registers the unread-count listener for private conversations and
        // sets connected; a rejected token retries after 500 ms through reconnectRunnable, which
        // requests a new token; other errors are only logged.
        if (rongToken.length() > 0) {
            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

                @Override
                public void onError(RongIMClient.ErrorCode arg0) {
                    Log.e(ApiConfig.appName, "-----RongIMClient.ErrorCode--" + arg0);
                }

                @Override
                public void onSuccess(String arg0) {
                    // 连接成功后，设置接收未读消息数变化的监听器
                    Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                            Conversation.ConversationType.PRIVATE
                    };
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                            new RYReceiveUnreadCountChangedListener(), conversationTypes);

                    connected = true;
                }

                @Override
                public void onTokenIncorrect() {
                    // Token 无效，稍后重新获取 Token 再连接
                    reconnectHandler.postDelayed(reconnectRunnable, 500);
                }


            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 (TimerActivity) is handled; a RESULT_OK result may choose a tab
        // through its "index" extra, which defaults to 0.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                showIndex(data.getIntExtra("index", 0));
            }
        }
    }

    public void openTimerActivity() {
        // The top activity only serves as the intent's context; the result still comes back to
        // this activity's onActivityResult with code 1000.
        Intent toTimer = new Intent(ActivityStack.getInstance().getTopActivity(), TimerActivity.class);
        startActivityForResult(toTimer, 1000);
    }

    private void loadTimerStatus() {
        // Polls the last timer and sorts the result into three cases: no timer or no timerStatus
        // means idle, status 0 or 3 means running, and any other status means finished. The
        // background step turns request errors into an error map, so onPostExecute always receives
        // a map.
        activeTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> args = new HashMap<>();
                Map<String, Object> resultMap = null;
                try {
                    resultMap = JsonUtil.request(ApiConfig.myLastTimerUrl, 1, args, null);
                } catch (RequestException requesterror) {
                    String message = requesterror.getMessage();
                    resultMap = MessageUtil.buildErrorMap(message);
                }
                return resultMap;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // errorCode is compared as text, so both an Integer 0 and the string "0" count as
                // success.
                String resultCode = "" + result.get("errorCode");
                if ("0".equals(resultCode)) {
                    Map<String, Object> resultInfo = (Map<String, Object>) result.get("results");
                    // No plan: clears the plan id and notification flag, resets HomeHelper and
                    // marks the timer idle so incoming messages can be allowed again.
                    if (resultInfo == null || resultInfo.get("timerStatus") == null) {
                        // 无自习计划
                        homeTimer.timerActive = false;
                        currentTimerId = "";
                        localNotifyScheduled = false;
                        homeTimer.resetState();
                        timerIdle = true;
                        updatePushAllowed();
                    } else if (Integer.parseInt("" + resultInfo.get("timerStatus")) == 0
                            || Integer.parseInt("" + resultInfo.get("timerStatus")) == 3) {
                        // 计划中
                        if (Integer.parseInt("" + resultInfo.get("timerStatus")) == 3) {
                            // Status 3 also shows the sign-in dialog on every poll, while the
                            // trick report is sent only once per login.
                            showSignInDialog(resultInfo);
                            if (!timerDoneShown) {
                                timerDoneShown = true;
                                reportTrickType(3);
                            }
                        }
                        homeTimer.resetState();
                        homeTimer.timerType = Integer.parseInt("" + resultInfo.get("timerType"));
                        // Plan length defaults to 60 minutes when the server sends no timeLong.
                        if (resultInfo.get("timeLong") == null) {
                            homeTimer.timeLongMinutes = 60;
                        } else {
                            homeTimer.timeLongMinutes = Integer.parseInt("" + resultInfo.get("timeLong"));
                        }
                        // Types 11 and 21 count down in seconds and the others in minutes; a
                        // negative seconds value is reported to the server as a failed plan
                        // instead of being stored.
                        if (homeTimer.timerType == 11 || homeTimer.timerType == 21) {
                            long secondsRemain = Integer.parseInt("" + resultInfo.get("timeLongRemain"));
                            if (secondsRemain >= 0) {
                                homeTimer.remainingSeconds = secondsRemain;
                            } else {
                                reportSignInResult(false);
                            }
                        } else {
                            homeTimer.remainingMinutes = Integer.parseInt("" + resultInfo.get("timeLongRemain"));
                        }
                        // Only type 11 marks the timer as not idle, which mutes incoming messages
                        // through updatePushAllowed.
                        if (homeTimer.timerType == 11) {
                            timerIdle = false;
                            updatePushAllowed();
                        }
                        // The plan id is stored before startTimerService so updateTime can save it
                        // when the countdown ends; timerActive is set last.
                        currentTimerId = "" + resultInfo.get("id");
                        startTimerService();
                        homeTimer.timerActive = true;
                    } else {
                        // 自习完成
                        timerIdle = true;
                        // Finished plan: messages are allowed again, push settings are reloaded so
                        // the user's own choice applies, the local notification is removed and
                        // both services are stopped.
                        updatePushAllowed();
                        loadPushSettings();
                        clearLocalNotifications();
                        homeTimer.timerActive = false;
                        currentTimerId = "";
                        localNotifyScheduled = false;
                        // 停止服务
                        if (appStopIntent != null) {
                            stopService(appStopIntent);
                        }
                        if (studyServiceIntent != null) {
                            stopService(studyServiceIntent);
                        }
                        // Status 1 shows the finished dialog only when a saved plan id exists and
                        // differs from this one, then saves the new id. Example: saved 12, server
                        // 15 gives a dialog and saves 15; the next poll sees 15 and shows nothing.
                        // With no saved id (0) no dialog is shown.
                        if (Integer.parseInt("" + resultInfo.get("timerStatus")) == 1) {
                            int meCompleted = 0;
                            if (SessionPrefs.getTimerInfo(getApplicationContext()) != null) {
                                meCompleted = SessionPrefs.getTimerInfo(getApplicationContext()).getTimeId();
                            }
                            if (meCompleted != 0 && meCompleted != Integer.parseInt("" + resultInfo.get("id"))) {
                                showTimerDoneDialog();
                                //标记恢复
                                UserInfo2 me = new UserInfo2();
                                me.setTimeId(Integer.parseInt("" + resultInfo.get("id")));
                                SessionPrefs.saveTimerInfo(getApplicationContext(), me);
                            }
                        }
                    }
                }
            }
        };

        activeTask.execute("");
    }

    /**
     * Acts only while messages are allowed or were muted by a timer: a running timer sets
     * receiveMessages false and timerMuted true, an idle one sets them back. If the user setting
     * already turned messages off (both false), nothing changes. Example: true/false plus a
     * running timer gives false/true, and idle afterwards gives true/false again.
     */
    private void updatePushAllowed()
    {
        if (receiveMessages || timerMuted)
        {
            if (!timerIdle)
            {
                receiveMessages = false;
                timerMuted = true;
            } else
            {
                receiveMessages = true;
                timerMuted = false;
            }
        }
    }

    private void showTimerDoneDialog()
    {
        if (!dialogShowing)
        {
            dialogShowing = true;
        }

        // Shown on the top activity so it also appears over other screens; the left button opens
        // TimerActivity and the right button only closes it.
        Bundle args = new Bundle();
        args.putString("title", "温馨提示");
        args.putString("message", "您的学习计划已完成，是否开始新的计划？");
        args.putString("left", "去查看");
        args.putString("right", "知道了");
        ConfirmDialogFragment timerDoneDialog = (ConfirmDialogFragment) ConfirmDialogFragment
                .instantiate(ActivityStack.getInstance().getTopActivity(), ConfirmDialogFragment.class.getName(),
                        args);
        timerDoneDialog.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onLeftClicked(DialogFragment dialog)
            {
                openTimerActivity();
            }

            @Override
            public void onRightClicked(DialogFragment dialog)
            {
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialog)
            {
            }
        });
        timerDoneDialog.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
            @Override
            public void onDismissed()
            {
                dialogShowing = false;
            }
        });
        timerDoneDialog.show(ActivityStack.getInstance().getTopActivity());
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus arg0) {
        Log.e(ApiConfig.appName, "---onChange--" + arg0);
        // Being logged out by another device unregisters and logs out with showLogin true, so
        // LoginActivity gets the "loginOut" extra.
        if (arg0 == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            unregisterAndLogout(true);
        }
    }

    // 点击返回键，退到后台
    @Override
    public void onBackPressed() {
        // Moving the task to the back keeps this activity alive instead of finishing it, so
        // timers, listeners and the RongIM connection continue.
        boolean successfully = moveTaskToBack(true);
        if (successfully) {
            Log.e(logTag, "onBackPressed ");
        }
    }

    @SuppressLint("HandlerLeak")
    private class ToastHandler extends Handler {
        // 被挤下线弹
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                showKickedOffline();
            }
        }
    }

    private void showKickedOffline() {
        // 被其他客户端挤下线
        unregisterAndLogout(false);
        Toast.makeText(ActivityStack.getInstance().getTopActivity(),
                "您的账号在别的设备登录了，您被迫下线", Toast.LENGTH_SHORT)
                .show();
    }

    private void logout2(boolean showLogin) {
        // Clears stored login and user data and the session flags, then goes back to tab 0.
        // showIndex(0) may switch fragments through onCheckedChanged, and the tab fields are then
        // set to 0 and -1 so the next switch starts fresh.
        SessionPrefs.clearLoginInfo(this);
        SessionPrefs.clearUserInfo(this);
        sessionValid = false;
        profileComplete = false;
        showIndex(0);
        currentTab = 0;
        previousTab = -1;
        timerDoneShown = false;

        connected = false;
        homeTimer.resetState();
        // The RongIM logout is skipped when no client exists, so this path also works before any
        // connect.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().logout();
        }

        Log.e(ApiConfig.appName, "---home-login----");
        Intent login = new Intent(this, LoginActivity.class);
        // The "loginOut" extra is added only for the kicked-offline path.
        if (showLogin) {
            login.putExtra("loginOut", "out");
        }
        startActivity(login);
    }

    private void unregisterAndLogout(final boolean showLogin) {


        // Removes local notifications and registers push under the "*" account, then calls the
        // logout API; logout2 runs whatever the server returns, so local logout never waits on a
        // successful server call.
        XGPushManager.clearLocalNotifications(StudentApplication.getCurrentApplication().getApplicationContext());
        XGPushManager.registerPush(getApplicationContext(), "*");
        activeTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> args = new HashMap<>();
                Map<String, Object> resultMap = null;
                try {
                    resultMap = JsonUtil.request(ApiConfig.logOutUrl, 1, args, null);
                    Log.e("", "\u6ce8\u9500\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + resultMap);
                } catch (RequestException requesterror) {
                    requesterror.printStackTrace();
                    String message = requesterror.getMessage();
                    resultMap = MessageUtil.buildErrorMap(message);
                }
                return resultMap;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                String resultCode = "" + result.get("errorCode");
                if ("0".equals(resultCode)) {
                    // 成功，退出登录
                    logout2(showLogin);// 退出登录
                } else {
                    logout2(showLogin);
                }

            }

        };

        activeTask.execute("");
    }

    /**
     * Created once by showSignInDialog and reused; updateTime dismisses it when the countdown
     * finishes.
     */
    ConfirmDialogFragment signInDialog;
    @Override
    public void updateTime(long time) {
        Log.e(ApiConstants.defaultUserRole,"--HomeActivity-- updateTime ");
        if(bagFragment != null) {
            if (homeTimer.timerActive) {
                if (getInstance().homeTimer != null) {
                    if (homeTimer.timerType == 11 || homeTimer.timerType == 21) {
                        bagFragment.timeText.setText(getInstance().homeTimer.remainingSeconds / 60 + 1 + "分钟");
                        if (getInstance().homeTimer.remainingSeconds == 1L) {
                            if (!dialogShowing) {
                                dialogShowing = true;
                            }

                            // Dismissing an already closed dialog may throw; the exception is
                            // ignored so the finished dialog still appears.
                            try {
                                if (null != signInDialog) {
                                    signInDialog.dismiss();
                                }
                            } catch (Exception e) {

                            }
                            Bundle args = new Bundle();
                            args.putString("title", "温馨提示");
                            args.putString("message", "您的学习计划已完成，是否开始新的计划？");
                            // Button roles are swapped compared with showTimerDoneDialog: here the
                            // right button opens TimerActivity and the left one only closes the
                            // dialog.
                            args.putString("left", "知道了");
                            args.putString("right", "去查看");
                            ConfirmDialogFragment timerDoneDialog = (ConfirmDialogFragment) ConfirmDialogFragment
                                    .instantiate(this, ConfirmDialogFragment.class.getName(), args);
                            timerDoneDialog.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
                                @Override
                                public void onLeftClicked(DialogFragment dialog)
                                {
                                }

                                @Override
                                public void onRightClicked(DialogFragment dialog)
                                {
                                    openTimerActivity();

                                }

                                @Override
                                public void onEmptyAreaClicked(DialogFragment dialog)
                                {
                                }
                            });
                            timerDoneDialog.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
                                @Override
                                public void onDismissed()
                                {
                                    dialogShowing = false;
                                }
                            });
                            timerDoneDialog.show(this);
                            // Saving the plan id here lets the status-1 check in loadTimerStatus
                            // find the same id and skip a second finished dialog.
                            if (currentTimerId.length() > 0) {
                                UserInfo2 me = new UserInfo2();
                                me.setTimeId(Integer.parseInt("" + currentTimerId));
                                SessionPrefs.saveTimerInfo(getApplicationContext(), me);
                            }

                            reportSignInResult(true);
                        }
                    } else {
                        bagFragment.timeText.setText(getInstance().homeTimer.remainingMinutes / 60 + 1 + "分钟");
                    }
                }
            } else {
                bagFragment.timeText.setText("");
            }
        }
    }

    /**
     * Sends the plan stop result as issuccess "1" or "0"; the response is not used.
     */
    private void reportSignInResult(final boolean success)
    {

        activeTask = new AsyncTask<String, String, Map<String, Object>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params)
            {
                Map<String, Object> resultMap = null;
                Map<String, Object> argsMap = new HashMap<>();
                if (success)
                {
                    argsMap.put("issuccess", "1");
                } else
                {
                    argsMap.put("issuccess", "0");
                }
                try
                {
                    resultMap = JsonUtil.request(ApiConfig.timerStopUrl,
                            0, argsMap, null);
                } catch (RequestException requesterror)
                {
                    String message = requesterror.getMessage();
                    resultMap = MessageUtil.buildErrorMap(message);
                }
                return resultMap;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result)
            {
                super.onPostExecute(result);
                String resultCode = "" + result.get("errorCode");
                if ("0".equals(resultCode))
                {
                    // 操作成功
                }
            }
        };

        activeTask.execute("");
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Releases the player when playback ends, so a finished player cannot be started again.
        player.release();
    }

    /**
     * Updated on every call so that the reused dialog's sign-in button always uses the latest plan
     * id.
     */
    private String signInTimerId = "";

    /**
     * Builds the dialog only once; the right button signs in with signInTimerId and the left
     * button opens TimerActivity, and each call shows it again on the top activity.
     */
    private void showSignInDialog(final Map<String, Object> stopInfo) {
        signInTimerId = "" + stopInfo.get("id");
        if(null == signInDialog)
        {
            Bundle args = new Bundle();
            args.putString("title", "温馨提示");
            args.putString("message", "上课模式开启，是否现在去签到？");
            args.putString("left", "取消");
            args.putString("right", "签到");
            signInDialog = (ConfirmDialogFragment) ConfirmDialogFragment
                    .instantiate(ActivityStack.getInstance().getTopActivity(), ConfirmDialogFragment.class.getName(),
                            args);
            signInDialog.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onLeftClicked(DialogFragment dialog)
                {
                    openTimerActivity();
                }

                @Override
                public void onRightClicked(DialogFragment dialog)
                {
                    signIn(signInTimerId);
                }

                @Override
                public void onEmptyAreaClicked(DialogFragment dialog)
                {
                }
            });
            signInDialog.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
                @Override
                public void onDismissed()
                {
                }
            });

        }
        signInDialog.show(ActivityStack.getInstance().getTopActivity());
    }

    /**
     * Confirms sign-in for the given plan id; success opens TimerActivity and failure sets
     * timerActive false, so updateTime clears the countdown text.
     */
    private void signIn(final String timeId) {

        activeTask = new AsyncTask<String, String, Map<String, Object>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params)
            {
                Map<String, Object> resultMap = null;
                Map<String, Object> argsMap = new HashMap<>();
                argsMap.put("id", timeId);
                try
                {
                    resultMap = JsonUtil.request(ApiConfig.timerConfirmUrl,
                            0, argsMap, null);
                } catch (RequestException requesterror)
                {
                    String message = requesterror.getMessage();
                    resultMap = MessageUtil.buildErrorMap(message);
                }
                return resultMap;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result)
            {
                super.onPostExecute(result);
                String resultCode = "" + result.get("errorCode");
                if ("0".equals(resultCode))
                {
                    // 操作成功
                    openTimerActivity();
                } else
                {
                    homeTimer.timerActive = false;
                }
            }
        };

        activeTask.execute("");
    }

    /**
     * Reports the trick type to the server; the response is not checked.
     */
    private void reportTrickType(final int trickType) {
        activeTask = new AsyncTask<String, String, Map<String, Object>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params)
            {
                Map<String, Object> resultMap = null;
                Map<String, Object> argsMap = new HashMap<>();
                try
                {
                    argsMap.put("tricktype", trickType + "");
                    resultMap = JsonUtil.request(ApiConfig.trickAddUrl,
                            0, argsMap, null);
                } catch (RequestException requesterror)
                {
                    String message = requesterror.getMessage();
                    resultMap = MessageUtil.buildErrorMap(message);
                }
                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result)
            {
                super.onPostExecute(result);
            }
        };

        activeTask.execute("");
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        // Turns a custom RongIM message into a stored record. targetId and msgId must be numeric
        // strings or Integer.valueOf throws. msgType maps to function: 1 to 4, 2 to 5, 3 to 2, 4
        // to 1, 5 to 6; other values leave function unset. The XGMessageEvent then triggers
        // refreshCustomMessageBadges through onEvent.
        if ("talrorel:CustomerMsg".equals(message.getObjectName())) {
            XGCustomMessageData data = new XGCustomMessageData();
            data.setClassId(Integer.valueOf(message.getTargetId()));
            CustomerMessage cm = (CustomerMessage) message.getContent();
            data.setModule(2); // 融云消息
            data.setMsgId(Integer.valueOf(cm.getMsgId()));


            if ("1".equals(cm.getMsgType())) {
                data.setFunction(4);
            } else if ("2".equals(cm.getMsgType())) {
                data.setFunction(5);
            } else if ("3".equals(cm.getMsgType())) {
                data.setFunction(2);
            } else if ("4".equals(cm.getMsgType())) {
                data.setFunction(1);
            } else if ("5".equals(cm.getMsgType())) {
                data.setFunction(6);
            }
            XGCustomMsgController.addOrUpdate(data);
            EventBus.getDefault().post(new XGMessageEvent(true));
        }
        // Returns false while messages are allowed and true while they are blocked by the user
        // setting or a running timer.
        if (this.receiveMessages)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns false for every RongIM push message.
     */
    @Override
    public boolean onReceivePushMessage(PushNotificationMessage arg0) {

        return false;
    }

    public void loadPushSettings()
    {
        activeTask = new AsyncTask<String, String, Map<String, Object>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params)
            {
                Map<String, Object> resultMap = null;
                Map<String, Object> argsMap = new HashMap<>();
                try
                {
                    resultMap = JsonUtil.request(ApiConfig.myDeviceUrl,
                            1, argsMap, null);
                } catch (RequestException requesterror)
                {
                    String message = requesterror.getMessage();
                    resultMap = MessageUtil.buildErrorMap(message);
                }
                return resultMap;
            }

            @SuppressLint("NewApi")
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result)
            {
                super.onPostExecute(result);
                String resultCode = "" + result.get("errorCode");
                if ("0".equals(resultCode))
                {
                    // 加载成功
                    Map<String, Object> resultInfo = (Map<String, Object>) result
                            .get("results");

                    if (Integer.parseInt("" + resultInfo.get("isSound")) != 0)
                    {
                    }
                    if (Integer.parseInt("" + resultInfo.get("isShake")) != 0)
                    {
                    }

                    List<String> denyPushTypesLocal = new ArrayList<>();
                    List<Object> denyPushTypesLocalKeys = (List<Object>) resultInfo
                            .get("denyPushTypesLocal");
                    for (int i = 0; i < denyPushTypesLocalKeys.size(); i++)
                    {
                        String s = (String) denyPushTypesLocalKeys.get(i);
                        s = "" + s;
                        denyPushTypesLocal.add(s);
                    }
                    if (null != denyPushTypesLocal
                            && denyPushTypesLocal.size() > 0)
                    {
                        if (denyPushTypesLocal.contains("31"))
                        {
                            receiveMessages = false;
                        } else
                        {
                            receiveMessages = true;
                        }
                    }
                }
            }
        };

        activeTask.execute("");
    }

    private void loadNotificationSettings()
    {
        activeTask = new AsyncTask<String, String, Map<String, Object>>()
        {

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params)
            {
                Map<String, Object> resultMap = null;
                Map<String, Object> argsMap = new HashMap<>();
                try
                {
                    resultMap = JsonUtil.request(ApiConfig.mySettingUrl,
                            1, argsMap, null);
                } catch (RequestException requesterror)
                {
                    String message = requesterror.getMessage();
                    resultMap = MessageUtil.buildErrorMap(message);
                }
                return resultMap;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result)
            {
                super.onPostExecute(result);
                String resultCode = "" + result.get("errorCode");
                if ("0".equals(resultCode))
                {
                    // 加载成功
                    Map<String, Object> resultInfo = (Map<String, Object>) result
                            .get("results");
                    boolean sound = false;
                    boolean shake = false;
                    if (Integer.parseInt("" + resultInfo.get("soundInSelfStudy")) == 1)
                    {
                        sound = true;
                    }
                    if (Integer.parseInt("" + resultInfo.get("shakeInSelfStudy")) == 1)
                    {
                        shake = true;
                    }

                    if (sound && shake)
                    {
                        notificationStyleId = 5;
                    } else if (sound && !shake)
                    {
                        notificationStyleId = 7;
                    } else if (!sound && shake)
                    {
                        notificationStyleId = 6;
                    } else
                    {
                        notificationStyleId = 8;
                    }
                }
            }
        };

        activeTask.execute("");
    }

    @SuppressLint("HandlerLeak")
    private static class TokenHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg != null)
            {
                final String token = XGPushConfig
                        .getToken(ActivityStack.getInstance().getTopActivity());

                HomeActivity.activeTask = new AsyncTask<String, String, Map<String, Object>>()
                {

                    @Override
                    protected Map<String, Object> doInBackground(String... params)
                    {
                        Map<String, Object> resultMap = null;
                        Map<String, Object> argsMap = new HashMap<>();
                        try
                        {
                            argsMap.put("devicetoken", token);
                            argsMap.put("deviceinfo", Build.MODEL);
                            resultMap = JsonUtil.request(
                                    ApiConfig.deviceUpdateUrl,
                                    0, argsMap, null);
                        } catch (Exception requesterror)
                        {
                            String message = requesterror.getMessage();
                            resultMap = MessageUtil.buildErrorMap(message);
                        }
                        return resultMap;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    protected void onPostExecute(Map<String, Object> result)
                    {
                        super.onPostExecute(result);

                        String resultCode = "" + result.get("errorCode");
                        if ("0".equals(resultCode))
                        {
                            // 注册成功
                        } else
                        {
                            Toast.makeText(StudentApplication.getAppContext(),
                                    "" + result.get("errorStr"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                };

                HomeActivity.activeTask.execute("");
            }
        }
    }

    /**
     * Posted with a delay when RongIM rejects the token; it fetches a new token, which connects
     * again.
     */
    Runnable reconnectRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            /*
             * 重连，重新获得cloudToken
             */
            requestRongToken();
        }
    };

    /**
     * Runs reconnectRunnable; its handleMessage reacts only to what == requestTimeout, calling
     * handlePush when timerDoneShown is set. onDestroy removes any pending runnable.
     */
    Handler reconnectHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case requestTimeout:
                    if (timerDoneShown)
                    {
                        handlePush();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    Handler badgeHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1:
                    if (msg.arg1 > 0)
                    {
                        bagNoticeView.setVisibility(View.VISIBLE);
                    } else
                    {
                        bagNoticeView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (msg.arg1 > 0)
                    {
                        studyNoticeView.setVisibility(View.VISIBLE);
                    } else
                    {
                        studyNoticeView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    if (msg.arg1 > 0)
                    {
                        foundNoticeView.setVisibility(View.VISIBLE);
                    } else
                    {
                        foundNoticeView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    if (msg.arg1 > 0)
                    {
                        meNoticeView.setVisibility(View.VISIBLE);
                    } else
                    {
                        meNoticeView.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the java.util.Timer thread, so it moves to the UI thread before loadTimerStatus,
     * because AsyncTask must be started from the main thread.
     */
    class TimerTick extends TimerTask
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @SuppressLint("NewApi")
                @Override
                public void run()
                {
                    loadTimerStatus();
                }
            });
        }
    }

    /**
     * Receives the custom XG notification broadcast and reloads timer state at once, but only
     * while a HomeActivity is on top of ActivityStack.
     */
    public class XGNotificationReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            intent.getStringExtra("customContent");

            if (ActivityStack.getInstance().getTopActivity() instanceof HomeActivity)
            {
                loadTimerStatus();
            }
        }

    }

    private XGNotificationReceiver notificationReceiver;

    /**
     * EventBus may call this on the posting thread, so the badge update is posted to badgeHandler
     * to run on the main thread.
     */
    public void onEvent(UnreadCount event) {
        badgeHandler.post(new Runnable()
        {
            @Override
            public void run() {
                 updateUnreadBadge();
            }
        });
    }

    /**
     * Restarts the shake animation each time the unread count is positive by clearing the old
     * animation first; a count of 0 hides the circle badge.
     */
    private void updateUnreadBadge() {
        int unreadCount = UnreadCountManager.getInstance().getCount();
        if (unreadCount > 0) {
            circleNoticeView.setVisibility(View.VISIBLE);
            circleNoticeView.clearAnimation();
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.notice_anim);
            circleNoticeView.setAnimation(shakeAnimation);
            shakeAnimation.start();
        } else {
            circleNoticeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fired after onReceived stores a message, so badges always reflect the latest stored records.
     */
    public void onEvent(XGMessageEvent event) {
        refreshCustomMessageBadges();
    }

    private void refreshCustomMessageBadges() {
        // Reads all stored custom messages in the background and counts those with module 4. If
        // the query returns null, no badge message is sent. Otherwise every tab gets arg1 0 except
        // what 4, which gets that count.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int contactCount = 0;

                ArrayList<XGCustomMessageData> list = XGCustomMsgController.queryAll();
                if (list != null) {
                    for (XGCustomMessageData item : list) {
                        switch (item.getModule()) {
                            case 4:
                                contactCount++;
                                break;
                            default:
                                break;
                        }
                    }

                    // 背包
                    Message bagTab = badgeHandler.obtainMessage();
                    bagTab.what = 1;
                    bagTab.arg1 = 0;
                    badgeHandler.sendMessage(bagTab);
                    // 学习
                    Message studyTab = badgeHandler.obtainMessage();
                    studyTab.what = 2;
                    studyTab.arg1 = 0;
                    badgeHandler.sendMessage(studyTab);
                    // 发现
                    Message foundTab = badgeHandler.obtainMessage();
                    foundTab.what = 3;
                    foundTab.arg1 = 0;
                    badgeHandler.sendMessage(foundTab);
                    // 通讯圈
                    Message contactTab = badgeHandler.obtainMessage();
                    contactTab.what = 4;
                    contactTab.arg1 = contactCount;
                    badgeHandler.sendMessage(contactTab);
                    // 我
                    Message meTab = badgeHandler.obtainMessage();
                    meTab.what = 5;
                    meTab.arg1 = 0;
                    badgeHandler.sendMessage(meTab);
                }
                return null;
            }
        }.execute();
    }

}
