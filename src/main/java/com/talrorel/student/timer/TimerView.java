/*
 * Custom view that draws a square, dashed ring timer with an elapsed-time label in the middle. A
 * blue dashed circle is drawn as the track, and a white dashed arc is drawn over it to show
 * progress. The progress value is treated as seconds for the "hh:mm:ss" text. setProgress and
 * setMaxProgress store their value and call invalidate, so the next onDraw repaints from the
 * current fields.
 */
package com.talrorel.student.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TimerView extends View {
	/**
	 * Length of one arc cycle when timerType is not 0; the value is also used in the type-0
	 * formula, where it cancels out.
	 */
	private int maxProgress = 60;
	private int progress = 0;
	// THE STROKCWITH OF THE PROGRESS ARK
	private int progressStrokeWidth = 30;
	// THE STROKEWITH OF THE MARX ARK
	private int marxArcStorkeWidth = 30;
	/**
	 * 0 fills the ring once per hour; any other value makes the arc wrap every maxProgress.
	 */
	private int timerType = 0;

	// Use To Draw The PProgress Ark
	RectF oval;

	Paint paint;
	// use to draw text
	Paint paints;

	public int getTimerType() {
		return timerType;
	}

	public void setTimerType(int timerType) {
		this.timerType = timerType;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		// These two checks make the drawing square at the smaller side: a 400×300 view draws in
		// 300×300.
		if (width > height)
			width = height;
		if (width <= height)
			height = width;

		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(87, 135, 182));

		canvas.drawColor(Color.TRANSPARENT);

		paint.setStrokeWidth(progressStrokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		// oval :the area of the progress ark
		oval.left = (marxArcStorkeWidth / 2);
		oval.top = (marxArcStorkeWidth / 2);
		oval.right = width - (marxArcStorkeWidth / 2);
		oval.bottom = height - (marxArcStorkeWidth / 2);
		// One dash pattern is shared by the track and the progress arc, so the white dashes line
		// up over the blue ones.
		PathEffect mEffects = new DashPathEffect(new float[] { 3.5f, 8.9f,
				3.5f, 8.9f }, 0);
		paint.setAntiAlias(true);
		paint.setPathEffect(mEffects);
		canvas.drawArc(oval, -90, 359.99f, false, paint);

		paint.setColor(Color.rgb(87, 135, 182));
		// Draw the arc of the progress
		paints.setAntiAlias(true);
		paints.setColor(Color.WHITE);
		paints.setStrokeWidth(progressStrokeWidth);
		paints.setStyle(Paint.Style.STROKE);
		paints.setColor(Color.WHITE);
		paints.setPathEffect(mEffects);
		if (timerType == 0) {
			// maxProgress cancels here, giving 360·progress/3600 degrees, so the ring fills once
			// per hour: 900 seconds gives 90 degrees, starting from the top (-90).
			canvas.drawArc(oval, -90f,
					(360 * progress / (1.0f * maxProgress))
							* (float) (maxProgress / 60.0 / 60.0), false,
					paints);
		} else {
			// The arc restarts every cycle: with maxProgress 60 and progress 75, f is 15/60 and
			// the arc spans 90 degrees.
			float f = ((float) (progress % maxProgress)) / maxProgress;
			canvas.drawArc(oval, -90f, 360 * f, false, paints);
		}
		// 画字
		int second = progress;
		// For example, 3725 seconds gives hour 1, minute 2 and second 5, which are zero-padded to
		// "01:02:05".
		int hour = second / 60 / 60;
		int minite = (second - hour * 60 * 60) / 60;
		int s = second - hour * 60 * 60 - minite * 60;
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append("0" + hour);
		} else {
			sb.append(hour + "");
		}
		sb.append(":");
		if (minite < 10) {
			sb.append("0" + minite);
		} else {
			sb.append(minite+"");
		}
		sb.append(":");
		if (s < 10) {
			sb.append("0" + s);
		} else {
			sb.append(s+"");
		}
		String text = sb.toString();
		// The text size is a fifth of the side. The x value centres the measured text, and the
		// +size/4 moves the baseline down so the digits sit roughly at the vertical centre.
		int text_size = height / 5;
		paints.setTextSize(text_size);
		int text_width = (int) paints.measureText(text, 0, text.length());
		paints.setStyle(Paint.Style.FILL);
		canvas.drawText(text, width / 2 - text_width / 2, height / 2 + text_size
				/ 4, paints);
	}

	public TimerView(Context context) {
		super(context);
		oval = new RectF();
		paint = new Paint();
		paints = new Paint();
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		oval = new RectF();
		paint = new Paint();
		paints = new Paint();
	}

	public TimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		oval = new RectF();
		paint = new Paint();
		paints = new Paint();
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// invalidate schedules onDraw, so the ring and text update on the next frame.
		invalidate();
	}

}
