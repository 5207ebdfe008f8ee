/*
 * Draws the scan overlay on top of the preview: a translucent mask around the ScanConfig framing
 * rectangle, corner brackets, and a horizontal laser bar. While animating, a java.util.Timer calls
 * updateLaserPosition every 10 ms from its own thread, which is why that method redraws through
 * postInvalidate. CaptureView starts and stops the animation, and ResultPointForwarder feeds
 * possibleResultPoints.
 */
package io.dcloud.feature.barcode.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

import com.google.zxing.ResultPoint;

import io.dcloud.feature.barcode.decode.DecodeCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public final class ViewfinderView
  extends View
{
  DecodeCallback resultCallback = null;
  

  private final Paint paint;
  

  private Rect frameRect = null;
  
  private Collection<ResultPoint> possibleResultPoints;
  
  public ViewfinderView(Context context, DecodeCallback callback)
  {
    super(context);
    resultCallback = callback;
    paint = new Paint();
    getResources();
    

    // Collects candidate points reported during decoding through addPossibleResultPoint.
    possibleResultPoints = new HashSet(5);
  }
  

  ShapeDrawable laserDrawable = null;
  /**
   * Laser's current top edge in view pixels; it is set to the frame top when animation starts.
   */
  int laserY = 0;
  
  public void onDraw(Canvas canvas)
  {
    Rect frame = ScanConfig.getInstance().getFramingRect();
    Rect previewFrame = ScanConfig.getInstance().previewRect;
    if (frame == null) {
      return;
    }
    
    drawMask(canvas, frame, previewFrame);
    
    drawCorners(canvas, frame);
    
    // Both branches draw the laser at laserY; when not animating it stays where the last step left
    // it.
    if (animating)
    {
      drawLaser(canvas, frame); } else { frameRect = frame; if (frameRect != null) {
        drawLaser(canvas, frameRect);
      }
    }
  }
  
  private void drawLaser(Canvas canvas, Rect frame)
  {
    // The gradient is built once from the first frame's width and reused. It fades from laserColor
    // at the centre to the same colour with zero alpha at radius 240.
    if (laserDrawable == null) {
      laserDrawable = new ShapeDrawable(new OvalShape());
      RadialGradient linearGradient = new RadialGradient(frame.width() / 2, ScanConfig.laserHeight / 2, 240.0F, ScanConfig.laserColor, ScanConfig.laserColor & 0xFFFFFF, Shader.TileMode.CLAMP);
      

      laserDrawable.getPaint().setShader(linearGradient);
    }
    paint.setAntiAlias(true);
    // The bar spans the frame's width and is laserHeight pixels tall, starting at laserY.
    laserDrawable.setBounds(frame.left, laserY, frame.left + frame.width(), laserY + ScanConfig.laserHeight);
    laserDrawable.draw(canvas);
    paint.setShader(null);
  }
  

  Timer animationTimer = null;
  private boolean animating = false;
  
  public void stopAnimation() {
    if (animating) {
      if (animationTimer != null) {
        animationTimer.cancel();
        animationTimer = null;
      }
      animating = false;
      // One extra step after cancelling triggers a redraw, so the laser is drawn in its stopped
      // position.
      updateLaserPosition();
    }
  }
  
  // Moves the laser down one pixel, wrapping to the top of the frame
  private void updateLaserPosition()
  {
    Rect frame = ScanConfig.getInstance().getFramingRect();
    // For a frame from 636 to 1276, the laser steps 636, 637, up to 1277, then jumps back to 636.
    // That is 642 positions, roughly 6.4 s per sweep at the 10 ms period.
    if (laserY > frame.bottom) {
      laserY = frame.top;
    } else {
      laserY += 1;
    }
    postInvalidate();
  }
  
  public void startAnimation() {
    if (!animating) {
      // stopAnimation does nothing here, since animating is false.
      stopAnimation();
      laserY = ScanConfig.getInstance().getFramingRect().top;
      animationTimer = new Timer();
      animationTimer.schedule(new TimerTask() {
        public void run() {
          updateLaserPosition();
        }
      }, 0L, 10L);
      animating = true;
    }
  }
  

  private void drawMask(Canvas canvas, Rect frame, Rect previewFrame)
  {
    paint.setColor(ScanConfig.maskColor);
    // Four bands cover the preview outside the frame: the full-width strip above, the left and
    // right pieces beside it, and the full-width strip below.
    canvas.drawRect(0.0F, 0.0F, previewFrame.right, frame.top, paint);
    canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom, paint);
    canvas.drawRect(frame.right, frame.top, previewFrame.right, frame.bottom, paint);
    canvas.drawRect(0.0F, frame.bottom, previewFrame.right, previewFrame.bottom, paint);
  }
  
  private void drawCorners(Canvas canvas, Rect frame)
  {
    paint.setColor(ScanConfig.cornerColor);
    // Each corner is two bars that straddle the frame edge by half the thickness on each side and
    // reach cornerLength along it. With thickness 8 and length 64, each bar is 8 pixels thick and
    // 64 long.
    int t = ScanConfig.cornerThickness / 2;
    int l = ScanConfig.cornerLength;
    canvas.drawRect(frame.left - t, frame.top - t, frame.left + l, frame.top + t, paint);
    canvas.drawRect(frame.left - t, frame.top, frame.left + t, frame.top + l, paint);
    canvas.drawRect(frame.right - l, frame.top - t, frame.right + t, frame.top + t, paint);
    canvas.drawRect(frame.right - t, frame.top, frame.right + t, frame.top + l, paint);
    canvas.drawRect(frame.left - t, frame.bottom - l, frame.left + t, frame.bottom, paint);
    canvas.drawRect(frame.left - t, frame.bottom - t, frame.left + l, frame.bottom + t, paint);
    canvas.drawRect(frame.right - l, frame.bottom - t, frame.right + t, frame.bottom + t, paint);
    canvas.drawRect(frame.right - t, frame.bottom - l, frame.right + t, frame.bottom + t, paint);
  }
  
  public void refresh()
  {
    // invalidate must run on the UI thread, unlike the postInvalidate used by the timer.
    invalidate();
  }
  
  public void addPossibleResultPoint(ResultPoint point)
  {
    possibleResultPoints.add(point);
  }
}
