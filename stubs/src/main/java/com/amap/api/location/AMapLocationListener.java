package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for AMap location 1.x's listener (com.amap.api.location.AMapLocationListener).
 */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
