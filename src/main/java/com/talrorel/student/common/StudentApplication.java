/*
 * Application subclass that boots the student app. onCreate records the singleton and context,
 * then, by process name, either starts every service (API client, push, Zoom, base URL choice,
 * social sharing, Rong IM, image loader and analytics) or starts only Rong IM in the push process.
 * It also serves as Rong IM's user, group, location and click provider. User and group lookups are
 * answered from the local database at once, while the records are refreshed in the background;
 * group refreshes go through a main-thread Handler. Static helpers expose the context, session
 * token and package info, and two exit paths disconnect IM, clear the activity stack and kill the
 * process.
 */
package com.talrorel.student.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrorel.api.common.response.GetAdInfoResponse;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.util.ProcessUtils;
import com.talrorel.student.common.database.ClassBean;
import com.talrorel.student.common.database.ClassBeanController;
import com.talrorel.student.common.database.UserBeanController;
import com.talrorel.student.common.database.UserInfoBean;
import com.talrorel.student.common.pickimage.PreviewPictureActivity;
import com.talrorel.student.home.course.rongmessage.CustomerMessage;
import com.talrorel.student.home.course.rongmessage.CustomerMessageProvider;
import com.talrorel.student.home.course.rongmessage.QuizInputProvider;
import com.talrorel.student.home.found.StudentIntroDetailActivity;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.network.ApiError;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.map.LocationActivity;
import com.talrorel.student.vender.preferences.SessionPrefs;
import com.talrorel.student.vender.session.LoginSession;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.ThirdPartyConfig;
import com.talrorel.student.xxjx.common.bean.ClsDetailData;
import com.talrorel.student.xxjx.common.network.ClassMiscApi;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.PlatformConfig;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.ipc.RongExceptionHandler;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * 学生端Application
 */
public class StudentApplication extends MultiDexApplication implements ThirdPartyConfig, RongIM.ConversationBehaviorListener, RongIM.GroupInfoProvider, RongIM.LocationProvider, RongIM.UserInfoProvider, ZoomSDKInitializeListener {


    /**
     * Disk cache built in initImageLoader and handed to the ImageLoader configuration; it stays
     * null in any process where initServices did not run.
     */
    private StudentDiskCache diskCache;

    /**
     * Current login session; getSessionToken returns its id, or null while this is unset.
     */
    public static LoginSession session;

    /**
     * Set in onCreate; before that, getInstance returns null and getCurrentApplication falls back
     * to null when no activity is tracked.
     */
    private static StudentApplication instance;
    /**
     * Assigned together with instance in onCreate, so static helpers such as getPackageInfo2 and
     * getAppVersionName need the Application to have been created first.
     */
    private static Context appContext;                  //上下文


    /**
     * Holds only the most recently started profile refresh from getUserInfo; each call replaces
     * the reference with a new task.
     */
    private static AsyncTask<String, String, Map<String, Object>> userInfoTask;
    /**
     * Message code handled by handler; arg1 carries the numeric class id that loadClassDetail
     * fetches.
     */
    private static final int MSG_LOAD_CLASS = 1;
    /**
     * Last non-null startup ad response received by loadAdInfo; null until such a response
     * arrives.
     */
    GetAdInfoResponse adInfo;

    /**
     * MultiDex.install runs here, before onCreate, so that classes in secondary dex files can be
     * loaded once the startup code touches them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns the instance captured in onCreate, or null if it is called before that.
     */
    public static StudentApplication getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are set before anything else because the static helpers and the
        // initialisers below read them; the activity stack is prepared before any service can open
        // a screen.
        instance = this;

        appContext = this;
        ActivityStack.getInstance().initStack();

        // The Application is created once per process (the app, Rong push and similar remote
        // processes), so services are only started when this process's name equals the package
        // name; the Rong push process only initialises IM.
        String processName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        // If the pid is not found among the running processes the name is null, and no service is
        // initialised in this process.
        if (processName != null) {
            if (this.getPackageName().equals(processName)) {
                initServices();
            } else if ("io.rong.push".equals(processName)) {
                initRongIM();
            }
        }
    }

    /**
     * 初始化各种服务
     */
    private void initServices() {
        // Runs only in the main process. The API client is reset before anything else issues
        // requests. Zoom reports back asynchronously through onZoomSDKInitializeResult because
        // this class is passed as its listener.
        ApiClient.getInstance().reset();
        initPushNotification();

        // 初始化SDK
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        zoomSDK.initialize(this, "YOUR_ZOOM_SDK_KEY", "YOUR_ZOOM_SDK_SECRET", "www.zoomus.cn", this);

        // 根据保存的设置选择请求域名
        String requestUrl = SessionPrefs.getString2(getApplicationContext(), "url");
        // A missing preference or the stored value "normal" selects the default base URL with
        // setBaseUrl(false); any other stored value selects the alternative with setBaseUrl(true).
        if (requestUrl == null || requestUrl.equals("normal")) {
            ApiConfig.setBaseUrl(false);
        } else {
            ApiConfig.setBaseUrl(true);
        }
        // initRongIM repeats its own process check; called here from the main process, it takes
        // the full path, including provider and message registration.
        initSocialPlatforms();
        initRongIM();
        initImageLoader();
        initAnalytics();
    }

    /*
        初始化ImageLoader
     */
    private void initImageLoader() {
        // The memory cache gets one eighth of the per-app heap class, taken in whole megabytes and
        // converted to bytes. For a memory class of 64: 64 / 8 = 8, and 8 * 1024 * 1024 = 8388608
        // bytes. Integer division rounds down, so a class of 60 gives 7 MB. Devices below the
        // Eclair API level get a fixed 3 MB.
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            memoryCacheSize = (memClass / 8) * 1024 * 1024; // 1/8 of app memory
        } else {
            memoryCacheSize = 3 * 1024 * 1024; // 3 Mb
        }
        // The disk cache lives in the directory StorageUtils picks, names its files with
        // StudentFileNameGenerator, and is kept in diskCache as well as passed to the
        // configuration.
        File cacheDir = StorageUtils.getCacheDirectory(this);
        diskCache = new StudentDiskCache(cacheDir, null, new StudentDiskCache.StudentFileNameGenerator());
        // Loader threads run two steps below normal priority, only one decoded size of each image
        // is kept in memory, and tasks run first-in first-out; the disk cache is capped at 100 *
        // 1024 * 1024 = 104857600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(StudentApplication.this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(memoryCacheSize)
                .imageDownloader(new ThumbnailImageDownloader(this))
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .diskCache(diskCache)
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        // The ImageLoader singleton must be initialised before any display call; onLowMemory uses
        // the same singleton to clear the memory cache.
        ImageLoader.getInstance().init(config);
    }

    /*
        初始化统计
     */
    private void initAnalytics() {
        // TalkingData
        TCAgent.init(this);
        // Turns off TalkingData's own log output while still letting it report uncaught
        // exceptions.
        TCAgent.LOG_ON = false;
        TCAgent.setReportUncaughtExceptions(true);

    }

    /*
        初始化推送通知
     */
    private void initPushNotification() {
        // Registers the push notification callback only when isMainProcess finds this pid listed
        // under the package name.
        if (isMainProcess()) {
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {

                @Override
                public void handleNotify(XGNotifaction notifaction) {
                    Log.i("test", "处理信鸽通知：" + notifaction);
                    // 获取标签、内容、自定义内容
                    String title = notifaction.getTitle();
                    String content = notifaction.getContent();
                    String customContent = notifaction.getCustomContent();
                    // Calling doNotify shows the notification that the callback intercepted; the
                    // title, content and custom content read above are only local values here.
                    notifaction.doNotify();
                }
            });
        }
    }

    /*
    初始化第三方分享平台
     */
    private void initSocialPlatforms() {
        // Registers the WeChat and QQ credentials from AppConstants with the Umeng share
        // configuration, so share actions can reach those platforms.
        PlatformConfig.setWeixin(AppConstants.WECHAT_APP_ID, AppConstants.WECHAT_APP_SECRET);
        PlatformConfig.setQQZone(AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
    }

    /*
        初始化融云
     */
    private void initRongIM() {
        // Each check recomputes the process name by scanning the running processes. Only the main
        // process and the Rong push process go on, so a call from any other process does nothing.
        if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext())) || "io.rong.push".equals(getProcessName(getApplicationContext()))) {
            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this);
            // The uncaught-exception handler, the info providers and the custom message type are
            // limited to the main process, where the conversation UI runs; the push process only
            // needs RongIM.init.
            if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext()))) {
                //捕获没有catch的异常
                Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(this));
                try {
                    // The true argument asks Rong to cache the user and group info it gets back,
                    // so getUserInfo and getGroupInfo are not asked again for every message.
                    RongIM.setUserInfoProvider(this, true);
                    RongIM.setGroupInfoProvider(this, true);
                    RongIM.setConversationBehaviorListener(this);
                    RongIM.setLocationProvider(this);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (null != RongIM.getInstance()) {
                        //注册自定义消息
                        RongIMClient.registerMessageType(CustomerMessage.class);
                        RongIM.getInstance().registerMessageTemplate(new CustomerMessageProvider());
                    }
                } catch (AnnotationNotFoundException e) {
                    e.printStackTrace();
                }
            }


            // 群聊扩展（照片、拍照和自定义）
            InputProvider.ExtendProvider[] provider = {
                    new ImageInputProvider(RongContext.getInstance()),//照片
                    new CameraInputProvider(RongContext.getInstance()),//相机
                    new QuizInputProvider(RongContext.getInstance())
            };

            // 私聊扩展（照片和拍照）
            InputProvider.ExtendProvider[] provider2 = {
                    new ImageInputProvider(RongContext.getInstance()),//照片
                    new CameraInputProvider(RongContext.getInstance()),//相机
            };

            //设置私聊会话
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider2);
            //设置群聊会话
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider);


        }
    }

    /**
     * Fetches a class's details and stores its picture, id and name in the local class table,
     * which getGroupInfo reads on later calls. Only resultCode 0 with a non-null result.clsDetail
     * object writes anything; any other code builds an error map from resultMsg and stores
     * nothing.
     */
    private void loadClassDetail(int clsId) {

        ClassMiscApi api = new ClassMiscApi();
        api.getTeacherClassDetail(clsId, new JsonCallback() {

            @Override
            public void onResponse(Object result, int id) {
                JSONObject response = (JSONObject) result;

                Gson gson = new Gson();

                if (null != response) {
                    if (null != response) {
                        int resultCode = response.optInt("resultCode");

                        if (0 == resultCode) {

                            JSONObject jo = response.optJSONObject("result");

                            if (null != jo) {
                                JSONObject clsDetailObj = jo.optJSONObject("clsDetail");
                                if (null != clsDetailObj) {
                                    // Gson maps the clsDetail JSON onto ClsDetailData; the numeric
                                    // class id becomes a string (42 becomes "42") so that it
                                    // matches the group id strings getGroupInfo looks up.
                                    ClsDetailData clsDetail = gson.fromJson(clsDetailObj.toString(), ClsDetailData.class);

                                    ClassBean classBean = new ClassBean();
                                    classBean.setAvatar(clsDetail.getCoursePictr());
                                    classBean.setId(clsDetail.getClsId() + "");
                                    classBean.setName(clsDetail.getClassNm());
                                    ClassBeanController.addOrUpdate(classBean);
                                }
                            }
                        } else {
                            MessageUtil
                                    .buildErrorMap(response.optString("resultMsg"));
                        }
                    }
                }
            }
        });

    }

    /**
     * The Handler is created while the Application is constructed, on the main thread, so
     * loadClassDetail runs there whichever thread Rong calls getGroupInfo on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only MSG_LOAD_CLASS is acted on; messages with any other code are ignored.
            switch (msg.what) {
                case MSG_LOAD_CLASS:
                    loadClassDetail(msg.arg1);
                    break;
            }
        }
    };

    /*
        获取最后的LocationCallback
     */
    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        // Returns the callback saved by onStartLocation, so the location screen can pass its
        // result back to Rong; null until a location request has started.
        return mLastCallback;
    }

    /*
        退出（延时500毫秒）
     */
    public void exitAfterDelay() {

        // Disconnects IM when Rong has an instance and finishes the tracked activities, then
        // blocks the calling thread for 500 ms before killing the process. If the sleep is
        // interrupted, the exception is logged and the method returns without killing the process.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().disconnect();

        ActivityStack.getInstance().clearStack();

        try {
            Thread.sleep(500);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Looks up this package's info with no extra flags; returns null when the package manager
     * reports the name as not found.
     */
    public static PackageInfo getPackageInfo2() {
        PackageManager pm = getAppContext().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Null when no session has been stored.
     */
    public static String getSessionToken() {
        return session != null ? session.getId() : null;
    }

    /**
     * Reads versionName from the PackageInfo that getPackageInfo2 returns.
     */
    public static String getAppVersionName() {
        PackageInfo packageInfo = getPackageInfo2();
        String version = packageInfo.versionName;
        return version;
    }

    /**
     * Prefers the Application of the top activity in ActivityStack and falls back to the instance
     * stored in onCreate when no activity is tracked.
     */
    public static StudentApplication getCurrentApplication() {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        return (topActivity != null) ? (StudentApplication) topActivity.getApplication() : instance;
    }

    /**
     * Same teardown as exitAfterDelay, but the process is killed at once, with no 500 ms wait.
     */
    public void forceExit() {
        if (RongIM.getInstance() != null)
            RongIM.getInstance().disconnect();
        ActivityStack.getInstance().clearStack();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Finishes every activity that ActivityStack still tracks.
        ActivityStack.getInstance().finishAllActivities();
    }

    @Override
    public void onLowMemory() {
        // Only the image memory cache is cleared here; files in the disk cache stay.
        super.onLowMemory();
        // 低内存的时候清理图片的内存缓存
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersionCode() {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名，0代表是获取版本信息
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public String getVersionName() {
        // Returns null when the package lookup fails.
        String versionName = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名，0代表是获取版本信息
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // Called when the Zoom initialisation started in initServices finishes. An errorCode of 0
        // only logs; any other value also shows a long toast with both codes.
        Log.i(ApiConstants.defaultUserRole, "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);

        if (errorCode != 0) {
            Toast.makeText(this, "Failed to initialize Zoom SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Written by onStartLocation through setLastLocationCallback and read through
     * getLastLocationCallback. Only one pending callback is kept, so a new location request
     * replaces the earlier one.
     */
    private RongIM.LocationProvider.LocationCallback mLastCallback;

    /**
     * Scans the running app processes for this pid and returns that entry's name, or null when no
     * entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public UserInfo getUserInfo(final String s) {
        // Returns the user cached in the local table right away, or null when there is none. In
        // both cases it starts an AsyncTask that fetches the profile again from the user-detail
        // API and writes it back, so a later lookup sees fresh data. A null id returns null and
        // makes no request.
        UserInfo info = null;
        if (s != null) {
            final UserInfoBean bean = UserBeanController.queryById(s);
            if (null != bean) {
                info = new UserInfo(bean.getId(), bean.getName(), Uri.parse(bean.getAvatar()));
                userInfoTask = new AsyncTask<String, String, Map<String, Object>>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Map<String, Object> doInBackground(String... params) {
                        Map<String, Object> returnVal;
                        Map<String, Object> param = new HashMap<String, Object>();
                        param.put("id", s);
                        try {
                            // A failed request is turned into an error map by MessageUtil, so
                            // onPostExecute gets a map instead of the task ending with an
                            // exception.
                            returnVal = JsonUtil.request(ApiConfig.GET_USER_DETAIL, 1, param, null);
                        } catch (RequestException e) {
                            returnVal = MessageUtil.buildErrorMap(e.getMessage());
                        }
                        return returnVal;
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> result) {
                        super.onPostExecute(result);
                        // Only errorCode "0" stores the result; concatenating with an empty string
                        // makes both a numeric 0 and the string "0" match. Each field is turned
                        // into a string, so a missing key stores "null". genre must parse as an
                        // integer ("11" gives 11); otherwise the catch block drops the exception
                        // and nothing is saved.
                        if ("0".equals("" + result.get("errorCode"))) {
                            Map<String, String> results = (Map<String, String>) result.get("results");
                            try {
                                UserInfoBean userInfo = new UserInfoBean();
                                userInfo.setAvatar("" + results.get("avatarLocalThumb"));
                                userInfo.setName("" + results.get("nicknameLocal"));
                                userInfo.setId("" + results.get("id"));
                                userInfo.setGenre(Integer.parseInt("" + results.get("genre")));
                                userInfo.setUuid("" + results.get("uuid"));
                                UserBeanController.addOrUpdate(userInfo);
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                userInfoTask.execute("");
            } else {
                // With no local record, null is returned now; the fetched profile is saved so that
                // a later call for the same id can answer from the table.
                userInfoTask = new AsyncTask<String, String, Map<String, Object>>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Map<String, Object> doInBackground(String... params) {
                        Map<String, Object> returnVal;
                        Map<String, Object> param = new HashMap<String, Object>();
                        param.put("id", s);
                        try {
                            returnVal = JsonUtil.request(ApiConfig.GET_USER_DETAIL, 1, param, null);
                        } catch (RequestException e) {
                            returnVal = MessageUtil.buildErrorMap(e.getMessage());
                        }
                        return returnVal;
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> result) {
                        super.onPostExecute(result);
                        if ("0".equals("" + result.get("errorCode"))) {
                            Map<String, String> results = (Map<String, String>) result.get("results");

                            try {
                                UserInfoBean userInfo = new UserInfoBean();
                                userInfo.setAvatar("" + results.get("avatarLocalThumb"));
                                userInfo.setName("" + results.get("nicknameLocal"));
                                userInfo.setId("" + results.get("id"));
                                userInfo.setGenre(Integer.parseInt("" + results.get("genre")));
                                userInfo.setUuid("" + results.get("uuid"));
                                UserBeanController.addOrUpdate(userInfo);
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                userInfoTask.execute("");
            }
        }
        return info;
    }

    @Override
    public Group getGroupInfo(String s) {

        // 每次都去加载班级详情
        Group g = null;

        Log.e("", "groupid--->" + s);

        // Returns the class from the local table, or null when it is missing, and posts
        // MSG_LOAD_CLASS to refresh it either way. The id must be a decimal integer string for
        // Integer.valueOf: "1024" becomes arg1 1024, and any other string throws
        // NumberFormatException.
        if (s != null) {
            ClassBean groupBean = ClassBeanController.queryById(s);
            if (null != groupBean) {
                g = new Group(groupBean.getId(), groupBean.getName(), Uri.parse(groupBean.getAvatar()));
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOAD_CLASS;
                msg.arg1 = Integer.valueOf(s);
                handler.sendMessage(msg);
            } else {
                //如果数据库没有查到群
                //就去网络加载群信息
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOAD_CLASS;
                msg.arg1 = Integer.valueOf(s);
                handler.sendMessage(msg);
            }
        }
        return g;
    }

    /**
     * 点击用户头像的回调
     *
     * @param context          context
     * @param conversationType 会话类型
     * @param userInfo         该用户的 {@link io.rong.imlib.model.UserInfo}对象
     * @return 如果用户自己处理了点击事件，返回true，否则返回false。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, final io.rong.imlib.model.UserInfo userInfo) {
        // Picks the profile screen by the stored genre: 11 opens the student detail screen and any
        // other value opens the teacher screen, each given the numeric userId and the uuid. Users
        // missing from the local table open nothing. false is returned in every case, so Rong's
        // own click handling still runs.
        final UserInfoBean bean = UserBeanController.queryById(userInfo.getUserId());
        if (null != bean) {
            if (bean.getGenre() == 11) {
                Intent intent = new Intent(context, StudentIntroDetailActivity.class);
                intent.putExtra("userId", Integer.valueOf(bean.getId()));
                intent.putExtra("uuid", bean.getUuid());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(this, TeacherIntroDetailActivity.class);
                intent.putExtra("userId", Integer.valueOf(bean.getId()));
                intent.putExtra("uuid", bean.getUuid());
                context.startActivity(intent);
            }
        }
        return false;
    }

    /**
     * 长按用户头像的回调
     *
     * @param context          context
     * @param conversationType 会话类型
     * @param userInfo         该用户的 {@link io.rong.imlib.model.UserInfo}对象
     * @return 如果用户自己处理了点击事件，返回true，否则返回false。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Long presses on avatars are left to Rong's default behaviour.
        return false;
    }

    /**
     * 点击消息的回调
     *
     * @param context context
     * @param view    触发点击的view
     * @param message 被点击的消息的实体信息
     * @return 如果用户自己处理了点击事件，返回true，否则返回false。
     */
    @Override
    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
        //地理位置信息
        if (message.getContent() instanceof LocationMessage) {
            // Location messages open LocationActivity with the message content as the "location"
            // extra. Image messages open the picture preview with the remote URI as the intent
            // data, only when that URI exists. true tells Rong the click was handled; every other
            // message, including an image with no remote URI, falls through to false.
            Intent intent = new Intent(context, LocationActivity.class);
            intent.putExtra("location", message.getContent());
            context.startActivity(intent);
            return true;
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, PreviewPictureActivity.class);
            Uri remoteUri = imageMessage.getRemoteUri();
            if (remoteUri != null) {
                intent.setData(remoteUri);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * 长按消息的回调
     *
     * @param context context
     * @param view    触发点击的view
     * @param message 被长按的消息的实体信息
     * @return 如果用户自己处理了长按事件，返回true，否则返回false。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        // Long presses on messages are left to Rong's default behaviour.
        return false;
    }

    /**
     * 点击链接消息的回调，如果使用默认行为，请return false，否则return true.
     *
     * @param context context
     * @param link    超链接的url
     * @return 如果用户自己处理了点击事件，返回true, 否则返回false。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        // Link clicks are left to Rong's default behaviour.
        return false;
    }

    /*
        设置最后的LocationCallback
     */
    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback callback) {
        // Only one callback is kept; a later location request overwrites this one.
        mLastCallback = callback;
    }

    /*
        开始定位
     */
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {
        // Saves the callback on the singleton so that LocationActivity can later fetch it and
        // return the chosen place. NEW_TASK is set because the context passed in need not be an
        // activity.
        StudentApplication.getInstance().setLastLocationCallback(callback);
        Intent location = new Intent(context, LocationActivity.class);
        location.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(location);
    }

    /**
     * True only when one entry in the running-process list has both this pid and the package name
     * as its process name; false when no entry matches.
     */
    public boolean isMainProcess() {
        //判断是否是自己的进程
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        final String mainProcName = getPackageName();
        int mypid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            if (info.pid == mypid
                    && mainProcName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取启动页广告信息
     * @return
     */
    public GetAdInfoResponse getAdInfo(){
        // Null until loadAdInfo gets a non-null response; the image and redirect URLs are also
        // kept in AppPrefs.
        return adInfo;
    }

    /**
     * 获取启动页广告内容
     */
    public void loadAdInfo(){
        // Requests startup info through AccountManager, with "getAdInfo" passed to the callback. A
        // non-null response is cached in adInfo and its picture URL saved. The redirect URL is
        // saved only when it is non-empty, so an earlier one stays otherwise. A null response
        // resets both stored URLs to empty strings. Errors go to JacksonCallback's default
        // handling and leave adInfo and the preferences unchanged.
        JacksonCallback<Object, GetAdInfoResponse> cb = new JacksonCallback<Object, GetAdInfoResponse>("getAdInfo",this) {

            @Override
            public void onResponse(GetAdInfoResponse response, int id) {
                Log.e("Student","-----GetAdInfoResponse---"+response);
                if (null != response) {
                    adInfo =response;
                    AppPrefs.getInstance().setAdUrlNew(response.getAdPctrUrl());

                    if (!TextUtils.isEmpty(response.getAdRedirectUrl())){
                        AppPrefs.getInstance().setAdWebUrlNew(response.getAdRedirectUrl());
                    }
                }else{
                    AppPrefs.getInstance().setAdUrlNew("");
                    AppPrefs.getInstance().setAdWebUrlNew("");
                }
            }

            @Override
            public void onError(ApiError apiError, Exception ex, int id) {
                super.onError(apiError, ex, id);
            }
        };
        AccountManager.getInstance().getAppStartupInfo(cb);
    }
}
