/*
 * Chooses a set of locale-specific date strings on the first call and hands back that same
 * instance on later calls.
 */
package com.talrorel.student.common.widget.dateTimeView.locale;

import java.util.Locale;

/**
 * 本地字符串类
 */
public abstract  class LocaleStrings {

    private static LocaleStrings instance;

    /**
     * 本地字符串单例
     *
     * @return 本地字符串
     */
    public static LocaleStrings getInstance() {
        if (instance == null) {
            // The default locale is read only on the first call; a later locale change does not
            // replace the cached instance.
            Locale locale = Locale.getDefault();
            // Only the language code is compared, so zh_CN and zh_TW both get
            // ChineseLocaleStrings, and every other language gets DefaultLocaleStrings.
            if (locale.getLanguage().toLowerCase().equals("zh")) {
                instance = new ChineseLocaleStrings();
            } else {
                instance = new DefaultLocaleStrings();
            }
        }
        return instance;
    }
    /**
     * 获取月
     * @return 月
     */
    public abstract String getMonthSuffix();
    /**
     * 获取星期
     * @return 星期
     */
    public abstract String[] getWeekdayNames();
    /**
     * 获取星期的缩写
     * @return 星期的缩写
     */
    public abstract String[] getShortWeekdays();
    /**
     * 获取年
     * @return 年
     */
    public abstract String getYearSuffix();

}
