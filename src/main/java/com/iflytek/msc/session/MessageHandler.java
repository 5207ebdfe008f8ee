/*
 * Delivers task callbacks on the given looper's thread. The message's what code selects the
 * listener method, and obj carries the payload, cast to the type that method takes; arg1 is passed
 * only with results.
 */
package com.iflytek.msc.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.msc.util.Log2;
import com.iflytek.tts.SpeechException;

class MessageHandler extends Handler
{
	final SpeechTask.CallbackHolder owner;
	
	MessageHandler(SpeechTask.CallbackHolder owner,Looper looper){
		super(looper);
		 this.owner=owner;
	}
    public void handleMessage(Message msg)
    {
        // With no listener set, the message is dropped and the base handleMessage is skipped.
        if (owner.listener != null)
        {
            Log2.debug("SpeechListener onMsg = " + msg.what);
            switch (msg.what)
            {
                case 0://"RESULT"
                    owner.listener.onResult(msg.arg1, (Bundle) msg.obj);
                    break;
                case 1://"DATA"
                	owner.listener.onData((byte[])msg.obj);
                    break;
                case 2://"END"
                    owner.listener.onEnd((SpeechException) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
