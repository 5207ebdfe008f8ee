/*
 * Lazily builds one shared DeviceInfo holding the Android ID, read through the application
 * context. Later calls return the same object.
 */
package com.talrorel.student.statistics.device;

import android.provider.Settings;

import com.talrorel.student.common.StudentApplication;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static DeviceInfo m_cDeviceInfo;

    /**
     * synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized DeviceInfo getM_cDeviceInfo() {
        if (m_cDeviceInfo == null) {
            m_cDeviceInfo = new DeviceInfo();
            // The ID is read once and never refreshed afterwards.
            m_cDeviceInfo.m_strDeviceId = Settings.Secure.getString(
                    StudentApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return m_cDeviceInfo;
    }

    public static class DeviceInfo {

        private String m_strDeviceId;

        public String getM_strDeviceId() {
            return m_strDeviceId;
        }
    }
}
