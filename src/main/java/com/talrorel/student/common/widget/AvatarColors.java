package com.talrorel.student.common.widget;

import android.graphics.Color;

/**
 * 文字头像的底色：同一名字总得到同一颜色
 */
public class AvatarColors {

    public static final AvatarColors DEFAULT_PALETTE = new AvatarColors(new int[]{
            Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xF4, 0x51, 0x1E),
            Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0x00, 0x89, 0x7B), Color.rgb(0x6D, 0x4C, 0x41)});

    private final int[] colors;

    public AvatarColors(int[] colors) {
        this.colors = colors;
    }

    public int getDefaultColor() {
        return colors[0];
    }

    public int getColor(String name) {
        return colors[(name.hashCode() & 0x7fffffff) % colors.length];
    }
}
