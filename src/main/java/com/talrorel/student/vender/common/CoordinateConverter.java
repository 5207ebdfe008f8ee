/*
 * Converts a map-search point into the map model's coordinate type, keeping latitude and longitude
 * unchanged.
 */
package com.talrorel.student.vender.common;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标转换
 */
public class CoordinateConverter {

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
