package com.talrorel.student.common.widget;

import android.graphics.Color;

/**
 * The colours of letter avatars: a name always gets the same colour of the palette.
 */
public class AvatarColors {

    public static final AvatarColors instance = new AvatarColors(new int[]{
            Color.parseColor("#1abc9c"), Color.parseColor("#3498db"), Color.parseColor("#9b59b6"),
            Color.parseColor("#e67e22"), Color.parseColor("#e74c3c"), Color.parseColor("#2c3e50")});

    private final int[] palette;

    private AvatarColors(int[] palette) {
        this.palette = palette;
    }

    public int getDefaultColor() {
        return palette[1];
    }

    public int getColor(String name) {
        return palette[(name.hashCode() & 0x7fffffff) % palette.length];
    }
}
