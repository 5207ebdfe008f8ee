/*
 * Converts text to lowercase, toneless pinyin through one shared instance. Its pinyin4j output
 * format is set once in the private constructor, and getPinyin maps each char separately.
 */
package com.talrorel.student.home.circle;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：每个汉字取第一个读音，不带声调；其他字符原样保留
 */
public class PinyinHelper {

    private static final PinyinHelper instance = new PinyinHelper();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinHelper getInstance() {
        return instance;
    }

    public String getPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format exception is a checked one; rethrowing it unchecked means callers
                // need no try block.
                throw new IllegalStateException(e);
            }
            if (readings != null && readings.length > 0) {
                // Only the first reading of a char is kept, and readings are joined with no
                // separator, so "李明" gives "liming".
                pinyin.append(readings[0]);
            } else {
                // Chars with no reading, such as Latin letters and digits, are copied unchanged.
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
