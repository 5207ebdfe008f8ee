/*
 * Process-wide singleton whose captureDeviceInfo triggers the one-time load of device info.
 */
package com.talrorel.student.statistics;

import com.talrorel.student.statistics.device.DeviceUtil;

/**
 * 统计：启动时采集设备信息
 */
public class StatisticsManager {

    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public void captureDeviceInfo() {
        // Only the cached load matters here, so the returned value is dropped.
        DeviceUtil.getM_cDeviceInfo();
    }
}
