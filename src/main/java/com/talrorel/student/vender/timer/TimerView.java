/*
 * Custom view that draws a dashed circular timer with an elapsed-time label. A dashed full circle
 * forms the track, a white dashed arc from the top shows progress, and the centre text prints
 * progress as HH:MM:SS. timerType selects how progress maps to the arc: type 0 sweeps one full
 * turn per hour, any other value wraps once every maxProgress seconds. setProgress and
 * setMaxProgress redraw the view at once.
 */
package com.talrorel.student.vender.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义计时器
 *
 */
public class TimerView extends View {

	/**
	 * 最大值
     */
	private long maxProgress = 60;

    /**
     * 当前进度，用秒数表示
     */
    private long progress = 0;

    /**
     * 笔宽度
     */
    private int strokeWidth = 30;

    /**
     * 内边距
     */
    private int padding = 30;

    /**
     * These are created in each constructor.
     */
    RectF arcRect;

    /**
     * 进度条画笔
     */
    Paint progressPaint;

    /**
     * 文字画笔
     */
    Paint textPaint;

    /**
     * 计时器类型,0: 倒计时，1：计时器
     */
	private int timerType = 0;



	/**
	 * Each constructor creates the rectangle and paints that onDraw reuses on every frame.
	 */
	public TimerView(Context context) {
		super(context);
        arcRect = new RectF();
        progressPaint = new Paint();
        textPaint = new Paint();
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        arcRect = new RectF();
        progressPaint = new Paint();
        textPaint = new Paint();
	}
	
	public TimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        arcRect = new RectF();
        progressPaint = new Paint();
        textPaint = new Paint();
	}

	
	/**
	 * 获取计时器类型
     */
	public int getTimerType() {
		return timerType;
	}

	/**
	 * 设置计时器类型
	 */
	public void setTimerType(int timerType) {
		// Does not invalidate, so a new type shows only on the next redraw.
		this.timerType = timerType;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
        // Takes the smaller side for both width and height so the circle stays round inside a
        // non-square view.
        if (width > height) {
            width = height;
        }
        if (width <= height) {
            height = width;
        }

        progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.rgb(87, 135, 182));
		canvas.drawColor(Color.TRANSPARENT);
		progressPaint.setStrokeWidth(strokeWidth);

		
		progressPaint.setStyle(Paint.Style.STROKE);// 设置空心
		// 圆弧的界限
		arcRect.left = padding / 2;
		arcRect.top = padding / 2;
		arcRect.right = width - padding / 2;
		arcRect.bottom = height - padding / 2;
		// 虚线效果
		DashPathEffect p1 = new DashPathEffect(new float[] { 3.5f, 8.9f, 3.5f, 8.9f }, 0);
		progressPaint.setAntiAlias(true);
		progressPaint.setPathEffect(p1);
		// A sweep just under 360 degrees keeps the track drawn as an open arc starting at the top.
		canvas.drawArc(arcRect, -90, 359.99f, false, progressPaint); // 画底圈
        progressPaint.setColor(Color.rgb(87, 135, 182));

        textPaint.setAntiAlias(true);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(Paint.Style.STROKE);// 设置空心

        textPaint.setColor(Color.WHITE);
        textPaint.setPathEffect(p1);
       
		if(timerType == 0){  //倒计时
			// maxProgress cancels out, so the sweep is progress / 10 degrees: 900 seconds gives 90
			// degrees and 3600 gives a full circle.
			canvas.drawArc(arcRect, -90, (float)(maxProgress / 60.00 / 60.00 * 360) * ((float)(1.00 * progress) / maxProgress), false, textPaint);
		}else{  //计时器
			// Wraps every maxProgress seconds: with maxProgress 60, a progress of 75 gives 15 / 60
			// of a turn, 90 degrees. maxProgress must be non-zero here, since the long remainder
			// throws ArithmeticException for zero.
			canvas.drawArc(arcRect, -90, 360 * ((float)((progress) % maxProgress) / maxProgress), false, textPaint);
		}
		

		// Splits seconds into parts: 3725 gives hour 1, minute 2, ss 5, printed as 01:02:05; hours
		// of 100 or more print all their digits.
		long hour = progress / 60 / 60;
		long minute = (progress - hour * 60 * 60) / 60;
		long ss = progress - hour * 60 * 60 - minute * 60;
        StringBuffer sb = new StringBuffer();

        if(hour < 10){
            sb.append("0" + hour);
        }else{
            sb.append("" + hour);
        }
        sb.append(":");
        if(minute < 10){
            sb.append("0" + minute);
        }else{
            sb.append("" + minute);
        }
        sb.append(":");
        if(ss < 10){
            sb.append("0" + ss);
        }else{
            sb.append("" + ss);
        }
		// 中间的计时文字
        String textHour = sb.toString();
		int textWidth = height / 5;// 字体大小取高度的五分之一
		textPaint.setTextSize(textWidth);
		int percentWidth = (int) textPaint.measureText(textHour, 0, textHour.length());// 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		// Fill style is needed for readable text; the next onDraw sets STROKE again before drawing
		// the arc, so this order must be kept.
		textPaint.setStyle(Paint.Style.FILL);
		// The x centres the measured text width; adding a quarter of the text size to the middle
		// moves the baseline down so the digits sit near the vertical centre.
		canvas.drawText(textHour, width / 2 - percentWidth / 2, height / 2 + textWidth / 4, textPaint);// 画出计时文字
	}
	
	/**
	 * 获取最大时间
	 */
	public long getMaxProgress() {
		return maxProgress;
	}

	/**
	 * 设置最大进度
     */
	public void setMaxProgress(long maxProgress) {
		// maxProgress is a divisor in both arc formulas, so it should not be set to zero.
		this.maxProgress = maxProgress;
		this.invalidate();
	}

	/**
	 * 设置当前进度
     */
	public void setProgress(long progress) {
		this.progress = progress;
		this.invalidate();
	}

	

}
