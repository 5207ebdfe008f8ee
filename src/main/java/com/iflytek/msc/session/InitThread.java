/*
 * Runs a task's init request on its own thread and prints the stack trace of any Exception it
 * throws. It then logs how long the request took in milliseconds.
 */
package com.iflytek.msc.session;

import android.os.SystemClock;

import com.iflytek.msc.util.Log2;
import com.iflytek.tts.SpeechException;

import java.io.IOException;

class InitThread extends Thread
{
	final SpeechTask owner;
    InitThread(SpeechTask session)
    {
        super();
        owner = session;
    }

    public void run()
    {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the duration.
        long beginTime = SystemClock.elapsedRealtime();
        try
        {
            owner.requestInit();
        }
        catch (SpeechException e2)
        {
            e2.printStackTrace();
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
        } catch (Exception e2)
        {
            e2.printStackTrace();
        }
        Log2.debug(owner.getTaskName()+" init request time:"+(SystemClock.elapsedRealtime()-beginTime));
    }
}
