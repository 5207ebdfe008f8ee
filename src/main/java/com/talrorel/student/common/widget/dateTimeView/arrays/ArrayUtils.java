/*
 * Splits a flat String array into a row-by-col grid, filling each row from the next col entries of
 * the input.
 */
package com.talrorel.student.common.widget.dateTimeView.arrays;

import java.lang.reflect.Array;

/**
 * 数组工具
 */

public final class ArrayUtils {

    /**
     * 数组切割
     * @param value 一维数组
     * @return 二维数组
     */
    public static String[][] splitIntoRows(String[] value, int row, int col) {
        String[][] ret = (String[][]) Array.newInstance(
                String.class, new int[]{row, col});

        for (int i = 0; i < row; ++i) {
            ret[i] = new String[col];
            // Row i copies value[i*col] through value[i*col+col-1]; with col 3, row 1 takes
            // indexes 3 to 5, so value needs at least row*col entries.
            System.arraycopy(value, i * col, ret[i], 0, col);
        }

        return ret;
    }
}
