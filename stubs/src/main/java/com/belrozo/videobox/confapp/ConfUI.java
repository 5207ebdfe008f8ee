package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.confapp.ConfUI, which hands the meeting
 * engine's events to the screens: it keeps the listeners; the only events are ConfMgr's refusals.
 */
public class ConfUI {

    public interface IConfUIListener {
        boolean onConfStatusChanged2(int event, long data);
    }

    public static class SimpleConfUIListener implements IConfUIListener {
        @Override
        public boolean onConfStatusChanged2(int event, long data) {
            return false;
        }
    }

    private static final ConfUI INSTANCE = new ConfUI();

    private final List<IConfUIListener> mListeners = new ArrayList<IConfUIListener>();

    public static ConfUI getInstance() {
        return INSTANCE;
    }

    public void addListener(IConfUIListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IConfUIListener listener) {
        mListeners.remove(listener);
    }

    void onConfStatusChanged2(int event, long data) {
        for (IConfUIListener listener : new ArrayList<IConfUIListener>(mListeners)) {
            listener.onConfStatusChanged2(event, data);
        }
    }
}
