package com.talrorel.student.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Makes letter avatars: a letter on a coloured round (setShape) with a white border.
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

    public Drawable create(String letter, int color) {
        return new LetterDrawable(upperCase ? letter.toUpperCase() : letter, color);
    }

    private class LetterDrawable extends Drawable {
        private final String letter;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterDrawable(String letter, int color) {
            this.letter = letter;
            fill.setColor(color);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
            text.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            float radius = Math.min(r.width(), r.height()) / 2f;
            if (round) {
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, fill);
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius - borderWidth / 2f, border);
            } else {
                canvas.drawRect(r, fill);
                canvas.drawRect(r, border);
            }
            text.setTextSize(radius);
            canvas.drawText(letter, r.exactCenterX(), r.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
