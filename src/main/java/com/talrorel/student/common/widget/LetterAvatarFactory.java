package com.talrorel.student.common.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Makes round letter avatars: a filled circle in the given colour with one letter in its middle.
 * The setters choose the look of the next avatars (round, bold, upper case, a white border).
 */
public class LetterAvatarFactory {

    private boolean round;
    private boolean bold;
    private boolean upperCase;
    private int borderWidth;

    public static LetterAvatarFactory getInstance() {
        return new LetterAvatarFactory();
    }

    public LetterAvatarFactory setShape() {
        round = true;
        return this;
    }

    public LetterAvatarFactory setBold() {
        bold = true;
        return this;
    }

    public LetterAvatarFactory setUpperCase() {
        upperCase = true;
        return this;
    }

    public LetterAvatarFactory setBorderWidth(int width) {
        borderWidth = width;
        return this;
    }

    public Drawable create(String letter, final int color) {
        final String text = upperCase ? letter.toUpperCase() : letter;
        final boolean round = this.round;
        final int border = borderWidth;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Rect b = getBounds();
                float r = Math.min(b.width(), b.height()) / 2f;
                paint.setColor(0xffffffff);
                if (round) {
                    canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
                } else {
                    canvas.drawRect(b, paint);
                }
                paint.setColor(color);
                float inner = Math.max(r - border, 0);
                if (round) {
                    canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), inner, paint);
                } else {
                    canvas.drawRect(b.left + border, b.top + border, b.right - border, b.bottom - border, paint);
                }
                paint.setColor(0xffffffff);
                paint.setTextSize(inner);
                canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
                paint.setColorFilter(cf);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
