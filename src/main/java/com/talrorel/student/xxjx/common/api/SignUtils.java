/*
 * Computes request signatures: each entry becomes its key followed by its value, the secret string
 * is added as one more item, the strings are sorted, and their concatenation is hashed with
 * HashUtils.hashText. The single-map overload is the one ApiClient calls, and the list overload
 * pools the entries of every map before sorting.
 */
package com.talrorel.student.xxjx.common.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 签名算法
 */
public class SignUtils {

    /**
     * 生成签名
     */
    public static String sign(List<Map<String, Object>> signParams) {
        String secret = "";
        List<String> list = new ArrayList<String>();
        // Entries from all maps are pooled before sorting, so the map an entry came from does not
        // change the result, and duplicate keys across maps each add their own string.
        for (Map<String, Object> map : signParams) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                list.add(entry.getKey() + "" + entry.getValue());
            }
        }
        list.add(secret);
        Collections.sort(list);
        String value = "";
        for (String s : list) {
            value += s;
        }
        return HashUtils.hashText(value);
    }


    /**
     * Sorting makes the result independent of HashMap iteration order; e.g. {b=2, a=1} gives items
     * "b2" and "a1", sorted to "a1" then "b2", with the secret item placed wherever it sorts
     * before the whole string is hashed.
     */
    public static String sign(Map<String, String> signParams){
        String secret = "";

        List<String> list=new ArrayList<String>();

        for (Map.Entry<String, String> entry : signParams.entrySet()) {
            list.add(entry.getKey() + "" + entry.getValue());
        }
        list.add(secret);

        Collections.sort(list);
        String value = "";
        for (String s : list) {
            value+=s;
        }

        return HashUtils.hashText(value);

    }

}
