/*
 * Adds fixed highlight and border colors to the default scheme; ThemeColors reads them only when
 * its scheme is of this type.
 */
package com.talrorel.student.common.widget.dateTimeView.colors;

/**
 * 扩展配色，另有高亮色和边框色
 */
public class ExtendedColorScheme extends DefaultColorScheme {
    public int getHighlightColor() {
        return 0xee888888;
    }

    public int getBorderColor() {
        return 0x50b48172;
    }
}
