/*
 * Hosts a camera preview surface and a viewfinder overlay inside an absolute layout, and connects
 * them to the decoding handler. The constructor sizes the preview, records the display frame in
 * the shared ScanConfig, and calls onResume, which opens the camera once the surface exists.
 * pauseScanning, resumeScanning and pauseCamera share the paused flag to control scanning. Decoded
 * results arrive through handleDecode, which beeps, vibrates and forwards the text to the
 * ScanListener.
 */
package io.dcloud.feature.barcode.capture;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import io.dcloud.common.core.Marker;
import io.dcloud.feature.barcode.camera.CameraManager;
import io.dcloud.feature.barcode.decode.CaptureActivityHandler;
import io.dcloud.feature.barcode.decode.DecodeCallback;
import io.dcloud.feature.barcode.decode.InactivityTimer;

import java.io.IOException;
import java.util.Vector;

public class CaptureView
  extends AbsoluteLayout
  implements SurfaceHolder.Callback, Marker, DecodeCallback
{
  private CaptureActivityHandler handler;
  private ViewfinderView viewfinderView;
  private boolean hasSurface;
  private Vector<BarcodeFormat> decodeFormats;
  private String characterSet;
  private InactivityTimer inactivityTimer;
  private MediaPlayer mediaPlayer;
  private boolean playBeep;
  private boolean vibrate;
  String lastMessage = null; 
  private boolean paused = false;
  public String errorMessage = null;
  
  boolean cameraReady = false; 
  String pendingText = null;
  

  /**
   * Holds the most recently constructed view; each constructor call overwrites it.
   */
  static CaptureView instance = null;
  
  private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
  {
    public void onCompletion(MediaPlayer mediaPlayer)
    {
      // Rewinds the beep after each playback so the next start plays from the beginning.
      mediaPlayer.seekTo(0);
    }
  };
  
  public CaptureView(Activity activity, Rect frame)
  {
    super(activity);
    instance = this;
    this.activity = activity;
    surfaceView = new SurfaceView(activity);
    viewfinderView = new ViewfinderView(activity, this);
    hasSurface = false;
    inactivityTimer = new InactivityTimer(activity);
    
    // CameraManager is initialised before its static screen size and findPreviewSize are used
    // below.
    CameraManager.init(activity.getApplication());
    

    CameraManager.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    CameraManager.screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    

    Rect pv = ScanConfig.getInstance().previewRect;
    Point szDefault = CameraManager.findPreviewSize(pv.width(), pv.height());
    
    // A null preview size skips all layout and camera setup, leaving the view empty.
    if (szDefault != null)
    {
      // Fit the preview into the frame, keeping the preview size's aspect ratio
      int dtop = 0;int dleft = 0;int dw = frame.width();int dh = szDefault.x * dw / szDefault.y;
      // With a preview size of (1920, 1080) and a 1080-wide frame, dh is 1920. If the frame starts
      // at the top and is only 1500 tall, dtop becomes -420, so the surface keeps its ratio and
      // its bottom lines up with the frame's bottom while its top is cut off.
      if ((frame.top == 0) && (dh > frame.height()))
      {

        dtop = frame.height() - dh;
        ScanConfig.frameOffsetY = dtop;
      }
      else
      {
        // Otherwise a surface taller than the frame is shrunk to the frame height and narrowed to
        // match. For a 1500-tall frame, dw = 1080 * 1500 / 1920 = 843, which is then centred with
        // dleft = (1080 - 843) / 2 = 118. A shorter surface is centred vertically instead.
        if (dh > frame.height()) {
          dh = frame.height();
          dw = szDefault.y * dh / szDefault.x;
        } else {
          dtop = (frame.height() - dh) / 2;
          ScanConfig.frameOffsetY = dtop;
        }
        if (frame.width() - dw > 0) {
          dleft = (frame.width() - dw) / 2;
          ScanConfig.frameOffsetX = dleft;
        }
      }
      surfaceView.setClickable(false);
      addView(surfaceView, new AbsoluteLayout.LayoutParams(dw, dh, dleft, dtop));
      // Records the surface bounds so code reading ScanConfig sees the same placement.
      ScanConfig.getInstance().setDisplayFrame(dleft, dtop, dw, dh);
      addView(viewfinderView);
      


      initDecodeFormats();
      // Starts camera setup without re-applying a pause, since paused is still false here.
      onResume(false);
    }
  }
  
  public void stopDecoding() {
    // Requires the camera to have been opened, since handler is only set by initCamera.
    handler.stop();
  }
  
  public void release() {
    // Closes the camera first, then drops the ScanConfig singleton so the next getInstance starts
    // with an empty preview rectangle and no cached framing rectangle.
    pauseCamera();
    ScanConfig.releaseInstance();
    surfaceView = null;
  }
  
  public void onResume(boolean startPreview) {
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // With a live surface the camera opens at once; otherwise this view registers as the holder
    // callback and surfaceCreated opens it later. Type 3 is the push-buffer surface type used for
    // camera preview.
    if (hasSurface) {
      initCamera(surfaceHolder);
    }
    else {
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(3);
    }
    
    playBeep = true;
    AudioManager audioService = (AudioManager)activity
      .getSystemService("audio");
    // Ringer mode 2 is normal mode; in silent or vibrate mode the beep is turned off, but
    // vibration stays on.
    if (audioService.getRingerMode() != 2) {
      playBeep = false;
    }
    initBeepSound();
    vibrate = true;
    
    // Re-applies a pause kept across pauseCamera. paused is cleared first so pauseScanning does
    // not skip; pauseScanning then restarts the laser animation and pauses the new handler.
    if ((startPreview) && (paused)) {
      paused = false;
      pauseScanning();
    }
  }
  
  public void pauseCamera()
  {
    // Quitting and nulling the handler makes the next initCamera build a new one.
    if (handler != null) {
      handler.quit();
      handler = null;
    }
    CameraManager.getInstance().closeDriver();
    // resumeScanning stops the laser animation and clears paused. The saved value is then restored
    // so a later onResume(true) knows to pause again.
    boolean tempPause = paused;
    resumeScanning();
    paused = tempPause;
  }
  
  public void pauseScanning() {
    // A second call while already paused does nothing. Pausing starts the viewfinder's laser
    // animation and pauses the handler if one exists.
    if (!paused) {
      getViewfinder().startAnimation();
      if (handler != null) {
        handler.pause();
      }
      paused = true;
    }
  }
  

  public void setFlash(boolean torch)
  {
    CameraManager.getInstance().setTorch(torch);
  }
  
  public void resumeScanning()
  {
    // Mirror of pauseScanning: resumes the handler if present, stops the laser animation and
    // clears the flag, only when currently paused.
    if (paused) {
      if (handler != null) {
        handler.resume();
      }
      getViewfinder().stopAnimation();
      paused = false;
    }
  }
  
  public void resetState() {
    // Clearing hasSurface makes the next onResume register the surface callback again instead of
    // opening the camera directly.
    inactivityTimer.cancel();
    hasSurface = false;
    decodeFormats = null;
    characterSet = null;
  }
  
  private void initCamera(SurfaceHolder surfaceHolder)
  {
    try
    {
      // On failure the error text is kept in errorMessage, and no handler is created or restarted.
      CameraManager.getInstance().openDriver(surfaceHolder);
    } catch (IOException ioe) {
      errorMessage = ioe.getMessage();
      
      return;
    } catch (RuntimeException e) {
      errorMessage = e.getMessage();
      
      return;
    }
    
    // A new handler is built with the current formats and character set, and paused at once if
    // scanning was paused before the camera opened. An existing handler is restarted instead.
    if (handler == null) {
      handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
      if ((paused) && (handler != null)) {
        handler.pause();
      }
    } else {
      handler.restart();
    }
  }
  
  public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {}
  
  public void surfaceCreated(SurfaceHolder holder)
  {
    // Only the first creation opens the camera; surfaceDestroyed clears the flag so a recreated
    // surface opens it again.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }
  
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    hasSurface = false;
  }
  
  @Override
  public ViewfinderView getViewfinder()
  {
    return viewfinderView;
  }
  
  public Handler getHandler()
  {
    return handler;
  }
  
  @Override
  public boolean isPaused() {
    return paused;
  }
  
  @Override
  public void refreshViewfinder()
  {
    viewfinderView.refresh();
  }
  

  SurfaceView surfaceView;
  Activity activity;
  
  private void initBeepSound()
  {
    // The player is built once and reused. Stream 3 is the music stream, and the activity's volume
    // keys are tied to it as well.
    if ((playBeep) && (mediaPlayer == null))
    {
      activity.setVolumeControlStream(3);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(3);
      mediaPlayer.setOnCompletionListener(beepListener);
      try {
        AssetFileDescriptor file = activity.getResources()
          .getAssets().openFd("res/beep.ogg");
        mediaPlayer.setDataSource(file.getFileDescriptor(), 
          file.getStartOffset(), file.getLength());
        file.close();
        mediaPlayer.setVolume(0.1F, 0.1F);
        mediaPlayer.prepare();
      } catch (IOException e) {
        // Without the asset the player is dropped, so playBeepAndVibrate only vibrates.
        mediaPlayer = null;
      }
    }
  }
  

  ScanListener scanListener = null;
  
  private void playBeepAndVibrate()
  {
    if ((playBeep) && (mediaPlayer != null)) {
      mediaPlayer.start();
    }
    if (vibrate) {
      ((Vibrator)activity.getSystemService("vibrator")).vibrate(200L);
    }
  }
  
  @Override
  public void handleDecode(Result rawResult, Bitmap barcode) {
    // Marks activity on the inactivity timer, then gives feedback, then hands the text and bitmap
    // to the listener if one is set.
    inactivityTimer.onActivity();
    

    playBeepAndVibrate();
    if (scanListener != null) {
      scanListener.onScanResult(rawResult.getText(), barcode);
    }
  }
  
  public void setScanListener(ScanListener s)
  {
    scanListener = s;
  }
  
  public ScanListener getScanListener() {
    return scanListener;
  }
  

  private void initDecodeFormats()
  {
    // Limits decoding to EAN-13, EAN-8 and QR codes; resetState clears this list again.
    decodeFormats = new Vector();
    
    decodeFormats.add(BarcodeFormat.EAN_13);
    decodeFormats.add(BarcodeFormat.EAN_8);
    decodeFormats.add(BarcodeFormat.QR_CODE);
  }
  
  public static abstract interface ScanListener
    extends Marker
  {
    public abstract void onScanResult(String text, Bitmap barcode);
  }
  
  public Result decodeBitmap(Bitmap bitmap) {
    // Decodes a still bitmap through the handler's static decoder, independent of the camera and
    // of the paused state.
    return CaptureActivityHandler.decode(bitmap);
  }
}
