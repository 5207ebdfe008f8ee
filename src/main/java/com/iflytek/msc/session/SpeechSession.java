/*
 * Base class for a speech session. It holds parameters, a timestamped status, a timeout and the
 * last error. start2 sets the status to init and runs SessionRunnable's loop, which calls doWork,
 * on a new thread, or on the caller's thread when crt is false. requestExit raises the exit flag
 * and moves the status to exiting, after which only exited is accepted.
 */
package com.iflytek.msc.session;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.msc.util.Log2;
import com.iflytek.params.ParamStore;
import com.iflytek.params.ParamType;
import com.iflytek.tts.SpeechException;

public class SpeechSession
{
    protected int defaultTimeout = 30 * 1000;

    protected boolean logRecording = true;
    protected Context context = null;
    
    private ParamStore params=new ParamStore();

    public static enum SessionStatus
    {
        //空闲
        idle,
        //初始化OK
        init,
        //开始识别
        start,
        //录音中
        recording,
        //识别停止
        stoprecord,
        //等待结果
        waitresult,
        //SessionRunnable 退出中
        exiting,
        //SessionRunnable 已退出
        exited
    };

    protected volatile boolean exitRequested = false;
    //默认状态
    protected volatile SessionStatus status = SessionStatus.idle;
    //状态时间戳
    protected long statusTime = 0;

    //session超时时间，默认20s
    protected int timeout = 20 * 1000;
    protected SpeechException error = null;

    /**
     * Throws once more than timeout milliseconds have passed on the elapsedRealtime clock, e.g.
     * with start 1000 and timeout 20000, it throws from 21001 on.
     */
    public static void checkTimeout(long startTime, int timeout) throws SpeechException
    {
        if (SystemClock.elapsedRealtime() - startTime > timeout)
        {
            throw new SpeechException(2, 30000);
        }
    }


    public SpeechSession(Context ctx)
    {
        context = ctx;
        this.exitRequested = false;
    }

    /**
     * Created along with the instance and reused by every start2 call.
     */
    private Runnable loopTask=new SessionRunnable(this);

    protected void setParams(ParamStore params)
    {
    	this.params = params.copy();
    }

    // exited 后状态不再改变；exiting 时只允许切换到 exited
    protected synchronized void setStatus(SessionStatus status)
    {
    	Log2.debug("curStatus="+this.status+",setStatus="+status);
       // Example: from exiting, a request for start is ignored but exited is applied; once exited,
       // every request is ignored.
       if (this.status != SessionStatus.exited && (this.status != SessionStatus.exiting || status == SessionStatus.exited))
        {
    	   Log2.debug("setStatus success="+status);
    	    this.status = status;
            statusTime = SystemClock.elapsedRealtime();
        }

    }

    /** 在退出前被循环调用，默认为空
     *
     */
    protected void doWork() throws Exception
    {
    }

    protected void markExited()
    {
        setStatus(SessionStatus.exited);
    }

    protected void loadConfig()
    {
        this.timeout = params.getInt("timeout", this.timeout);
        
        //日志录音开关
        this.logRecording = params.getBoolean("plr",false);
       
    }
    

    /**
     * 结束线程
     */
    protected synchronized void beginExit()
    {
    	Log2.debug(getSessionName() + " exit called");

        // setStatus ignores this if the session has already exited.
        setStatus(SessionStatus.exiting);
    }

    /** 请求线程退出
     */
    public void requestExit()
    {
        // Set first, so the worker loop sees the request at its next check even before the status
        // lock is taken.
        exitRequested = true;
        beginExit();
    }

    /**  设置缺省参数
     * @param param
     */
    protected void setParam(String param)
    {
    	params.merge(param, ParamType.DEFAULT);
    }

    protected synchronized SessionStatus getStatus()
    {
    	
    	Log2.debug("getStatus ="+status);
        return status;
    }


   /**
    * @return params
    */
  public ParamStore getParams()
   {
	   return this.params;
   }

  //crt为true时在新的线程中运行，否则在当前线程中运行
  protected void start2()
  {
	 
	    setStatus(SessionStatus.init);
	    // When crt is false, start2 returns only after the whole loop has finished.
	    if (this.params.getBoolean("crt", true) == true)
        {
            new Thread(loopTask).start();
        }else{
	    	loopTask.run();
	    }
  }


 protected String getSessionName(){
    	return getClass().toString();
    }
}
