package com.talrorel.student.common.widget;

import android.graphics.Color;

/**
 * Colours of letter avatars: a name always gets the same colour of the palette.
 */
public class AvatarColors {

    public static final AvatarColors instance = new AvatarColors(new int[]{
            Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xF4, 0x51, 0x1E),
            Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0x00, 0x89, 0x7B), Color.rgb(0x6D, 0x4C, 0x41)});

    private final int[] palette;

    private AvatarColors(int[] palette) {
        this.palette = palette;
    }

    public int getDefaultColor() {
        return palette[0];
    }

    public int getColor(String key) {
        return palette[(key.hashCode() & 0x7fffffff) % palette.length];
    }
}
