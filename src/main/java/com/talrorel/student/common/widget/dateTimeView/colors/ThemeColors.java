/*
 * Holds the current color scheme in a lazily created singleton and forwards each color query to
 * it. The first getInstance call installs an ExtendedColorScheme; initCalendar can swap in another
 * scheme, and every later getter reads the new one. Highlight and border colors exist only on
 * ExtendedColorScheme, so those two getters return 0 for any other scheme.
 */
package com.talrorel.student.common.widget.dateTimeView.colors;

/**
 * 配色单例，转发当前配色方案的颜色
 */
public final class ThemeColors {

    private ColorScheme scheme;

    private static ThemeColors instance;

    private ThemeColors() {
        initCalendar(new ExtendedColorScheme());
    }

    public static ThemeColors getInstance() {
        if (instance == null) {
            instance = new ThemeColors();
        }
        return instance;
    }

    public void initCalendar(ColorScheme colorScheme) {
        // Passing null here makes every later getter throw NullPointerException, since they all
        // dereference scheme without a check.
        this.scheme = colorScheme;
    }

    public int getAccentColor() {
        return this.scheme.getAccentColor();
    }

    public int getTextColor() {
        return this.scheme.getTextColor();
    }

    public int getShadowColor() {
        return this.scheme.getShadowColor();
    }

    public int getDividerColor() {
        return this.scheme.getDividerColor();
    }

    public int getDisabledColor() {
        return this.scheme.getDisabledColor();
    }

    public int getSelectedColor() {
        return this.scheme.getSelectedColor();
    }

    public int getTodayColor() {
        return this.scheme.getTodayColor();
    }

    public int getWeekendColor() {
        return this.scheme.getWeekendColor();
    }

    public int getHolidayColor() {
        return this.scheme.getHolidayColor();
    }

    public int getHighlightColor() {
        // 0 is a fully transparent ARGB value, so a scheme that is not extended yields an
        // invisible highlight rather than an error.
        return this.scheme instanceof ExtendedColorScheme
                ? ((ExtendedColorScheme) this.scheme).getHighlightColor()
                : 0;
    }

    public int getBorderColor() {
        return this.scheme instanceof ExtendedColorScheme
                ? ((ExtendedColorScheme) this.scheme).getBorderColor()
                : 0;
    }
}
