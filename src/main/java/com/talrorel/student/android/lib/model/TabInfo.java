package com.talrorel.student.android.lib.model;

import android.support.v4.app.Fragment;

/**
 * One tab of the home tab bases: its label, icon and fragment class (a TabItem).
 */
public class TabInfo extends TabItem {

    public TabInfo(String label, int iconRes, Class<? extends Fragment> fragmentClass) {
        // Passes label, icon resource and fragment class to TabItem unchanged.
        super(label, iconRes, fragmentClass);
    }
}
