/*
 * Sets up app-wide services when the process starts: the image loader, RongIM messaging, TCAgent
 * analytics, and a base-URL choice read from preferences. It also holds static login and session
 * state plus a global Context for the rest of the app. It serves as RongIM's provider for user
 * info, group info, conversation clicks and location picking. The user and group providers answer
 * from the local database and, for any non-null id, also start a background fetch that writes the
 * server record back. So an id not yet cached returns null, and later lookups find it. onCreate
 * must run before the static getters that depend on gContext or mInstance.
 */
package com.talrorel.student;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.common.database.ClassBean;
import com.talrorel.student.common.database.ClassBeanController;
import com.talrorel.student.common.database.UserBeanController;
import com.talrorel.student.common.database.UserInfoBean;
import com.talrorel.student.entity.UserBean;
import com.talrorel.student.home.TimerBtn;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.talrorel.student.vender.map.LocationActivity;
import com.talrorel.student.vender.model.TimerModel;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.user.StudentInfoActivity;
import com.talrorel.student.vender.user.TeacherInfoActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses lint's API-level check for the whole class, which covers calls such as
 * registerActivityLifecycleCallbacks.
 */
@SuppressLint("NewApi")
public class MyApplication extends Application implements RongIM.UserInfoProvider,RongIM.GroupInfoProvider,RongIM.ConversationBehaviorListener,RongIM.LocationProvider{
    /**
     * Activities registered through addActivity; entries stay here until exit finishes them all,
     * so this list holds strong references to each one.
     */
    private List<Activity> list = new ArrayList<Activity>();
    /**
     * Assigned in onCreate; getInstance returns null before the Application has been created.
     */
    private static MyApplication mInstance = null;
    /**
     * Current login session, written only by saveLoginUser and clearLoginUser; getUserId_2,
     * getLoginTime and getCheckCode return null while it is null.
     */
    public static UserBean userBean;

    /**
     * Push token, open id and client id kept as static strings for the whole process; each starts
     * null until its setter runs.
     */
    private static String xingeToken = null;
    private static String openId = null;
    private static String clientId;
    private static String userId = null;
    /**
     * Starts as an empty string rather than null, so getStudentUserId never returns null unless a
     * caller stores null.
     */
    private static String studentUserId = "";

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowManagerParams = null;
    public TimerBtn floatView = null;
    public TimerModel timeModel = new TimerModel();


    /**
     * Reads a static field through an instance method, so every caller sees the same value
     * process-wide.
     */
    public String getStudentUserId() {
        return studentUserId;
    }

    /**
     * Writes the static field, so the value is shared by all holders of this object and lasts
     * until the process ends.
     */
    public void setStudentUserId(String studentUserId) {
        this.studentUserId = studentUserId;
    }

    /**
     * Returns the same LayoutParams object each time, so changes a caller makes are seen by every
     * other caller.
     */
    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    /**
     * Created once when the Application is constructed and never replaced.
     */
    private WindowManager.LayoutParams windowParams=new WindowManager.LayoutParams();

    public static MyApplication getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity) {
        list.add(activity);
    }

    /**
     * Finishes every tracked activity in insertion order, then System.exit(0) ends the whole
     * process, so code after this call does not run.
     */
    public void exit(Context activity) {
        for (Activity act : list) {
            act.finish();
        }
        System.exit(0);
    }
    /**
     * 全局获取当前应用的Context
     */
    @Override
    public Context getApplicationContext() {
        // Only delegates to the framework; the result is the same as calling the superclass.
        return super.getApplicationContext();
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        MyApplication.clientId = clientId;
    }


    public MyApplication() {
        super();
    }

    private void createView(final Activity activity) {
    }

    /**
     * Runs once per process before any component starts; the order matters because later steps
     * call getApplicationContext and RongContext.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Both static references are set first so that static helpers such as getContext and
        // getInstance work during the rest of startup.
        mInstance = this;

        gContext = this;
        // ImageLoader must be initialized before any screen asks ImageLoader.getInstance() to load
        // an image.
        initializeImageloader();
        RongIM.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {
            }
        });
        // Application.onCreate runs in every process the app starts. Providers are therefore
        // registered only when the current process name equals the package name. getCurProcessName
        // may return null, which the literal-first equals treats as a mismatch.
        if ("com.talrorel.student".equals(getCurProcessName(getApplicationContext()))){
            RongIM.setUserInfoProvider(this, true);
            RongIM.setGroupInfoProvider(this, true);
            RongIM.setConversationBehaviorListener(this);
            RongIM.setLocationProvider(this);
        }

        // A stored "url" value that is absent or "normal" selects setBaseUrl(false); any other
        // stored string selects setBaseUrl(true).
        String url = UserInfoUtils.getPreferencesData(getApplicationContext(),"url");
        if(url == null || url.equals("normal")){
            Constant.setBaseUrl(false);
        }else{
            Constant.setBaseUrl(true);
        }
        // The same three extensions (image picker, camera, location) are installed for each of the
        // four conversation types below, so the input panel looks the same in all of them.
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
                new LocationInputProvider(RongContext.getInstance()),//地理位置
        };

        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider);
        // Analytics start after messaging; log output is turned off and uncaught exceptions are
        // reported.
        TCAgent.init(this);
        TCAgent.LOG_ON = false;
        TCAgent.setReportUncaughtExceptions(true);


    }

    /*遍历所有的进程名，返回当前进程名*/
   public static String getCurProcessName(Context context){
       // Finds this process's name by matching its pid against the running app processes; returns
       // null when no entry matches.
       int pid = android.os.Process.myPid();

       ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
       for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
           if(appProcess.pid == pid){
               return appProcess.processName;
           }
       }
       return  null;
   }
    /**
     * Memory and disk caching are on by default for every display. Thread priority is
     * NORM_PRIORITY - 2 = 5 - 2 = 3, below normal. The disk cache is 50 * 1024 * 1024 = 52,428,800
     * bytes, with MD5-hashed file names. LIFO ordering loads the most recently requested image
     * first.
     */
    public void initializeImageloader() {
        // 图片缓存设置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // 配置
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.threadPriority(Thread.NORM_PRIORITY - 2);// 设置线程的优先级
        // With this set, one Uri keeps a single decoded size in memory instead of one entry per
        // requested size.
        config.denyCacheImageMultipleSizesInMemory();// 当同一个Uri获取不同大小的图片缓存到内存时，只缓存一个。默认会缓存多个不同大小的相同图片。
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());// 设置缓存文件的名字
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb sd卡缓存大小
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(options);// 显示图片的参数
        config.writeDebugLogs();// 输出调试日志

        ImageLoader.getInstance().init(config.build());
    }
    public static UserBean getLoginUser() {
        return userBean;
    }

    public static void saveLoginUser(Map<String, Object> result) {
        // The map passed in must already be a UserBean instance; any other Map implementation
        // throws ClassCastException here.
        userBean = (UserBean)result;
    }

    public static void clearLoginUser(){
        userBean = null;
    }

    public static String getUserId_2() {
        return userBean!=null?userBean.getId():null;
    }

    public static String getLoginTime(){
        return userBean!=null?userBean.getLogintime():null;
    }

    public static String getCheckCode() {
        return userBean!=null?userBean.getCheckcode():null;
    }

    /**
     * Set in onCreate to the Application itself, so getContext returns null before that and a
     * process-long Context afterwards.
     */
    private static Context gContext;

    public static Context getContext() {
        return gContext;
    }

    /**
     * Looks up this app's own package; on NameNotFoundException it prints the trace and returns
     * null.
     */
    public static PackageInfo getLoactionApkInfo(){
        PackageInfo locationApkInfo;

        PackageManager packageManager = getContext().getPackageManager();
        try {
            locationApkInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            locationApkInfo = null;
        }
        return locationApkInfo;
    }
    /**
     * Same lookup as getLoactionApkInfo through the instance's own PackageManager, returning null
     * instead of a name when the lookup fails.
     */
    public String getVersionName() {// 获取版本名称
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Dereferences getLoactionApkInfo() directly, so it needs the own-package lookup to succeed.
     */
    public static int getLoactionAPkVersionCode() {
        return getLoactionApkInfo().versionCode;
    }

    public static String getLoactionAPkVersionName() {
        return getLoactionApkInfo().versionName;
    }

    /**
     * Needs gContext set by onCreate, and TelephonyManager.getDeviceId requires the phone-state
     * permission at runtime.
     */
    public static String getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        return deviceId;

    }

    public static String getXingeToken() {
        return xingeToken;
    }

    public static void setXingeToken(String xgToken) {
        xingeToken = xgToken;
    }

    public static String getOpenId() {
        return openId;
    }

    public static void setOpenId(String openId) {
        MyApplication.openId = openId;
    }

    /**
     * Returning true tells RongIM the click was handled. A location message opens LocationActivity
     * with the message content as the "location" extra. An image with a remote Uri opens
     * ImagePagerActivity on a one-element URL array at index 0. Any other message returns false so
     * RongIM keeps its default behaviour.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof LocationMessage) {
            Intent intent = new Intent(context, LocationActivity.class);
            intent.putExtra("location", message.getContent());
            context.startActivity(intent);
            return true;
        } else if (message.getContent() instanceof ImageMessage && ((ImageMessage) message.getContent()).getRemoteUri() != null) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, ImagePagerActivity.class);
            Uri tem = imageMessage.getRemoteUri();
            String[] strings = new String[1];
            strings[0] = tem.toString();
            intent.putExtra("image_urls",strings);
            intent.putExtra("image_index", 0);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * Looks up only the local user table, so a user not yet cached by getUserInfo opens nothing.
     * Genre 11 opens StudentInfoActivity and any other genre opens TeacherInfoActivity. The method
     * returns false in every case.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        final UserInfoBean bean = UserBeanController.queryById(userInfo.getUserId());
        if(bean != null){
            int genre = bean.getGenre();
            if(genre == 11){
                Intent in = new Intent(context,StudentInfoActivity.class);
                in.putExtra("id",userInfo.getUserId());
                context.startActivity(in);
            }else{
                Intent in = new Intent(context,TeacherInfoActivity.class);
                in.putExtra("id",userInfo.getUserId());
                context.startActivity(in);
            }
        }
        return false;
    }

    /**
     * Shared by getGroupInfo and getUserInfo; each call replaces it, so it only refers to the most
     * recently started fetch.
     */
    private static AsyncTask<String,String,Map<String,Object>> task;
    @Override
    public Group getGroupInfo(final String groupId) {
        Group result = null;
        if (groupId != null) {
            final ClassBean c = ClassBeanController.queryById(groupId);
            if(c == null){
                task = new AsyncTask<String, String, Map<String, Object>>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Map<String, Object> doInBackground(String... params) {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("id", groupId);
                        Map<String, Object> r;
                        try {
                            // A JsonTransformException is turned into a result map by
                            // errorString2map, so onPostExecute receives a map in both paths.
                            r = JsonUtils.getMapForUrlWithDefaultHeader(Constant.INTERNETCLASSDETAIL, 1,paramsMap,null);
                        } catch (JsonTransformException e) {
                            r = ErrorToastUtils.errorString2map(e.getMessage());
                        }
                        return r;
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> result) {
                        super.onPostExecute(result);
                        // String concatenation turns a missing errorCode into "null", which fails
                        // the "0" check, so nothing is saved.
                        String errorCode = ""+result.get("errorCode");
                        if ("0".equals(errorCode)) {
                            Map<String, Object> m = (Map<String, Object>) result.get("results");
                            // Any exception while copying fields, such as a missing "results" map,
                            // is swallowed and the group stays uncached.
                            try {
                                ClassBean bean = new ClassBean();
                                bean.setAvatar(""+m.get("logoPhotoLocalThumb"));
                                bean.setName(""+m.get("title"));
                                bean.setId(""+m.get("id"));
                                ClassBeanController.addOrUpdate(bean);
                            }catch (Exception e){

                            }
                        }
                    }
                };
                task.execute("");
            }else{
                // Cached path: the RongIM Group is built from the stored id, name and avatar, then
                // the same refresh runs so later calls see updated data.
                result = new Group(c.getId(),c.getName(), Uri.parse(c.getAvatar()));
                task = new AsyncTask<String, String, Map<String, Object>>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Map<String, Object> doInBackground(String... params) {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("id", groupId);
                        Map<String, Object> r;
                        try {
                            r = JsonUtils.getMapForUrlWithDefaultHeader(Constant.INTERNETCLASSDETAIL, 1,paramsMap,null);
                        } catch (JsonTransformException e) {
                            r = ErrorToastUtils.errorString2map(e.getMessage());
                        }
                        return r;
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> result) {
                        super.onPostExecute(result);
                        String errorCode = ""+result.get("errorCode");
                        if ("0".equals(errorCode)) {
                            Map<String, Object> m = (Map<String, Object>) result.get("results");
                            try {
                                ClassBean bean = new ClassBean();
                                bean.setAvatar(""+m.get("logoPhotoLocalThumb"));
                                bean.setName(""+m.get("title"));
                                bean.setId(""+m.get("id"));
                                ClassBeanController.addOrUpdate(bean);
                            }catch (Exception e){

                            }
                        }
                    }
                };
                task.execute("");
            }
        }
        return result;
    }

    @Override
    public UserInfo getUserInfo(final String targetId) {
        UserInfo result = null;
        if (targetId != null) {
            final UserInfoBean bean = UserBeanController.queryById(targetId);
            if(bean == null){
                //访问网络获取
                task = new AsyncTask<String, String, Map<String, Object>>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Map<String, Object> doInBackground(String... params) {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("id", targetId);
                        Map<String, Object> r;
                        try {
                            r = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERDETAIL, 1, paramsMap,null);
                        } catch (JsonTransformException e) {
                            r = ErrorToastUtils.errorString2map(e.getMessage());
                        }
                        return r;
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> result) {
                        super.onPostExecute(result);
                        String errorCode = ""+result.get("errorCode");
                        if ("0".equals(errorCode)) {
                            Map<String, Object> m = (Map<String, Object>) result.get("results");
                            try {
                                UserInfoBean bean = new UserInfoBean();
                                bean.setAvatar(""+m.get("avatarLocalThumb"));
                                bean.setName(""+m.get("nicknameLocal"));
                                bean.setId(""+m.get("id"));
                                // A genre that is not an integer string (including "null" from a
                                // missing key) throws NumberFormatException, which the catch
                                // swallows, so that user is not saved.
                                bean.setGenre(Integer.parseInt(""+m.get("genre")));
                                UserBeanController.addOrUpdate(bean);
                            }catch (Exception e){

                            }
                        }
                    }
                };
                task.execute("");
            }else{
                // Cached path returns immediately from local data while the refresh below
                // re-fetches and overwrites the stored row.
                result = new UserInfo(bean.getId(),bean.getName(), Uri.parse(bean.getAvatar()));
                task = new AsyncTask<String, String, Map<String, Object>>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Map<String, Object> doInBackground(String... params) {
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        paramsMap.put("id", targetId);
                        Map<String, Object> r;
                        try {
                            r = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERDETAIL, 1, paramsMap,null);
                        } catch (JsonTransformException e) {
                            r = ErrorToastUtils.errorString2map(e.getMessage());
                        }
                        return r;
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> result) {
                        super.onPostExecute(result);
                        String errorCode = ""+result.get("errorCode");
                        if ("0".equals(errorCode)) {
                            Map<String, Object> m = (Map<String, Object>) result.get("results");
                            try {
                                UserInfoBean bean = new UserInfoBean();
                                bean.setAvatar(""+m.get("avatarLocalThumb"));
                                bean.setName(""+m.get("nicknameLocal"));
                                bean.setId(""+m.get("id"));
                                bean.setGenre(Integer.parseInt(""+m.get("genre")));
                                UserBeanController.addOrUpdate(bean);
                            }catch (Exception e){

                            }
                        }
                    }
                };
                task.execute("");
            }
        }

        // Null for a null targetId or an id not yet in the local table.
        return result;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    /**
     * Holds the callback from the latest onStartLocation, so code running after the picker opens
     * can hand the result back through getLastLocationCallback; a newer request replaces it.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
        // Stored on the shared instance before the picker starts so the callback is already
        // available when LocationActivity runs.
        MyApplication.getInstance().setLastLocationCallback(locationCallback);
        Intent intent = new Intent(context, LocationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the supplied context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
