/*
 * Subclass of the systembartint library's manager that also keeps its activity, so the window's
 * translucent-status flag can be switched on or off; all tinting is inherited.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 对话框用的系统栏着色：systembartint库的SystemBarTintManager，另加透明状态栏的开关。
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    /**
     * Kept so the window flags can still be changed after construction.
     */
    private final Activity activity;

    public SystemBarTintManager(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setTranslucentStatusbar(boolean translucent) {
        // The flag is added to or cleared from the activity's window directly, so it can be
        // toggled back and forth; it affects that whole window.
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
