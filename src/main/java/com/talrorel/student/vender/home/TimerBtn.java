/*
 * A single shared timer drives either a countdown or a stopwatch and reports each tick to one
 * TimerBtnUpdate listener. Callers set timerType, and studyCount for a countdown, before
 * startTimer(). startTimer() always stops any running timer first, and studyStatus records whether
 * a timer is running. Types 11 and 21 count down from studyCount seconds with a CountDownTimer;
 * any other type counts up in timerCount on a java.util.Timer. Stopwatch ticks go through a
 * Handler so that updateTime runs on that Handler's thread, not on the Timer's background thread.
 */
package com.talrorel.student.vender.home;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒表与倒计时计时器
 */
public class TimerBtn {
    private TimerBtnUpdate listener;
    private MyCount mc = null;
    private Timer timer = null;
    public boolean studyStatus = false;
    public int studyType;
    public long studyCount = 0l;
    MyTimerTask timerTask;
    /**
     * The default type 11 selects the countdown mode.
     */
    public int timerType = 11;
    public long timerCount = 0l;
    public String pushInfo = "";
    public int maxCount = 0;
    private static TimerBtn timerBtn;

    public void setListener(TimerBtnUpdate listener) {
        this.listener = listener;
    }

    /**
     * The instance is created lazily on the first call. It is shared, so the listener and counters
     * persist across screens.
     */
    public static TimerBtn getInstance() {
        if (timerBtn == null) {
            timerBtn = new TimerBtn();
        }
        return timerBtn;
    }

    public void startTimer() {
        stopTimer();
        if (timerType == 11 || timerType == 21) {
            // The countdown length is studyCount in milliseconds, with one tick per second. For
            // example, studyCount 90 gives 90000 ms.
            mc = new MyCount(studyCount * 1000, 1000);
            mc.start();
        } else {
            timer = new Timer();
            if (timerTask != null) {
                timerTask.cancel();
            }
            timerTask = new MyTimerTask();
            // The first tick comes after a one-second delay. timerCount is not reset here, so a
            // restarted stopwatch continues from its previous value.
            timer.schedule(timerTask, 1000, 1000);
        }
        studyStatus = true;
    }

    public void stopTimer() {
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        if (timer != null) {
            timer.cancel();
            if (timerTask != null) {
                timerTask.cancel();
            }
            timer = null;
        }
        studyStatus = false;
    }

    //-----------------------------Timer-------------------------------------

    Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (listener != null) {
                    listener.updateTime(timerCount);
                }
            }
        }
    };

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // This runs on the Timer thread; the listener is reached only through the Handler.
            timerCount++;
            sendMssage(1, "");
        }
    }

    class MyCount extends CountDownTimer {
        public MyCount( long millisInFuture, long countDownInterval ) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick( long millisUntilFinished ) {
            // Milliseconds left are truncated to whole seconds. For example, 89400 ms becomes 89.
            studyCount = (int) (millisUntilFinished / 1000);
            if (studyCount <= 0) {
                cancel();
                studyStatus = false;
            }
            if (listener != null) {
                listener.updateTime(studyCount);
            }
        }

        @Override
        public void onFinish() {
            // The listener receives the last studyCount recorded by onTick, which may be above
            // zero.
            cancel();
            studyStatus = false;
            if (listener != null) {
                listener.updateTime(studyCount);
            }
        }
    }

    private void sendMssage( int what, String str ) {
        // The string rides along as the message obj, but handleMessage reads only what.
        Message msg = handler.obtainMessage(what, str);
        handler.sendMessage(msg);
    }

}
