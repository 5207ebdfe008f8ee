/*
 * Opens the first back-facing camera through Camera.open, satisfying OpenCameraInterface.
 */
package com.talrorel.student.zxing;

import android.hardware.Camera;

/**
 * 默认的照相机调用类
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
