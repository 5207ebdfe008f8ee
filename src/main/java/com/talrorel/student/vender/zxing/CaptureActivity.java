/*
 * Scans QR codes from the live camera preview and returns a class id. onResume opens the camera
 * and starts the preview with this activity as the frame callback. The preview surface is attached
 * by showPreview once both the camera and the holder exist, whichever arrives first. onPause
 * detaches the callback and releases the camera. Every frame is decoded as a whole: text that
 * starts with CLASS_CODE and has more after it finishes the activity, returning the rest as "id",
 * while any other text toasts once per distinct value.
 */
package com.talrorel.student.vender.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talrorel.student.R;

import java.io.IOException;

/**
 * 扫描班级二维码（vender.grade.gradeFragment以请求码1000打开）：相机预览的每一帧用zxing解码，
 * 班级二维码的内容是"t=18&v=班级id"（班级资料页生成的），扫到后把班级id以"id"返回（RESULT_OK）并关闭；
 * 扫到别的二维码时提示，继续扫描。
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * Everything after this prefix is returned as the id.
	 */
	private static final String CLASS_CODE = "t=18&v=";

	private final OpenCameraInterface cameraOpener = new DefaultOpenCameraInterface();
	private final QRCodeReader reader = new QRCodeReader();
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Last decoded text; a wrong code held in front of the camera toasts once instead of on every
	 * frame.
	 */
	private String lastText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = cameraOpener.open();
		} catch (RuntimeException e) {
			// A throwing open and a null return take the same path: a toast, then finish.
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// holder may still be null here; in that case surfaceCreated attaches the surface later.
		showPreview();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before release, so no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void showPreview() {
		if (camera != null && holder != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text;
		try {
			// The whole preview frame, starting at 0,0 and not mirrored, is read as luminance from
			// the start of the byte array.
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, size.width,
					size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			return;
		} finally {
			// Reset in finally, so the reader starts fresh for the next frame whether this decode
			// failed or succeeded.
			reader.reset();
		}
		// The length check rejects a bare prefix: "t=18&v=" alone returns nothing, while
		// "t=18&v=42" returns "42".
		if (text.startsWith(CLASS_CODE) && text.length() > CLASS_CODE.length()) {
			setResult(RESULT_OK, new Intent().putExtra("id", text.substring(CLASS_CODE.length())));
			finish();
		} else if (!text.equals(lastText)) {
			Toast.makeText(this, "不是班级二维码", Toast.LENGTH_SHORT).show();
		}
		lastText = text;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		showPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}
}
