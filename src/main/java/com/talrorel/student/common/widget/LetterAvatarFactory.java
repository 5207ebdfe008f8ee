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
 * 文字头像：彩色底上画一个字，可选圆形、白色描边、粗体
 */
public class LetterAvatarFactory {

    private boolean round;
    private int borderWidth;
    private boolean bold;
    private int size = -1;

    public static LetterAvatarFactory getInstance() {
        return new LetterAvatarFactory();
    }

    public LetterAvatarFactory withShape() {
        round = true;
        return this;
    }

    public LetterAvatarFactory withBorder() {
        borderWidth = 4;
        return this;
    }

    public LetterAvatarFactory withFont() {
        bold = true;
        return this;
    }

    public LetterAvatarFactory withSize() {
        size = 96;
        return this;
    }

    public Drawable build(final String text, final int color) {
        return new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                Rect r = getBounds();
                float radius = Math.min(r.width(), r.height()) / 2f;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                if (round) {
                    canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, paint);
                } else {
                    canvas.drawRect(r, paint);
                }
                if (borderWidth > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(borderWidth);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius - borderWidth / 2f, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                paint.setTextSize(radius);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }

            @Override
            public int getIntrinsicHeight() {
                return size;
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
