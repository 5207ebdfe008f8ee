/*
 * Tracks in a process-wide flag whether the native library is initialized, and finalizes it on
 * request, checking and updating the flag under a shared static lock.
 */
package com.iflytek.msc.lifecycle;

import com.iflytek.msc.MSC;
import com.iflytek.msc.SessionHelper;

/**
 * msc生命周期
 */
public class MscLifecycle
{
	/** 库是否已初始化 */
    private static volatile boolean isInitMsc = false;
		
	private char[] byteCount=null;
	private SessionHelper mscSessionHelp=new SessionHelper();
	private byte[] exeResponseData=null;
		
	private static Object obj=new Object();

    /**
     * 已初始化时结束库
     * @return 结束失败时返回false
     */
    public static boolean shutdown()
    {	
    	synchronized(obj){
        	 //已初始化
            if (isInitMsc)
            {
                 // A nonzero result leaves the flag set, so a later call tries again.
                 if (MSC.QISVFini() != 0)
                 {
                     return false;
                 }
                 
                 isInitMsc = false;
             }
             return true;
        }
       
    }
}
