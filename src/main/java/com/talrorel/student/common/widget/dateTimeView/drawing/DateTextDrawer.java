/*
 * Gives hook methods for drawing a date cell in six states: label, selected, today, disabled,
 * holiday and lunar. Each four-argument form drops the label text and calls its three-argument
 * form, and every three-argument form has an empty body, so this base class draws nothing.
 * Subclasses override whichever form they need.
 */
package com.talrorel.student.common.widget.dateTimeView.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 日期文字绘制类
 */
public class DateTextDrawer {
    public void drawLabel(Canvas canvas, Rect clip, Paint paint, String label) {
        // The label is not passed on, so a subclass that overrides only the three-argument form
        // never sees the text.
        this.drawLabel(canvas, clip, paint);
    }

    public void drawLabel(Canvas canvas, Rect clip, Paint paint) {
    }

    public void drawSelected(Canvas canvas, Rect clip, Paint paint, String label) {
        this.drawSelected(canvas, clip, paint);
    }

    public void drawSelected(Canvas canvas, Rect clip, Paint paint) {
    }

    public void drawToday(Canvas canvas, Rect clip, Paint paint, String label) {
        this.drawToday(canvas, clip, paint);
    }

    public void drawToday(Canvas canvas, Rect clip, Paint paint) {
    }

    public void drawDisabled(Canvas canvas, Rect clip, Paint paint, String label) {
        this.drawDisabled(canvas, clip, paint);
    }

    public void drawDisabled(Canvas canvas, Rect clip, Paint paint) {
    }

    public void drawHoliday(Canvas canvas, Rect clip, Paint paint, String label) {
        this.drawHoliday(canvas, clip, paint);
    }

    public void drawHoliday(Canvas canvas, Rect clip, Paint paint) {
    }

    public void drawLunar(Canvas canvas, Rect clip, Paint paint, String label) {
        this.drawLunar(canvas, clip, paint);
    }

    public void drawLunar(Canvas canvas, Rect clip, Paint paint) {
    }
}
