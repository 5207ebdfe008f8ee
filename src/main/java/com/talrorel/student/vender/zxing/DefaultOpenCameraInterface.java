package com.talrorel.student.vender.zxing;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {
	/** Opens the default camera with {@link Camera#open()}. */
    @Override
    public Camera open() {
        // Camera.open() opens the first back-facing camera and returns null if the device has
        // none.
        return Camera.open();
    }

}
