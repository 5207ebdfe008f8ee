/*
 * Counts study time in one-second steps on a shared, lazily created instance and hands each value
 * to a TimerBtnUpdate listener. Types 11 and 21 count studyCount down with a CountDownTimer; any
 * other type counts timerCount up on a java.util.Timer, whose background ticks are posted to a
 * Handler before the listener is called. startTimer stops both mechanisms first, so each instance
 * runs only one of them at a time.
 */
package com.talrorel.student.home;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimerBtn {
	private static TimerBtn timerBtn;
    private TimerBtnUpdate listener;
    
    public void setListener(TimerBtnUpdate listener) {
		this.listener = listener;
	}

	public boolean studyStatus = false;
    private MyCount mc;
    public long  studyCount = 0;
    public int timerType = 11;
    public long timerCount = 0;
    private Timer timer;
    public String pushInfo = "";
    public int maxCount = 0;
    
    public static TimerBtn getInstance() {
		if (timerBtn == null) {
			timerBtn = new TimerBtn();
		}
		return timerBtn;
	}
    
    public void startTimer()
    {
    	stopTimer();
    	if(timerType ==11||timerType == 21)
    	{
    		// studyCount is in seconds: a value of 90 gives a 90000 ms countdown with a tick every
    		// 1000 ms.
    		mc = new MyCount(studyCount * 1000, 1000);
    		mc.start();
    	}else {
			timer = new Timer();
			if(timerTask!=null)
			{
				timerTask.cancel();
			}
			timerTask = new MyTimerTask();
			// The first tick comes after one second; timerCount is not reset here, so counting
			// resumes from its current value.
			timer.schedule(timerTask, 1000,1000);
		}
    }
    
    public void stopTimer()
    {
    	if(mc!=null)
    	{
    		mc.cancel();
    		mc = null;
    	}
    	
    	if(timer!=null)
    	{
    		timer.cancel();
    		if(timerTask!=null)
    		{
    			timerTask.cancel();
    			
    		}
    		timer = null;
    	}
    	
    	studyStatus = false;
    }
    
    class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			cancel();
			studyStatus  = false;
			if(listener!=null)
			{
				Log.e("", "finish___>"+studyCount);
				listener.updateTime(studyCount);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Truncates to whole seconds, so 89500 ms left becomes 89.
			studyCount = (int)(millisUntilFinished/1000);
			if(studyCount<=0)
			{
				cancel();
				studyStatus = false;
			}
			if(listener!=null)
			{
				listener.updateTime(studyCount);
			}
		}
    }
    
    MyTimerTask timerTask;
	
    class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			timerCount++;
			sendMssage(1, "");
		}
    }
    
    
    /**
     * Created with no looper argument, so it delivers messages on the thread that built this
     * instance.
     */
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		
			super.handleMessage(msg);
			
			if(msg.what ==1)
			{
				if(listener!=null)
				{
					listener.updateTime(timerCount);
				}
			}
		}
    	
    };
    
    private void sendMssage(int what, String str)
    {
		Message message = handler.obtainMessage(what, str);
		handler.sendMessage(message);
    }
}
