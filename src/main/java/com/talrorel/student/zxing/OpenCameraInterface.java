/*
 * Declares one method returning an opened Android Camera instance.
 */
package com.talrorel.student.zxing;

import android.hardware.Camera;

/**
 * 打开照相机接口
 */
public interface OpenCameraInterface {

  Camera open();

}
