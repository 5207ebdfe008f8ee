/*
 * Builds a new array with the input strings in reverse order.
 */
package com.talrorel.student.utils;

public class ArrayUtils {
    /**
     * 将一个字符串数组的元素反序
     */
    public static String[] strArrReserve(String[] args) {
        int size = args.length;
        String[] reArray = new String[size];
        for (int i = 0; i < size; i++) {
            // For size 3, positions 0, 1, 2 read indices 2, 1, 0.
            reArray[i] = args[size - i - 1];
        }
        return reArray;
    }
}
