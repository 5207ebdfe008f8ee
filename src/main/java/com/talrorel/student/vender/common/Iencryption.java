/*
 * Builds a request signature by turning map entries into key=value strings, adding a fixed secret
 * entry, sorting them and hashing the joined result with MD5 through EncryptUtils. encryption does
 * this across a list of maps and encryptionMap for a single map; both follow the same steps, so a
 * list holding one map signs the same as that map on its own.
 */
package com.talrorel.student.vender.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 产生sign算法
 * @ClassName: Iencryption
 */
public class Iencryption {


    /**
     * 将map列表中的所有键值对生成sign
     */
    @SuppressWarnings("rawtypes")
    public static String encryption(List<Map<String, Object>> map) {

        List<String> tmpArr=new ArrayList<String>();

        String secret = "";

        //遍历map 得到list数组
        Map<String, Object> mapIterator;
        String data;
        String key;
        Object value;
        // Entries from every map go into one list, so a key present in two maps contributes two
        // strings, and a null value becomes the text "null" through concatenation.
        for (int i = 0; i < map.size(); i++) {
            mapIterator=map.get(i);
            Iterator iter = mapIterator.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry entryNext = (Map.Entry)iter.next();
                key=(String) entryNext.getKey();
                value=entryNext.getValue();
                data = key + "=" + value;
                tmpArr.add(data);
            }
        };


        String plaintext="secret=YOUR_API_SECRET";
        tmpArr.add(plaintext);

        // Sorting makes the result independent of map iteration order: entries a=1 and b=2 always
        // join as "a=1b=2", with the secret entry placed by the same ordering.
        Collections.sort(tmpArr);

        // Strings are joined with no separator before hashing.
        for (String string : tmpArr) {
            secret+=string;
        }
        //MD5
        secret =EncryptUtils.encodeMD5String(secret);

        return secret;

    }



    /**
     * 整个map整体加密成加密结果
     */
    @SuppressWarnings("rawtypes")
    public static String encryptionMap(Map<String, Object> tempHashmap) {

        List<String> tmpArr=new ArrayList<String>();

        String secret = "";

        Iterator iter = tempHashmap.entrySet().iterator();
        String data;
        String key;
        Object value;
        while(iter.hasNext()){
            Map.Entry entryNext = (Map.Entry)iter.next();
            key=(String) entryNext.getKey();
            value=entryNext.getValue();
            data = key + "=" + value;
            tmpArr.add(data);
        }


        // The same fixed entry as in encryption, so both methods produce matching signatures for
        // the same entries.
        String plaintext="secret=YOUR_API_SECRET";
        tmpArr.add(plaintext);

        Collections.sort(tmpArr);

        for (String string : tmpArr) {
            secret+=string;
        }
        //MD5
        secret =EncryptUtils.encodeMD5String(secret);

        return secret;

    }



}
