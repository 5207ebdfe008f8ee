/*
 * Sets up process-wide services when the app starts, then acts as the one callback object that the
 * RongIM chat library calls back into. onCreate configures the image loader and initializes
 * RongIM. It then picks the API base URL from saved preferences, installs the same input
 * extensions for four conversation types, and starts TCAgent. In the main process, this same
 * instance is also registered as the user-info, group-info, conversation-behavior and location
 * provider, so profile lookups, message clicks and location picks all come back here. Login
 * session, tokens and ids sit in static fields shared across the process. User and group lookups
 * answer from the local database at once and refresh that database from the server on a background
 * task.
 */
package com.talrorel.student.vender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.talrorel.student.common.database.ClassBean;
import com.talrorel.student.common.database.ClassBeanController;
import com.talrorel.student.common.database.UserBeanController;
import com.talrorel.student.common.database.UserInfoBean;
import com.talrorel.student.home.found.StudentIntroDetailActivity;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.provider.CustomInputProvider;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.home.HomeHelper;
import com.talrorel.student.vender.session.LoginSession;
import com.talrorel.student.vender.preferences.SessionPrefs;
import com.talrorel.student.vender.preferences.TimerState;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.talrorel.student.vender.map.LocationActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.LocationProvider.LocationCallback;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MyApplication extends MultiDexApplication implements
		RongIM.ConversationBehaviorListener, RongIM.GroupInfoProvider,
		RongIM.LocationProvider, RongIM.UserInfoProvider, RongIMClient.OnReceiveMessageListener {
	/**
	 * Assigned in onCreate, so getInstance returns null if called before the framework has created
	 * the application.
	 */
	private static MyApplication instance = null;
	/**
	 * Written by saveLoginUser and cleared by clearLoginUser; the login accessors below return
	 * null while it is unset.
	 */
	public static LoginSession loginUser;
	private static String xingeToken = null;
	private static String  sessionToken = null;
	private static Context appContext;
	/**
	 * Filled only through addActivity and walked by exit to finish each activity it holds.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Static and shared by every getGroupInfo and getUserInfo call; each call overwrites it with a
	 * new task, so it refers only to the most recent request.
	 */
	private static AsyncTask<String, String, Map<String, Object>> infoTask;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams overlayParams = null;
	public HomeHelper homeHelper = null;
	/**
	 * Static even though its accessors are instance methods, so all callers see one process-wide
	 * value; it is the empty string until set.
	 */
	private static String studentUserId ="";
	private static String openId,clientId;

	public String getStudentUserId() {
		return studentUserId;
	}

	public void setStudentUserId(String studentUserId) {
		MyApplication.studentUserId = studentUserId;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * Starts as an empty LayoutParams and is handed out by getLayoutParams; nothing in this class
	 * fills in its fields.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	public TimerState dataHelper = new TimerState();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run here, before onCreate, so classes placed in secondary dex
		// files can be loaded by anything that runs afterwards.
		MultiDex.install(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every activity registered through addActivity, then ends the whole process with
	 * System.exit(0), so work that has not been persisted is lost.
	 */
	public void exit(Context context) {
		for (Activity activity : activities) {
			activity.finish();
		}
		System.exit(0);
	}

	@Override
	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	/**
	 * clientId and openId are static, have no default and return null until a setter has run.
	 */
	public static String getClientId() {
		return clientId;
	}

	public static void setClientId(String clientId) {
		MyApplication.clientId = clientId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance and appContext are assigned first, so that the later steps and static helpers
		// such as getPackageInfo3 can already reach them.
		instance = this;
		appContext = this;
		initImageLoader();
		RongIM.init(this);

		// Every callback here is empty, so this registration does not change how activities are
		// handled.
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
			public void onActivityCreated(Activity activity, Bundle savedState) {
			}
		});

		// Register the IM providers only in the main process
		if ("com.talrorel.student".equals(
				getCurrentProcessName(getApplicationContext()))) {

			// getCurrentProcessName returns null when no matching pid is found; equals is then
			// false and none of these four registrations happens.
			RongIM.setUserInfoProvider(this, true);
			RongIM.setGroupInfoProvider(this, true);
			RongIM.setConversationBehaviorListener(this);
			RongIM.setLocationProvider(this);
		}

		// A missing preference or the value "normal" leads to setBaseUrl(false); any other stored
		// string, for example "test", leads to setBaseUrl(true).
		String url = SessionPrefs.getString2(getApplicationContext(), "url");
		if (url==null || url.equals("normal")) {
			ApiConfig.setBaseUrl(false);
		} else {
			ApiConfig.setBaseUrl(true);
		}


		// One array is shared by all four conversation types below, so each of them gets the
		// image, custom and location entries in this order.
		InputProvider.ExtendProvider[] provider = {
				new ImageInputProvider(RongContext.getInstance()),//图片
				new CustomInputProvider(RongContext.getInstance()),
				new LocationInputProvider(RongContext.getInstance()),//地理位置
		};
		RongIM.getInstance().resetInputExtensionProvider(ConversationType.PRIVATE, provider);

		RongIM.getInstance().resetInputExtensionProvider(ConversationType.DISCUSSION, provider);

		RongIM.getInstance().resetInputExtensionProvider(ConversationType.GROUP, provider);

		RongIM.getInstance().resetInputExtensionProvider(ConversationType.CUSTOMER_SERVICE, provider);

		// Analytics is initialized with its log output switched off but with reporting of uncaught
		// exceptions switched on.
		TCAgent.init(this);
		TCAgent.LOG_ON = false;
		TCAgent.setReportUncaughtExceptions(true);



	}

	/**
	 * Scans the running app processes for the entry whose pid equals this process's pid and
	 * returns its name, or null when no entry matches.
	 */
	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}

	private void onActivityAttached(Activity activity) {
	}

	public void initImageLoader() {

		// Defaults applied to every display call: each loaded image is kept in both the memory
		// cache and the disk cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				getApplicationContext());
		// Thread.NORM_PRIORITY is 5, so the loader threads run at priority 3.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		builder.denyCacheImageMultipleSizesInMemory();
		// Disk cache files are named by the MD5 hash of the image URI, which gives fixed-length,
		// filesystem-safe names for any URL.
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// With LIFO, the most recently queued load request is processed first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.defaultDisplayImageOptions(options);
		builder.writeDebugLogs();
		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	public static LoginSession getLoginUser() {
		return loginUser;
	}

	/**
	 * Stores the argument by casting it to LoginSession; a Map that is not a LoginSession throws
	 * ClassCastException here.
	 */
	public static void saveLoginUser(Map<String, Object> loginUser2) {
		loginUser =(LoginSession) loginUser2;
	}

	public static void clearLoginUser() {
		loginUser = null;
	}

	public static String getLoginUserId() {
		return loginUser != null ? loginUser.getId() : null;
	}

	/**
	 * Returns the session's getLogintime value, or null when no session is stored.
	 */
	public static String getLoginUserName() {
		return loginUser != null ? loginUser.getLogintime() : null;
	}

	/**
	 * Returns the session's getCheckcode value, or null when no session is stored.
	 */
	public static String getLoginUserGenre() {
		return loginUser != null ? loginUser.getCheckcode() : null;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Looks up this app's own package through appContext; on NameNotFoundException it prints the
	 * trace and returns null.
	 */
	public static PackageInfo getPackageInfo3() {
		PackageInfo info = null;
		PackageManager manager = getAppContext().getPackageManager();
		try {
			info = manager.getPackageInfo(getAppContext().getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return info;

	}

	/**
	 * Instance form of the same lookup; it returns versionName, or null when the lookup fails.
	 */
	public String getAppVersionName(){
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Both version getters read straight from getPackageInfo3, so they depend on appContext having
	 * been set in onCreate.
	 */
	public static int getVersionCode() {
		return getPackageInfo3().versionCode;
	}

	public static String getPackageVersionName() {
		return getPackageInfo3().versionName;
	}

	/**
	 * Reads the telephony device id through TelephonyManager; the platform requires the
	 * phone-state permission for this call.
	 */
	public static String getDeviceId2() {
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext()
				.getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * xingeToken is static and process-wide, and stays null until setXingeToken is called.
	 */
	public static String getXingeToken() {
		return xingeToken;
	}

	public static void setXingeToken(String xingeToken) {
		MyApplication.xingeToken = xingeToken;
	}

	public static String getOpenId() {
		return openId;
	}

	public static void setOpenId(String openId) {
		MyApplication.openId = openId;
	}
	/**
	 * Location messages open the map screen. Image messages open the pager on a single remote URL
	 * at index 0. Returning true marks those clicks as handled; other messages, and images without
	 * a remote URL yet, are left to the default click handling.
	 */
	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		if (message.getContent() instanceof LocationMessage) {
			Intent intent = new Intent(context, LocationActivity.class);
			// The whole LocationMessage content is put into the intent, so LocationActivity
			// receives the message object itself rather than separate coordinates.
			intent.putExtra("location", message.getContent());
			context.startActivity(intent);
			return true;
		} else if (message.getContent() instanceof ImageMessage
				&& ((ImageMessage) message.getContent()).getRemoteUri() != null) {
			ImageMessage imageMessage = (ImageMessage) message.getContent();
			Intent intent1 = new Intent(context, ImagePagerActivity.class);
			intent1.putExtra("image_urls",
					new String[] { imageMessage.getRemoteUri().toString() });
			intent1.putExtra("image_index", 0);
			context.startActivity(intent1);
			return true;

		}
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context, ConversationType conversationType,
			UserInfo userInfo) {
		// Looks up the tapped user in the local database; when there is no row, no screen is
		// opened.
		UserInfoBean bean = UserBeanController.queryById(userInfo.getUserId());
		if (bean != null) {
			// Genre 11 opens the student detail screen and any other genre opens the teacher
			// screen; both get the id parsed as an Integer, which throws if the stored id is not
			// numeric, plus the uuid.
			if (bean.getGenre() ==11) {
				Intent intent = new Intent(context, StudentIntroDetailActivity.class);
				intent.putExtra("userId", Integer.valueOf(bean.getId()));
				intent.putExtra("uuid", bean.getUuid());
				context.startActivity(intent);

			} else {
				Intent intent = new Intent(context, TeacherIntroDetailActivity.class);
				intent.putExtra("userId", Integer.valueOf(bean.getId()));
				intent.putExtra("uuid", bean.getUuid());
				context.startActivity(intent);
			}
		}

		// Returns false even after starting a detail screen.
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, ConversationType conversationType,
			UserInfo userInfo) {
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String link) {
		return false;
	}

	@Override
	public Group getGroupInfo(String groupId) {
		// A null id returns null straight away, without touching the database or the network.
		if (groupId != null ) {

					ClassBean bean = ClassBeanController.queryById(groupId);
			if (bean != null) {
				// The cached row answers at once; Uri.parse turns the stored avatar string into
				// the portrait URI.
				Group mgroup = new Group(bean.getId(), bean.getName(),
						Uri.parse(bean.getAvatar()));
				// Even when a local copy exists, the class is fetched again on a background
				// thread, so a later lookup sees the server's current title and logo.
				infoTask = new AsyncTask<String, String, Map<String, Object>>(){
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Map<String, Object> doInBackground(String... params) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id",groupId);

						Map<String, Object> data = null;
						try {
							data = JsonUtil.request(ApiConfig.internetClassDetailUrl,
									1, map, null);
						} catch (RequestException e) {
							data = MessageUtil.buildErrorMap(e.getMessage());
						}
						return data;
					}



					@Override
					protected void onPostExecute(Map<String, Object> result) {
						handleResult(result);
					}

					protected void handleResult(Map<String, Object> result) {
						super.onPostExecute(result);
						// Prefixing with "" turns a missing errorCode into the text "null"; any
						// code other than "0" fails the check and nothing is saved.
						String errCode = "" + result.get("errorCode");
						if ("0".equals(errCode)) {
							Map<String, Object> map = (Map<String, Object>) result
									.get("results");
							// Any exception while reading the results map, for example when it is
							// null, is swallowed and leaves the database unchanged.
							try {
								ClassBean bean = new ClassBean();
								bean.setAvatar("" + map.get("logoPhotoLocalThumb"))	;
								bean.setName("" + map.get("title"))	;
								bean.setId("" + map.get("id"))	;

								ClassBeanController.addOrUpdate(bean);

							} catch (Exception e) {
							}
						}
					}
				};
				infoTask.execute("");


				return mgroup;
			} else {
				// With no local row the method returns null right away; the background request
				// stores the class, so a later call for the same id finds it.
				infoTask = new AsyncTask<String, String, Map<String, Object>>(){
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Map<String, Object> doInBackground(String... params) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id",groupId);

						Map<String, Object> data = null;
						try {
							data = JsonUtil.request(ApiConfig.internetClassDetailUrl,
									1, map, null);
						} catch (RequestException e) {
							data = MessageUtil.buildErrorMap(e.getMessage());
						}
						return data;
					}


					@Override
					protected void onPostExecute(Map<String, Object> result) {
						handleResult(result);
					}

					protected void handleResult(Map<String, Object> result) {
						super.onPostExecute(result);
						String errCode = "" + result.get("errorCode");
						if ("0".equals(errCode)) {
							Map<String, Object> map = (Map<String, Object>) result
									.get("results");
							try {
								ClassBean bean = new ClassBean();
								bean.setAvatar("" + map.get("logoPhotoLocalThumb"))	;
								bean.setName("" + map.get("title"))	;
								bean.setId("" + map.get("id"))	;

								ClassBeanController.addOrUpdate(bean);

							} catch (Exception e) {
							}
						}

					}
				};
				infoTask.execute("");
				return null;
			}

		}
		return null;

	}

	@Override
	public UserInfo getUserInfo(String userId) {
		if (userId != null ) {

				// Same pattern as getGroupInfo: the database answers now and the server refresh
				// follows asynchronously.
				UserInfoBean beans = UserBeanController.queryById(userId);
			if (beans != null) {
				UserInfo userInfo = new UserInfo(beans.getId(), beans.getName(),
						Uri.parse(beans.getAvatar()));
				// Refreshes the user record from userDetailUrl even when a cached row was just
				// returned.
				infoTask = new AsyncTask<String, String, Map<String, Object>>(){
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Map<String, Object> doInBackground(String... params) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id",userId);

						Map<String, Object> data = null;
						try {
							data = JsonUtil.request(ApiConfig.userDetailUrl,
									1, map, null);
						} catch (RequestException e) {
							data = MessageUtil.buildErrorMap(e.getMessage());
						}
						return data;
					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {
						handleResult(result);
					}

					protected void handleResult(Map<String, Object> result) {
						super.onPostExecute(result);
						String errCode = "" + result.get("errorCode");
						if ("0".equals(errCode)) {
							Map<String, Object> map = (Map<String, Object>) result
									.get("results");
							try {
								UserInfoBean bean = new UserInfoBean();
								bean.setAvatar("" + map.get("avatarLocalThumb"))	;
								bean.setName("" + map.get("nicknameLocal"))	;
								bean.setId("" + map.get("id"))	;
								// Integer.parseInt throws when genre is missing or not numeric,
								// for example the text "null"; the catch then skips the whole
								// save, including avatar and name.
								bean.setGenre(Integer.parseInt(""+ map.get("genre")));
								bean.setUuid(""+map.get("uuid"));
								UserBeanController.addOrUpdate(bean);

							} catch (Exception e) {
							}
						}
					}
				};
				infoTask.execute("");

				return userInfo;
			}else {
				// With no cached user this returns null now; the fetched record is written to the
				// database for later lookups.
				infoTask = new AsyncTask<String, String, Map<String, Object>>(){
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
					@Override
					protected Map<String, Object> doInBackground(String... params) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id",userId);

						Map<String, Object> data = null;
						try {
							data = JsonUtil.request(ApiConfig.userDetailUrl,
									1, map, null);
						} catch (RequestException e) {
							data = MessageUtil.buildErrorMap(e.getMessage());
						}
						return data;
					}


					@Override
					protected void onPostExecute(Map<String, Object> result) {
						handleResult(result);
					}

					protected void handleResult(Map<String, Object> result) {
						super.onPostExecute(result);
						String errCode = "" + result.get("errorCode");
						if ("0".equals(errCode)) {
							Map<String, Object> map = (Map<String, Object>) result
									.get("results");
							try {
								UserInfoBean bean = new UserInfoBean();
								bean.setAvatar("" + map.get("avatarLocalThumb"))	;
								bean.setName("" + map.get("nicknameLocal"))	;
								bean.setId("" + map.get("id"))	;
								bean.setGenre(Integer.parseInt(""+ map.get("genre")));
								UserBeanController.addOrUpdate(bean);

							} catch (Exception e) {
							}
						}
					}


				};
				infoTask.execute("");
				return null;
			}

		}
		return null;

	}
	/**
	 * Holds the callback that RongIM passes to onStartLocation, so the location screen can fetch
	 * it through getLastLocationCallback and deliver the chosen location.
	 */
	private LocationCallback lastLocationCallback;

	public LocationCallback getLastLocationCallback() {
		return lastLocationCallback;
	}

	public void setLastLocationCallback(LocationCallback lastLocationCallback) {
		this.lastLocationCallback = lastLocationCallback;
	}

	@Override
	public void onStartLocation(Context context, LocationCallback callback) {
		getInstance().setLastLocationCallback(callback);
		Intent intent = new Intent(context, LocationActivity.class);
		// The given context may not be an activity, and starting an activity from a non-activity
		// context requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean onReceived(Message message, int i) {
		return false;
	}
}
