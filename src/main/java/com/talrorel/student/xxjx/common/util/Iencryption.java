/*
 * Builds a request signature by turning every map entry into a key=value string and adding a fixed
 * secret entry. The strings are then sorted, joined with no separator and hashed by
 * EncryptUtils.encodeMD5String. The list variant flattens several maps into one pool of pairs
 * first.
 */
package com.talrorel.student.xxjx.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 加密处理类
 * @category 加密处理类
 */
public class Iencryption {
	
	/**
	 * 加密处理
	 * @param list    加密参数列表
	 * @return        参数签名(MD5)
	 */
	public static String encryption(List<Map<String ,Object>> list){
		List<String> tmp_arr = new ArrayList<String>();
		String endStr = "",data = "";
		for(Map<String,Object> map :list){
			for (Map.Entry<String,Object> entry : map.entrySet()) {
				data = entry.getKey()+"="+entry.getValue();
				tmp_arr.add(data);
			}
		}
		tmp_arr.add("secret=YOUR_API_SECRET");
		// Sorting whole key=value strings makes the signature independent of entry and map order;
		// for example, b=2 and a=1 always join as a=1b=2.
		Collections.sort(tmp_arr);
		for(String str:tmp_arr){
			endStr += str;
		}
		return EncryptUtils.encodeMD5String(endStr);
    }
	
	/**
	 * 加密处理
	 * @param map    加密参数Map
	 * @return       参数签名(MD5)
	 */
	public static String encryptionMap(Map<String ,Object> map){
		List<String> tmp_arr = new ArrayList<String>();
		String endStr = "",data = "";
		for (Map.Entry<String,Object> entry : map.entrySet()) {
			data = entry.getKey()+"="+entry.getValue();
			tmp_arr.add(data);
		}
		tmp_arr.add("secret=YOUR_API_SECRET");
		Collections.sort(tmp_arr);
		for(String str:tmp_arr){
			endStr += str;
		}
		return EncryptUtils.encodeMD5String(endStr);
    }
}
