/*
 * Converts a value to display text, blanking null and null markers.
 */
package com.talrorel.student.vender.common;

public class TextUtils {

    public static String valueToString(Object obj){
        return obj != null  && !obj.equals("null")  && !obj.equals("<null>") ? obj.toString(): "";
    }
}
