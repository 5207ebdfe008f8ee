/*
 * Runs a study-focus service with two independent timers. A one-second watcher compares the top
 * recent task's package with the one seen on the previous tick and relaunches TimerActivity when
 * the user moves to an app outside a small allowed set. An accelerometer listener only raises the
 * shared shakeDetected flag. A five-minute task reads and clears that flag and posts a local push
 * notification when the app is not in the foreground. Each onStartCommand cancels and recreates
 * both timers, and onDestroy cancels them and unregisters the listener.
 */
package com.talrorel.student.vender;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.talrorel.student.vender.common.DateFormatUtil;
import com.talrorel.student.vender.timer.TimerActivity;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service with two timers. One checks every second which app is on top and brings
 * the timer screen back when the user switches away. The other samples shake detection every five
 * minutes.
 */
public class StudyService extends Service {

    private Timer apiTimer;
    private RecentAppWatchTask timerTask;
    private String lastPackageName;
    private ActivityManager am;

    private ShakeCheckTask shakeCheckTask;

    /**
     * Returns true only when a running process whose name equals this package has
     * IMPORTANCE_FOREGROUND. A null process list counts as not in the foreground.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private boolean shakeDetected = false;//晃动状态
    private static final int SHAKE_SAMPLE_MS = 600;
    private static final int SHAKE_MIN_INTERVAL_MS = 200;//晃动最小间隔 单位 MS
    float lastX = 0;
    float lastY = 0;
    float lastZ = 0;
    float shakeScale = 1.0f;
    private long lastSensorTime;

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Samples closer than 200 ms to the last accepted one are dropped, and the timestamp
            // advances only on accepted samples.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long curTime = System.currentTimeMillis();
                long interval = curTime - lastSensorTime;
                if (interval >= SHAKE_MIN_INTERVAL_MS) {
                    lastSensorTime = curTime;
                } else {
                    return;
                }

                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;

                lastX = x;
                lastY = y;
                lastZ = z;

                // Force is the size of the change since the last accepted sample, divided by the
                // elapsed milliseconds and multiplied by 10000. For example, a change of 0.5 over
                // 250 ms gives 0.5 / 250 * 10000 = 20, which passes the threshold of 10.
                double deltaTotal = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
                double force = deltaTotal / interval * 10000;

                // The flag is only ever set here; ShakeCheckTask is the only place that clears it.
                // Because lastSensorTime starts at 0, the first sample's interval spans the whole
                // epoch, so its jump from the zero start values gives a negligible force.
                if (force >= 10.0) {
                    shakeDetected = true;
                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void startSensorMonitoring() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The same listener is registered again on each call, because every onStartCommand runs
        // this method.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);

        // The previous timer and task are cancelled first, so repeated starts do not stack several
        // shake checks.
        if (apiTimer != null) {
            apiTimer.cancel();
        }

        if (shakeCheckTask != null) {
            shakeCheckTask.cancel();
        }
        apiTimer = new Timer();
        shakeCheckTask = new ShakeCheckTask();
        // The first check runs immediately, then every 300000 ms (5 minutes).
        apiTimer.schedule(shakeCheckTask, 0, 5 * 60 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The old watcher is cancelled before a new one is scheduled, so only the latest start
        // command's watcher keeps running.
        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        timer = new Timer();
        timerTask = new RecentAppWatchTask();
        // Waits one second, then polls every second.
        timer.schedule(timerTask, 1000, 1000);
        startSensorMonitoring();
        Log.e("", "StudyService -->");
        return super.onStartCommand(intent, flags, startId);
    }

    private Timer timer;

    class RecentAppWatchTask extends TimerTask {
        @Override
        public void run() {
            if (am == null) {
                am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            }
            // Asks for at most 2 recent tasks with flag 1 (RECENT_WITH_EXCLUDED). Only the newest
            // task's base component is used.
            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(2, 1);
            if (tasks == null || tasks.isEmpty() || tasks.get(0).baseIntent.getComponent() == null) {
                return;
            }
            String recentPackageName = tasks.get(0).baseIntent.getComponent().getPackageName();
            // Nothing happens on the first tick, when lastPackageName is still null. After that, a
            // relaunch happens only on a tick where the top package has changed, not on every tick
            // spent in a disallowed app.
            if (lastPackageName != null && !lastPackageName.equals(recentPackageName)) {
                // This app, the launcher, contacts, messaging and any package containing "home"
                // are allowed. Switching to any other app relaunches the timer screen.
                if (!recentPackageName.equals("com.talrorel.student")
                        && !recentPackageName.equals("com.android.launcher")
                        && !recentPackageName.equals("com.android.contacts")
                        && !recentPackageName.contains("home")
                        && !recentPackageName.contains("com.android.mms")) {
                    Log.d("recentPackageName", recentPackageName);
                    Intent dialogIntent = new Intent(StudyService.this, TimerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // Service context rather than from an activity.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StudyService.this.startActivity(dialogIntent);
                }
            }
            lastPackageName = recentPackageName;

        }
    }

    class ShakeCheckTask extends TimerTask {
        @Override
        public void run() {
            Log.e("", "ApiTimerTask");
            //晃动5分钟推送一次
            if (shakeDetected) {
                shakeDetected = false;
                if (!isAppInForeground()) {
                    pushLocalNotification();
                }
            }

        }
    }

    private AsyncTask<String, String, Map<String, Object>> task;

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }
        if (apiTimer != null) {
            apiTimer.cancel();
        }

        if (shakeCheckTask != null) {
            shakeCheckTask.cancel();
        }

        if (shakeDetected) {

        }

        // sensorManager is set only in startSensorMonitoring, so this line relies on
        // onStartCommand having run before the service is destroyed.
        sensorManager.unregisterListener(sensorListener);

        super.onDestroy();
    }

    private void pushLocalNotification() {
        Calendar calendar = Calendar.getInstance();
        Log.e("", "push");

        // The notification time is the current hour of day (0 to 23) and minute.
        showTimeNotification(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

    }

    public void showTimeNotification(int hour, int min) {
        Log.e("", "hour -->" + hour + " min--->" + min);
        XGLocalMessage msg = new XGLocalMessage();
        // The date comes from DateFormatUtil applied to the current moment. The hour and minute
        // are passed as decimal strings, so 9 becomes "9".
        msg.setType(1);
        msg.setTitle("想学就学");
        msg.setContent("您正在学习，请不要移动手机");
        msg.setDate(DateFormatUtil.format(new Date()));
        msg.setHour("" + hour);
        msg.setMin("" + min);
        XGPushManager.addLocalNotification(this, msg);
    }

}
