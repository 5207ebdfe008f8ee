package us.zoom.androidlib.app;

import android.support.v4.app.FragmentActivity;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;

/**
 * Stand-in for the meeting SDK's us.zoom.androidlib.app.ZMActivity: a support FragmentActivity
 * whose event task manager runs queued actions while it is resumed.
 */
public class ZMActivity extends FragmentActivity implements IUIElement {

    private final EventTaskManager mEventTaskManager = new EventTaskManager(this);

    public EventTaskManager getEventTaskManager() {
        return mEventTaskManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEventTaskManager.onResume();
    }

    @Override
    protected void onPause() {
        mEventTaskManager.onPause();
        super.onPause();
    }
}
