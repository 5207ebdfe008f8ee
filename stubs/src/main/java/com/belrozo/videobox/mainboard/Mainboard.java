package com.belrozo.videobox.mainboard;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.mainboard.Mainboard, the loader of its native
 * meeting engine. The engine is not part of the app, so the mainboard is never initialized.
 */
public class Mainboard {

    private static final Mainboard INSTANCE = new Mainboard();

    public static Mainboard getMainboard() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return false;
    }
}
