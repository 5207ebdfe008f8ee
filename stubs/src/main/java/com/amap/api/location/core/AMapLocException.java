package com.amap.api.location.core;

/**
 * Stand-in for AMap location 1.x's fix error (what AMapLocation.getAMapException() answers):
 * error code 0 means a good fix.
 */
public class AMapLocException {

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
