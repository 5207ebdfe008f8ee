package com.talrorel.student.android.lib.model;

import android.support.v4.app.Fragment;

/**
 * Mutable holder for one tab: its text label, an icon resource id and the Fragment class tied to
 * it. Values are set in the constructor and can be changed through setters. No checks are made, so
 * the label and class may be null and the icon id may be zero.
 */
public class TabItem {
    private String label;
    private int iconRes;
    private Class<? extends Fragment> fragmentClass;

    public TabItem(String label, int iconRes, Class<? extends Fragment> fragmentClass) {
        this.label = label;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
