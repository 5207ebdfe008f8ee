/*
 * Stand-in for SimpleCropView's com.isseiaoki.simplecropview.CropImageView. An ImageView that draws its bitmap fitted in the view with a crop
 * frame of the chosen ratio on it; dragging moves the frame, dragging its lower right corner
 * resizes it. Loading and saving run on a worker thread and report on the main thread.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CIRCLE, CIRCLE_SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final float touchArea = 24 * getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    /** Width / height of the frame; 0 = the image's own, below 0 = free. */
    private float ratio = 1;
    private boolean showCircle;
    private boolean cropCircle;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private float lastX;
    private float lastY;
    private boolean moving;
    private boolean resizing;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set its android:src before this class' fields exist.
        if (imageRect == null) {
            return;
        }
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        layoutFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        showCircle = mode == CropMode.CIRCLE || mode == CropMode.CIRCLE_SQUARE;
        cropCircle = mode == CropMode.CIRCLE;
        switch (mode) {
            case FIT_IMAGE:
                ratio = 0;
                break;
            case FREE:
                ratio = -1;
                break;
            case RATIO_3_4:
                ratio = 3f / 4;
                break;
            case RATIO_4_3:
                ratio = 4f / 3;
                break;
            case RATIO_9_16:
                ratio = 9f / 16;
                break;
            case RATIO_16_9:
                ratio = 16f / 9;
                break;
            default:
                ratio = 1;
        }
        layoutFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        showCircle = false;
        cropCircle = false;
        ratio = (float) ratioX / ratioY;
        layoutFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void startLoad(final Uri source, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try {
                    // The stub decodes the whole image at full size and ignores its EXIF
                    // orientation. The library samples the image down for the view and turns it by
                    // its EXIF orientation.
                    InputStream in = getContext().getContentResolver().openInputStream(source);
                    try {
                        loaded = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    loaded = null;
                }
                final Bitmap result = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onError();
                        } else {
                            setImageBitmap(result);
                            callback.onSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    public void startCrop(final Uri saveUri, CropCallback cropCallback, final SaveCallback saveCallback) {
        // The stub crops the shown bitmap on the calling thread and reports onSuccess before this
        // method returns. The library crops on its worker thread and posts the result to the main
        // thread.
        final Bitmap cropped = getCroppedBitmap();
        if (cropped == null) {
            cropCallback.onError();
            saveCallback.onError();
            return;
        }
        cropCallback.onSuccess(cropped);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    OutputStream out = getContext().getContentResolver().openOutputStream(saveUri);
                    try {
                        saved = cropped.compress(compressFormat, 100, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    saved = false;
                }
                final boolean success = saved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap getCroppedBitmap() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        int width = Math.min(bitmap.getWidth() - x, Math.round(frame.width() * scale));
        int height = Math.min(bitmap.getHeight() - y, Math.round(frame.height() * scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
        if (!cropCircle) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, shaderPaint);
        return circle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /** Fits the bitmap in the view and puts the largest frame of the ratio in its middle. */
    private void layoutFrame() {
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            imageRect.setEmpty();
            frame.setEmpty();
            invalidate();
            return;
        }
        float scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
        float left = getPaddingLeft() + (viewWidth - bitmap.getWidth() * scale) / 2;
        float top = getPaddingTop() + (viewHeight - bitmap.getHeight() * scale) / 2;
        imageRect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        if (ratio <= 0) {
            frame.set(imageRect);
        } else {
            float width = Math.min(imageRect.width(), imageRect.height() * ratio);
            float height = width / ratio;
            frame.set(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2,
                    imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        if (showCircle) {
            outside.addCircle(frame.centerX(), frame.centerY(), Math.min(frame.width(), frame.height()) / 2,
                    Path.Direction.CW);
        } else {
            outside.addRect(frame, Path.Direction.CW);
        }
        paint.setColor(0xBB000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // The stub draws only the dark overlay and the frame outline, while the library also draws
        // corner handles and guide lines.
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // In the stub only the lower right corner resizes the frame. The library lets the
                // user drag any of the four corners to resize it.
                resizing = Math.abs(lastX - frame.right) < touchArea && Math.abs(lastY - frame.bottom) < touchArea;
                moving = !resizing && frame.contains(lastX, lastY);
                return resizing || moving;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                if (moving) {
                    dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                    dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else if (resizing) {
                    resize(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moving = false;
                resizing = false;
                return true;
        }
        return false;
    }

    private void resize(float dx, float dy) {
        float fixedRatio = ratio == 0 ? imageRect.width() / imageRect.height() : ratio;
        float width = Math.max(touchArea, Math.min(imageRect.right - frame.left, frame.width() + dx));
        float height;
        if (ratio < 0) {
            height = Math.max(touchArea, Math.min(imageRect.bottom - frame.top, frame.height() + dy));
        } else {
            height = width / fixedRatio;
            if (frame.top + height > imageRect.bottom) {
                height = imageRect.bottom - frame.top;
                width = height * fixedRatio;
            }
        }
        frame.right = frame.left + width;
        frame.bottom = frame.top + height;
    }
}
