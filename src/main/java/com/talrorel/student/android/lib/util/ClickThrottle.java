/*
 * Rate-limits actions per string key. The first tryAcquire for a key succeeds and stores the time,
 * and later calls succeed only once more than the interval has passed since the last success.
 * Refused calls leave the stored time unchanged.
 */
package com.talrorel.student.android.lib.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击限流器
 */

public class ClickThrottle {
    private static ClickThrottle instance;
    private Map<String, Long> lastTriggerTimes;
    /**
     * Five minutes, which is 300000 ms. Example: after a success at t=0, a call at 200000 is
     * refused and one at 300001 succeeds; exactly 300000 is refused because the test is strictly
     * greater.
     */
    private long intervalMillis = 5 * 60 * 1000;

    private ClickThrottle() {
        lastTriggerTimes = new HashMap<>();
    }

    public static ClickThrottle getInstance() {
        if (instance == null) {
            instance = new ClickThrottle();
        }
        return instance;
    }

    /**
     * 尝试获取令牌
     *
     * @param key 令牌key
     * @return 如果本次时间与上次获取时间间隔大于设定值,则返回true,否则返回false
     */
    public boolean tryAcquire(String key) {
        boolean result = false;
        if (lastTriggerTimes.containsKey(key)) {
            Long lastTriggerTime = lastTriggerTimes.get(key);
            Long curTriggerTime = System.currentTimeMillis();
            Long delta = curTriggerTime - lastTriggerTime;
            if (delta > intervalMillis) {
                lastTriggerTimes.put(key, curTriggerTime);
                result = true;
            }
        } else {
            lastTriggerTimes.put(key, System.currentTimeMillis());
            result = true;
        }
        return result;
    }

    /**
     * 尝试获取指定class的令牌
     *
     * @param cls class
     */
    public boolean tryAcquire(Class<?> cls) {
        // Keys on the simple name, so classes with the same simple name in different packages
        // share one time slot.
        return tryAcquire(cls.getSimpleName());
    }

}
