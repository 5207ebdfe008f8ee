/*
 * Declares one method that opens and returns an Android Camera, so callers can swap how the camera
 * is obtained.
 */
package com.talrorel.student.vender.zxing;

import android.hardware.Camera;

public interface OpenCameraInterface {

	/**
	 * [将open的权限调用隔离出来]
	 */
	public Camera open();
}
