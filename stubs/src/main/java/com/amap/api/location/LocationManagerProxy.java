package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for AMap location 1.x's location manager (com.amap.api.location.LocationManagerProxy):
 * a device that gets no fix. Requests are taken and no location is ever reported; the callers
 * give up after their own timeouts.
 */
public class LocationManagerProxy {

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
    }

    public void removeUpdates(AMapLocationListener listener) {
    }

    public void destroy() {
    }

    /** The misspelt name some callers use for destroy. */
    public void destory() {
        destroy();
    }
}
