/*
 * Throttles refreshes per string key by recording in a map when each key was last allowed. The
 * first call for a key, and any call more than five minutes after that key's last allowed call,
 * returns true and stores the current time. Calls inside the window return false and leave the
 * stored time as it was, so repeated attempts do not extend the wait.
 */
package com.talrorel.student.android.lib.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理刷新状态的类，当系统在短时间多次对同一资源进行刷新操作时，加以拦截
 *
 */
public class RefreshManager {
    private static RefreshManager refreshManager;

    /**
     * Window length in milliseconds: 5 × 60 × 1000 = 300,000, that is five minutes.
     */
    private long mRefreshCacheTime = 5 * 60 * 1000;

    private Map<String, Long> mRefreshCacheMap;

    private RefreshManager() {
        mRefreshCacheMap = new HashMap<String, Long>();
    }

    public static RefreshManager getInstance() {
        if (refreshManager == null) {
            refreshManager = new RefreshManager();
        }
        return refreshManager;
    }

    /**
     * key上次刷新时间超过5分钟可以进行刷新，否则返回false不能进行刷新
     *
     * @param key
     * @return 返回是否可以刷新的布尔值
     */
    public boolean canBeRefresh(String key) {
        boolean isCanRefresh = false;
        if (mRefreshCacheMap.containsKey(key)) {
            // If a key was allowed at t=0, a call at 299,999 ms or exactly 300,000 ms returns
            // false because the comparison is strict, and a call at 300,001 ms returns true and
            // restarts the window.
            if (System.currentTimeMillis() - mRefreshCacheMap.get(key).longValue() > mRefreshCacheTime) {
                isCanRefresh = true;
                mRefreshCacheMap.put(key, System.currentTimeMillis());
            }
        } else {
            isCanRefresh = true;
            mRefreshCacheMap.put(key, System.currentTimeMillis());
        }
        return isCanRefresh;
    }

    /**
     * 以clazz的simpleName作为key
     *
     * @param clazz
     * @return 返回是否可以刷新的布尔值
     */
    public boolean canBeRefresh(Class<?> clazz) {
        // Keys on the simple name only, so classes with the same simple name in different packages
        // share one throttle entry.
        return canBeRefresh(clazz.getSimpleName());
    }
}
