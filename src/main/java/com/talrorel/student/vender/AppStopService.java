/*
 * Class-mode service. About once a second, a timer checks which package owns the most recent task.
 * When it is not this app, the service starts TimerActivity in a new task, bringing it back to the
 * front. The timer lives from onStartCommand until onDestroy.
 */
package com.talrorel.student.vender;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talrorel.student.vender.timer.TimerActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上课模式（计划类型11）：每秒查看最近的任务，离开本应用到别的应用时把计时页面带回前台
 */
public class AppStopService extends Service {

    private Timer timer;
    private ActivityManager am;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start cancels the old timer, so two checks never run side by side.
        if (timer != null) {
            timer.cancel();
        }
        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread and asks for at most one recent task.
                List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(1, 1);
                // An empty result or a task without a component skips this tick.
                if (tasks == null || tasks.isEmpty() || tasks.get(0).baseIntent.getComponent() == null) {
                    return;
                }
                String top = tasks.get(0).baseIntent.getComponent().getPackageName();
                if (!top.equals(getPackageName())) {
                    Intent back = new Intent(AppStopService.this, TimerActivity.class);
                    // NEW_TASK is required when starting an activity from a Service context.
                    back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(back);
                }
            }
        }, 1000, 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
