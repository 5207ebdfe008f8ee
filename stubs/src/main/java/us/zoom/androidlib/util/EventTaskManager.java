package us.zoom.androidlib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting SDK's us.zoom.androidlib.util.EventTaskManager: runs actions against its
 * element while the element is resumed; actions pushed while it is paused wait for the next resume.
 */
public class EventTaskManager {

    private final IUIElement mElement;
    private final List<EventAction> mPending = new ArrayList<EventAction>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mActive;

    public EventTaskManager(IUIElement element) {
        mElement = element;
    }

    public void push(EventAction action) {
        if (mActive) {
            action.run(mElement);
        } else {
            mPending.add(action);
        }
    }

    public void push(String name, EventAction action) {
        push(action);
    }

    /** Like push, after the current message of the main looper. */
    public void pushLater(String name, final EventAction action) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                push(action);
            }
        });
    }

    public void onResume() {
        mActive = true;
        while (mActive && !mPending.isEmpty()) {
            mPending.remove(0).run(mElement);
        }
    }

    public void onPause() {
        mActive = false;
    }
}
