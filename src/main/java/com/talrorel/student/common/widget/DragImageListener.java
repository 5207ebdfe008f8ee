/*
 * Lets a view be dragged inside its parent by long-pressing it, with one instance registered as
 * both the touch and the long-click listener of that view. Touch down records finger and view
 * positions, clamp bounds from the parent's size, and a bitmap snapshot of the view; the long
 * click then hides the view and floats that bitmap as a translucent window overlay. Move events
 * reposition the overlay, up writes the final clamped position into the view's FrameLayout
 * margins, and cancel restores the view; both remove the overlay. Every step relies on the offsets
 * and bounds captured at touch down.
 */
package com.talrorel.student.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 让view进行拖拽
 */
public class DragImageListener implements View.OnLongClickListener, View.OnTouchListener {
    private final static String TAG = "AudioImageListener";

    private final int statusBarHeight;// 状态栏的高度
    private int downRawX;// 手指按下是相对屏幕的坐标RawX一般从顶开始包括状态栏
    private int downRawY;// 手指按下是相对屏幕的坐标RawY从状态栏之下开始

    private int offsetLeft;// 从view的坐标开始，手指按下是各方向偏移的大小
    private int offsetTop;
    private int offsetScreenLeft;// 开始从viw的坐标开始，手指按下相对屏幕坐标按下的偏移即不含有状态栏高度
    private int offsetScreenTop;

    /**
     * Screen-coordinate bounds of the parent, set on each touch down: left and top are the
     * parent's screen origin, and right and bottom add its width and height.
     */
    private int minLeft;
    private int minTop;
    private int maxRight;
    private int maxBottom;
    private Context context;
    private Vibrator vibrator;// 用于长摁之后拖拽效果
    private WindowManager windowManager;
    /**
     * Created by showDragImage and reused by moveWindow for every position update of the overlay.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * True from the long click until up or cancel; move and up only act while it is set.
     */
    private boolean isMove;

    /**
     * Snapshot taken on touch down, so a long click must follow a touch down delivered to this
     * same listener.
     */
    private Bitmap dragBitmap;
    /**
     * Overlay view added to the window; null whenever no drag is showing.
     */
    private ImageView dragView;


    /**
     * 让view进行跟随拖动
     *
     * @param context 用于获取状态栏高度，进行震动提醒和获取window服务
     */
    public DragImageListener(Context context) {
        this.context = context;
        // 震动效果
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // The context must be an Activity, because getStatusBarHeight casts it to read the
        // window's visible frame.
        statusBarHeight = getStatusBarHeight(this.context);
    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // If the visible frame's top is 0, the height is read instead from a status_bar_height
        // dimension found by reflection; on any failure the trace is printed and 0 is returned.
        if (statusBarHeight == 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isMove && dragView != null) {
                    moveWindow(v, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that started from a long click and still has its overlay is
                // committed on release.
                if (isMove && dragView != null) {
                    moveView(v, event);
                    isMove = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel shows the view again at its old place without moving it.
                if (isMove) {
                    v.setVisibility(View.VISIBLE);
                    removeDragImage();
                    isMove = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                // Raw minus local coordinates gives the view's own screen origin, e.g. raw 160
                // with local 20 gives 140.
                offsetScreenLeft = (int) (event.getRawX() - event.getX());
                offsetScreenTop = (int) (event.getRawY() - event.getY());
                // Subtracting the view's position in the parent leaves the parent's screen origin,
                // which the bounds below start from.
                offsetLeft = offsetScreenLeft - v.getLeft();//从当前控件的坐标开始的
                offsetTop = offsetScreenTop - v.getTop();
                ViewGroup parent = (ViewGroup) v.getParent();
                int mRealViewGroupHeight = parent.getHeight();//容器的高度
                int mRealViewGroupWidth = parent.getWidth();//容器的宽度：手指不可以滑动到这个地方
                // Example: a parent at screen x 40 and 300 wide gives minLeft 40 and maxRight 340.
                minLeft = offsetLeft;
                maxRight = minLeft + mRealViewGroupWidth;
                minTop = offsetTop;
                maxBottom = minTop + mRealViewGroupHeight;
                Log.e(TAG, "minLeft/" + minLeft + ",maxRight/" + maxRight + ",minTop/" + minTop + ",minTop/" + minTop + ",mOffset2ScreenLeft/"
                        + offsetScreenLeft + ",mOffset2ScreenTop/" + offsetScreenTop);
                // 创建新的位图
                v.setDrawingCacheEnabled(true);
                // Taken now so onLongClick already has the image to show.
                dragBitmap = Bitmap.createBitmap(v.getDrawingCache());
                v.destroyDrawingCache();
                break;
        }

        // Returning false leaves the event to the view itself, which is how the long click still
        // gets detected.
        return false;
    }

    /**
     * 移动View
     *
     * @param v     要移动空间
     * @param event 触摸事件
     */
    private void moveView(View v, MotionEvent event) {
        if (v != null) {
            // 当前view的坐标点，加上手指从起始View按下后，手指移动的偏移量，即在屏幕上view的新的坐标
            int x = offsetScreenLeft + (int) (event.getRawX() - downRawX);
            int y = offsetScreenTop + (int) (event.getRawY() - downRawY);
            int width = v.getWidth();
            int height = v.getHeight();
            int left = x;
            int right = x + width;
            int top = y;
            int bottom = y + height;
            // Continuing the example, a 50-wide view at screen left 140 dragged 200 to the right
            // gives x 340 and right 390 > 340, so left becomes 290.
            if (x < minLeft) {// 单发向左时的判断条件
                left = minLeft;
                right = left + width;
            } else if (right > maxRight) {// 当单方向向右时的判断条件
                left = maxRight - width;
            }

            if (y < minTop) {// 当单方向向上时的判断条件
                top = minTop;
                bottom = top + height;
            } else if (bottom > maxBottom) {// 当单方向向下时的判断条件
                top = maxBottom - height;
            }
            // LayoutParams参数说明这是从容器Container来的，因为getLayoutParams是带有父Container。
            // 这里初始化LayoutParames最好是FragmentLayout.LayoutParame。
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            // 在移动过程中，进入容器的坐标是前左边距和顶部边距即x轴和y轴
            params.leftMargin = left - offsetLeft;
            // Margins are relative to the parent, so its screen origin is subtracted: 290 - 40
            // gives leftMargin 250, flush with the right edge. The cast requires the view's layout
            // params to be FrameLayout's.
            params.topMargin = top - offsetTop;
            // Right and bottom margins are cleared so only left and top place the view.
            params.rightMargin = 0;
            params.bottomMargin = 0;
            v.setLayoutParams(params);
            // 重新显示原来的view
            v.setVisibility(View.VISIBLE);
            v.invalidate();
        }
        // Runs even when v is null so the overlay is still removed.
        removeDragImage();
    }

    /**
     * 移动到的试图
     *
     * @param v     移动新心移动的试图
     * @param event 触摸事件
     */
    private void moveWindow(View v, MotionEvent event) {
        // 这里偏移量指的是相对屏幕坐标
        int x = offsetScreenLeft + (int) (event.getRawX() - downRawX);
        int y = offsetScreenTop + (int) (event.getRawY() - downRawY);
        int width = v.getWidth();
        int height = v.getHeight();
        int left = x;
        int right = x + width;
        int top = y;
        int bottom = y + height;
        // Same clamping as moveView, so the overlay follows the same bounds as the final drop
        // position.
        if (x < minLeft) {// 单发向左时的判断条件
            left = minLeft;
            right = left + width;
        } else if (right > maxRight) {// 当单方向向右时的判断条件
            left = maxRight - width;
        }

        if (y < minTop) {// 当单方向向上时的判断条件
            top = minTop;
            bottom = top + height;
        } else if (bottom > maxBottom) {// 当单方向向下时的判断条件
            top = maxBottom - height;
        }

        // 移动窗口位置
        windowParams.x = left;
        // The status bar height is subtracted, as in showDragImage, so the overlay lines up with
        // the view's screen position.
        windowParams.y = top - statusBarHeight;
        windowManager.updateViewLayout(dragView, windowParams);
    }

    /**
     * 显示要移动的位图
     */
    private void showDragImage(Bitmap bitmap) {
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = offsetScreenLeft;// 显示到该View一样的位置
        windowParams.y = offsetScreenTop - statusBarHeight;
        windowParams.alpha = 0.55f;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay neither takes focus nor receives touches, so the gesture keeps reaching the
        // dragged view's listener.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dragView = new ImageView(context);
        dragView.setImageBitmap(bitmap);
        windowManager.addView(dragView, windowParams);
    }

    /**
     * 去移除位图
     */
    private void removeDragImage() {
        // The null check makes repeated calls harmless, and clearing dragView stops further move
        // and up handling.
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }
    @Override
    public boolean onLongClick(View v) {
        isMove = true;
        vibrator.vibrate(50);// 提醒震动的时间
        // Hidden so only the overlay shows while dragging; moveView or cancel makes it visible
        // again.
        v.setVisibility(View.INVISIBLE);
        // 显示镜像，即自由拖动的部分
        showDragImage(dragBitmap);
        return false;
    }
}
