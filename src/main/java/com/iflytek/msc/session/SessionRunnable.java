/*
 * Runs a session's worker loop: it loads the config, then calls doWork until the session is
 * exiting or an exit is requested. An exception ends the loop and is stored as the session's
 * error, wrapped where needed.
 */
package com.iflytek.msc.session;

import com.iflytek.msc.util.Log2;
import com.iflytek.tts.SpeechException;

import java.io.IOException;

class SessionRunnable implements Runnable
{
    final SpeechSession session;

    SessionRunnable(SpeechSession session2)
    {
        session = session2;
    }

    public void run()
    {
        try
        {
            session.loadConfig();

            // The flags are checked only between doWork calls, so a blocking doWork delays the
            // exit.
            while (session.status != SpeechSession.SessionStatus.exiting &&session.exitRequested == false)
            {
                session.doWork();
            }
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
            session.error = new SpeechException(14, 30000);
            return;
        }
        catch (SpeechException e2)
        {
            e2.printStackTrace();
            session.error = e2;
            return;
        }catch (InterruptedException e2)
        {
            e2.printStackTrace();
            session.error = new SpeechException(e2);
            return;
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
            session.error = new SpeechException(e2);
            return;
        }
        finally
        {
            // Runs on normal and failed exits alike, so any error is logged before the session is
            // marked exited.
            if (session.error != null)
            {
                Log2.error(session.getSessionName() + " occur Error = " + session.error.toString());
            }
            session.markExited();
        }
    }
}
