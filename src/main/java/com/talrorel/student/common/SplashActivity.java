/*
 * Runs the launch screen: each resume asks the application to load ad info, and 500 ms later
 * loadAdRunnable either shows an ad image with a three-second skip countdown or goes straight to
 * startUpgradeCheck. The end of the countdown, a skip tap and a return from the ad page lead there
 * too. An UpgradeInfoResponse delivered over EventBus then either shows an upgrade dialog or calls
 * checkLoginAndEnter. That method opens the user guide after a version change, logs in again with
 * stored credentials, or enters home. Login and the profile query run through callbacks that end
 * in enterHome or logoutAndEnterHome, and both of those finish this activity.
 */
package com.talrorel.student.common;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrorel.api.common.response.GetAdInfoResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.api.common.response.UpgradeInfoResponse;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.TalrorelRole;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.download.TalrorelDownloadService;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.network.ApiError;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.statistics.StatisticsManager;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.common.ResultHolder;
import com.talrorel.student.vender.preferences.SessionPrefs;
import com.talrorel.student.vender.preferences.UserInfo2;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.Map;

public class SplashActivity extends BaseActivity {


    /**
     * Set in onResume when the launch came from a push notification click, and handed to
     * HomeActivity as the ispush extra; nothing here sets it back to false.
     */
    private boolean fromPush = false;
    /**
     * Custom content of the clicked notification, parsed into a map; when there was no click or
     * parsing threw, it keeps its earlier value (null at first) and enterHome adds no push bundle.
     */
    private Map<String, Object> pushExtras;

    /**
     * Built in onCreate, which always precedes the onResume that posts loadAdRunnable, so the
     * runnable never sees it null.
     */
    private DisplayImageOptions displayOptions;

    @Bind(R.id.logo)
    ImageView mLogo;
    @Bind(R.id.iv_ad)
    ImageView mAd;
    @Bind(R.id.tv_skip)
    TextView mTextSkip;
    @Bind(R.id.rl_skip)
    RelativeLayout mLayoutSkip;

    /**
     * Replaced by a new 3000 ms timer that ticks every 1000 ms each time an ad is shown; it is
     * null until the first ad appears, which is why onPause checks it.
     */
    private SkipCountDownTimer skipTimer;

    // 广告访问完以后回到当前界面不再请求广告
    private boolean adClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用UIL加载图片, 图片加载选项
        displayOptions =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
        setContentView(R.layout.activity_splash);
        // Must come after setContentView, because the generated binder looks up the four views in
        // the inflated layout and fails when a required one is absent.
        ButterKnife.bind(this);
        // Lets onEventMainThread receive UpgradeInfoResponse events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.iv_ad)
    public void logoClick() {
        // Cancelling first keeps onFinish from starting the upgrade check while the ad page is
        // open; adClicked then makes the next onResume skip the ad reload and go directly to
        // startUpgradeCheck.
        skipTimer.cancel();
        adClicked = true;
        // 图片点击事件
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity2.class);
        GetAdInfoResponse adInfo = StudentApplication.getInstance().getAdInfo();
        // 没有当前广告信息时显示的是旧版本的广告
        String redirectUrl = adInfo != null ? adInfo.getAdRedirectUrl() : AppPrefs.getInstance().getAdWebUrlOld();
        intent.putExtra("url", redirectUrl);
        startActivity(intent);
    }

    @OnClick(R.id.rl_skip)
    public void skipClick() {
        // Cancelling keeps onFinish from calling startUpgradeCheck a second time.
        skipTimer.cancel();
        startUpgradeCheck();
    }

    // 检查升级
    public void startUpgradeCheck() {
        // Reached from the skip tap, the end of the countdown, the ad-less branches of
        // loadAdRunnable, and onResume after an ad visit; onEventMainThread drives what happens
        // next.
        UpgradeChecker.checkUpgrade(SplashActivity.this);
    }

    /**
     * Picks one of three exits, starting by comparing the stored version code with the running
     * one: with 5 stored and 6 current, it opens UserGuideActivity at position 1, stores 6 and
     * finishes, so the guide appears once per version change.
     */
    private void checkLoginAndEnter() {


        int newVerison = CommonUtils.getCurrentVersionCode();
        if (AppPrefs.getInstance().getVersionCode() != newVerison) {
            Intent intent = new Intent();
            intent.putExtra("position", 1);
            intent.setClass(this, UserGuideActivity.class);
            startActivity(intent);

            AppPrefs.getInstance().setVersionCode(newVerison);
            finish();
        } else {
            String account = AppPrefs.getInstance().getUserAccount();
            String enpass = AppPrefs.getInstance().getUserPassword();
            String pass = AppPrefs.getInstance().getExit();
            Log.e(ApiConstants.defaultUserRole, "-----exit: " + pass);
            // Automatic login runs only when the account and password are both non-empty and the
            // exit value is empty; a non-empty exit value or a missing credential goes straight to
            // enterHome.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(enpass)) {
                if (TextUtils.isEmpty(pass)) {
                    loginWithCredentials(account, enpass);
                } else {
                    enterHome();
                }
            } else {
                enterHome();
            }
        }
    }

    public void loginWithCredentials(final String account, final String password) {
        // Stored login and user data are cleared and any RongIM client connection is logged out
        // before the new login, so the attempt starts without the previous session's stored data.
        SessionPrefs.clearLoginInfo(this);
        SessionPrefs.clearUserInfo(this);
        if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null){
            RongIM.getInstance().getRongIMClient().logout();
        }
        // The same generated key is sent with the login request and later set on the returned
        // session as its md5 key.
        final String sessionKey = SecurityUtil.genSessionKey();
        final JacksonCallback<Object, Session> callback = new JacksonCallback<Object, Session>("login", this) {
            @Override
            public void onResponse(final Session session, int statusCode) {
                handleSession(session, statusCode);
            }

            public void handleSession(final Session session, int statusCode) {
                session.setMd5key(sessionKey);
                // A session without a token counts as a failed login: it shows a data-error toast,
                // then calls logoutAndEnterHome, which, unlike enterHome, passes no push flag or
                // extras to HomeActivity.
                if (!TextUtils.isEmpty(session.getToken())) {
                    getUserQuery(session);
                } else {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.request_data_exception),
                            Toast.LENGTH_SHORT).show();
                    logoutAndEnterHome();
                }
            }

            @Override
            public void onError(ApiError apiError, Exception exception, int statusCode) {
                // The toast depends on the exception type: a BusException shows its own result
                // message, an IllegalResponseException shows a generic data error, and anything
                // else shows the network-disconnected text; every error then ends in
                // logoutAndEnterHome.
                if (exception instanceof BusException) {
                    BusException e = (BusException) exception;
                    Toast.makeText(SplashActivity.this, e.getResultMsg(), Toast.LENGTH_SHORT).show();
                } else if (exception instanceof IllegalResponseException) {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.request_data_exception),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SplashActivity.this,
                            getResources().getString(R.string.network_disconnect), Toast.LENGTH_SHORT).show();
                }
                logoutAndEnterHome();
            }
        };
        // Results arrive through callback, and each of its paths ends by leaving this screen,
        // either through getUserQuery or through logoutAndEnterHome.
        AccountManager.getInstance().login(sessionKey, account, password, AppSrc.STUDENT, callback, null);
    }


    /**
     * Queries the student's own profile (TalrorelRole.SELF); any outcome, success or error, ends in
     * enterHome.
     */
    public void getUserQuery(final Session session) {
        final JacksonCallback<Object, Student> cb = new JacksonCallback<Object, Student>("query", this) {
            @Override
            public void onResponse(Student student, int statusCode) {
                handleStudent(student, statusCode);
            }

            public void handleStudent(Student student, int statusCode) {
                // On success, the student and session are kept in StudentDataManager and saved to
                // preferences, push is registered under the student's uuid, and a new UserInfo2 is
                // saved.
                if (student != null) {
                    StudentDataManager.getInstance().setStudentUserInfo(student);
                    StudentDataManager.getInstance().setSession(session);
                    XGPushManager.registerPush(getApplicationContext(), student.getUuid());
                    UserInfoPreferences.getInstance().saveSession(session);
                    UserInfoPreferences.getInstance().saveStudent(student);
                    UserInfo2 userInfo2 = new UserInfo2();
                    SessionPrefs.saveUserInfo(SplashActivity.this, userInfo2);
                    enterHome();
                    // Runs after enterHome because finish does not return early; clearing the exit
                    // value keeps automatic login on for the next launch as long as the
                    // credentials stay stored.
                    AppPrefs.getInstance().setExit("");
                } else {
                    Toast.makeText(SplashActivity.this, getResources().getString(R.string.request_data_exception),
                            Toast.LENGTH_SHORT).show();
                    enterHome();
                }
            }

            @Override
            public void onError(ApiError apiError, Exception exception, int statusCode) {
                super.onError(apiError, exception, statusCode);
                // 查询出错，依旧进入首页
                enterHome();
            }
        };
        AccountManager.getInstance().queryUser(session, "", TalrorelRole.SELF, cb);
    }

    /**
     * EventBus calls this on the main thread. A null response, or an isUpgrade flag that is null
     * or false, leads directly to checkLoginAndEnter; only an explicit true shows the upgrade
     * dialog.
     */
    public void onEventMainThread(final UpgradeInfoResponse upgradeInfo) {
        if (upgradeInfo == null) {
            checkLoginAndEnter();
        } else if (upgradeInfo.getIsUpgrade() != null && upgradeInfo.getIsUpgrade()) {
            UpgradeChecker.showUpgradeDialog(this, upgradeInfo, new ConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onLeftClicked(DialogFragment dialog) {
                }

                @Override
                public void onRightClicked(DialogFragment dialog) {
                    // Confirming starts the download service with the new version and its URL;
                    // what follows is decided when the dialog is dismissed.
                    Intent intent = new Intent(SplashActivity.this, TalrorelDownloadService.class);
                    intent.putExtra("ver", upgradeInfo.getVer());
                    intent.putExtra("url", upgradeInfo.getUrl());
                    startService(intent);
                }

                @Override
                public void onEmptyAreaClicked(DialogFragment dialog) {
                    // A tap outside closes the dialog only when the mandatory flag is present and
                    // false; with a null flag, isOptional is false and the dialog stays open.
                    boolean isOptional = upgradeInfo.getIsMndtry() != null && !upgradeInfo.getIsMndtry() ? true : false;
                    if (isOptional) {
                        dialog.dismiss();
                    }
                }
            }, new ConfirmDialogFragment.ConfirmDismissListener() {
                @Override
                public void onDismissed() {
                    // A mandatory upgrade closes the splash without entering the app; any other
                    // flag, null included, goes on to checkLoginAndEnter. So a null flag blocks
                    // outside taps but does not block entry after a dismissal.
                    boolean isMandatory = upgradeInfo.getIsMndtry() != null && upgradeInfo.getIsMndtry() ? true : false;
                    if (isMandatory) {
                        finish();
                    } else {
                        // 对话框消失后进入主界面
                        checkLoginAndEnter();
                    }
                }
            });
        } else {
            checkLoginAndEnter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 进入主界面
    private void enterHome() {
        // Carries the push flag and, when present, the parsed push map to HomeActivity; finishing
        // afterwards removes the splash so that back does not return to it.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("ispush", fromPush);
        if (pushExtras != null) {
            Bundle pushBundle = new Bundle();
            // HomeActivity receives the map wrapped in a ResultHolder under the key push.
            pushBundle.putSerializable("push", new ResultHolder(pushExtras));
            intent.putExtras(pushBundle);
        }
        startActivity(intent);
        finish();
    }

    private void logoutAndEnterHome() {
        // Clears the session both in preferences and in StudentDataManager, then opens home
        // without push data.
        UserInfoPreferences.getInstance().cleanSession();
        StudentDataManager.getInstance().clearSession();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Device info is captured on every resume, not once per launch.
        StatisticsManager.getInstance().captureDeviceInfo();

        // 隐藏图片和文字
        mLayoutSkip.setVisibility(View.GONE);
        mAd.setVisibility(View.GONE);
        // adClicked is never cleared, so after one ad visit every later resume takes the else
        // branch.
        if (!adClicked) {
            // 先加载广告信息
            StudentApplication.getInstance().loadAdInfo();
            // The runnable reads getAdInfo 500 ms later without waiting any further on the load;
            // onPause removes it if the screen is left first.
            handler.postDelayed(loadAdRunnable, 500);

        } else {
            // Returning from the ad page shows the image again without a countdown and moves on to
            // the upgrade check.
            mAd.setVisibility(View.VISIBLE);
            startUpgradeCheck();
        }

        // 注册信鸽推送
        XGPushManager.registerPush(getApplicationContext());


        // onActivityStarted returns a result when this start came from a notification click; a
        // parse failure only prints the stack trace, which leaves fromPush true and pushExtras
        // unchanged.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            fromPush = true;
            try {
                pushExtras = JsonUtil.parseJson(click.getCustomContent());
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad flow is posted again from onResume, so any pending load and countdown stop here.
        handler.removeCallbacks(loadAdRunnable);
        // skipTimer exists only once an ad has been shown, hence the null check.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        // Pairs with onActivityStarted in onResume.
        XGPushManager.onActivityStoped(this);
    }

    /**
     * 自定义定时器
     *
     */
    class SkipCountDownTimer extends CountDownTimer {


        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds because integer division truncates; for example, 2950
            // ms left shows as 2s.
            String text = millisUntilFinished / 1000 + "s " + getResources().getString(R.string.skip);
            mTextSkip.setText(text);
        }

        @Override
        public void onFinish() {
            // Hides the skip button and, like a skip tap, moves on to the upgrade check.
            mLayoutSkip.setVisibility(View.GONE);

            startUpgradeCheck();
        }

    }

    /**
     * Created on the main thread together with the activity, so it binds to the main looper and
     * loadAdRunnable can touch the views.
     */
    private Handler handler = new Handler();

    /**
     * Chooses between the current ad info and the older stored ad URLs: a cached current ad or a
     * stored older ad is shown with a 3000 ms skip countdown, and when neither can be shown the
     * flow goes straight to startUpgradeCheck.
     */
    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {

            // 包含两种适配方式以前和现在
            GetAdInfoResponse adInfo = StudentApplication.getInstance().getAdInfo();
            String AdUrl_Old = AppPrefs.getInstance().getAdUrlOld();
            String AdWebUrl_Old = AppPrefs.getInstance().getAdWebUrlOld();

            if (adInfo != null) {
                //有广告图片缓存
                if (ImageLoader.getInstance().getDiskCache().get(adInfo.getAdPctrUrl()).exists()) {
                    ImageLoader
                            .getInstance()
                            .displayImage(adInfo.getAdPctrUrl(), mAd, displayOptions);
                    skipTimer = new SkipCountDownTimer(3000, 1000);
                    skipTimer.start();
                    mLayoutSkip.setVisibility(View.VISIBLE);
                    mAd.setVisibility(View.VISIBLE);
                    mLogo.setVisibility(View.GONE);
                    // With no redirect URL the ad is made unclickable, so taps do not reach
                    // logoClick.
                    if (TextUtils.isEmpty(adInfo.getAdRedirectUrl())) {
                        mAd.setClickable(false);
                    }

                } else {

                    // With disk caching on, this load stores the current image for a later launch;
                    // on this path mAd stays hidden unless the older ad is shown below.
                    ImageLoader
                            .getInstance()
                            .displayImage(adInfo.getAdPctrUrl(), mAd, displayOptions);

                    if (TextUtils.isEmpty(AdUrl_Old)) {
                        //没有之前的缓存则直接跳转正常流程
                        startUpgradeCheck();
                    } else {
                        // 加载旧版本的缓存
                        ImageLoader
                                .getInstance()
                                .displayImage(AdUrl_Old, mAd, displayOptions);

                        // The older image gets a countdown here whether or not it is in the disk
                        // cache, unlike the branch without ad info, which checks first.
                        skipTimer = new SkipCountDownTimer(3000, 1000);
                        skipTimer.start();
                        mLayoutSkip.setVisibility(View.VISIBLE);
                        mAd.setVisibility(View.VISIBLE);
                        mLogo.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(AdWebUrl_Old)) {

                            mAd.setClickable(false);
                        }
                    }

                }
            } else {

                // With no current ad info, the older URL decides, and that ad gets a countdown
                // only when its image is already in the disk cache.
                if (TextUtils.isEmpty(AdUrl_Old)) {
                    //没有之前的缓存也没有当前的广告信息则直接跳转
                    startUpgradeCheck();
                } else if (ImageLoader.getInstance().getDiskCache()
                        .get(AdUrl_Old).exists()) {

                    // 加载旧版本的缓存
                    ImageLoader
                            .getInstance()
                            .displayImage(AdUrl_Old, mAd, displayOptions);
                    skipTimer = new SkipCountDownTimer(3000, 1000);
                    skipTimer.start();
                    mLayoutSkip.setVisibility(View.VISIBLE);
                    mAd.setVisibility(View.VISIBLE);
                    mLogo.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(AdWebUrl_Old)) {
                        mAd.setClickable(false);
                    }
                } else {
                    // 加载旧版本的图片
                    ImageLoader
                            .getInstance()
                            .displayImage(AdUrl_Old, mAd, displayOptions);
                    // The older image is only loaded, not shown, because mAd stays hidden, and the
                    // flow moves on at once.
                    startUpgradeCheck();
                }
            }
        }
    };
}
