/*
 * Converts org.json trees into plain Java maps and lists, parses JSON strings into maps, and
 * forwards HTTP requests to HttpURLConnectionUtils. string2map strips a leading byte order mark
 * through JSONTokener, builds a JSONObject and passes it to jsonToMap. jsonToMap and jsonToArray
 * call each other recursively on nested objects and arrays. The two getMapForUrl methods differ
 * only in that the first rewrites the URL prefix before forwarding.
 */
package com.talrorel.student.xxjx.common.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json转换工具类
 * @category Json转换工具类
 */
public class JsonUtils {
	
	public static HashMap<String,Map<String,Object>> cacheMap = new HashMap<String,Map<String,Object>>();
	
    /**
     * 将json数组转换为List<Object>对象
     * @param    array 数组
     * @return   List<Object>
     * @throws   Exception
     */
    public static List<Object> jsonToArray(JSONArray array) throws Exception {
        // Values that are not an object, array, string, number or boolean, such as
        // JSONObject.NULL, match no branch and are dropped. The list can therefore be shorter than
        // the array, and later indices shift; [1,null,2] becomes [1, 2].
        List<Object> ret = new ArrayList<Object>(array.length());
        for (int i = 0; i < array.length(); ++i) {
            Object elem = array.get(i);
            if (elem instanceof JSONObject)
                ret.add(jsonToMap((JSONObject)elem));
            else if (elem instanceof JSONArray)
                ret.add(jsonToArray((JSONArray)elem));
            else if (elem instanceof String)
                ret.add( elem);
            else if (elem instanceof Number)
                ret.add(elem);
            else if (elem instanceof Boolean)
                ret.add(elem);
        }
        return ret;
    }

    /**
     * 将json对象转换为Map对象
     * @param    json
     *          {@link JSONObject} 对象
     * @return   返回转换数据的{@link Map}对象
     * @throws   Exception
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        Iterator<?> keys = json.keys();
        while (keys.hasNext()) {
            String key = (String)keys.next();
            // Unlike jsonToArray, a JSON null is kept here as a key mapped to Java null, so
            // containsKey still reports it. The key order from json.keys() is not kept by the
            // HashMap.
            Object value = json.get(key);
            if (value instanceof JSONObject)
                ret.put(key, jsonToMap((JSONObject)value));
            else if (value instanceof JSONArray)
                ret.put(key, jsonToArray((JSONArray)value));
            else if (value instanceof String)
                ret.put(key, value);
            else if (value instanceof Number)
                ret.put(key, value);
            else if (value == JSONObject.NULL)
                ret.put(key, null);
            else if (value instanceof Boolean)
                ret.put(key, value);
        }
        return ret;
    }
    
    /**
     * 获取访问url地址数据集合
     * @category 获取访问url地址数据集合
     * @param url            访问地址集合
     * @param method         访问方式
     * @param requestData    请求参数
     * @return               map集合
     * @throws JsonTransformException
     */
    public static Map<String,Object> getMapForUrlWithDefaultHeader(String url, int method,Map<String,Object> requestData,List<Bitmap> bitmaps) throws JsonTransformException{
		// 将旧接口地址前缀替换为新接口地址前缀
		url="http://api.example/app_api/"+url.substring("http://oldapi.example/".length());
		// Only the length of the old prefix is cut from url, not its text, so the url must be at
		// least that long or substring throws StringIndexOutOfBoundsException. Methods 1 and 0
		// make the same call, and any other value returns null without sending a request.
		if(method==1){
			return HttpURLConnectionUtils.urlConnectionMapForUrlWithDefaultHeader(url, method,requestData,bitmaps);
		}else if(method==0){
			return HttpURLConnectionUtils.urlConnectionMapForUrlWithDefaultHeader(url, method,requestData,bitmaps);
		}
		return null;
	}
    
    /**
     * 获取访问url地址数据集合
     * @category 获取访问url地址数据集合
     * @param url            访问地址集合
     * @param method         访问方式
     * @param requestData    请求参数
     * @return               map集合
     * @throws JsonTransformException
     */
    public static Map<String,Object> getMapForUrlWithDefaultHeader1(String url, int method,Map<String,Object> requestData,List<Bitmap> bitmaps) throws JsonTransformException{
		// Uses the same dispatch as above but passes url unchanged, so callers must supply the
		// full new address.
		if(method==1){
			return HttpURLConnectionUtils.urlConnectionMapForUrlWithDefaultHeader(url, method,requestData,bitmaps);
		}else if(method==0){
			return HttpURLConnectionUtils.urlConnectionMapForUrlWithDefaultHeader(url, method,requestData,bitmaps);
		}
		return null;
	}
    
	/**
	 * 将字符串转换成map
	 * @param data    待转换的{@link String}封装的json数据
	 * @return        转换后的map
	 * @throws JsonTransformException
	 */
	public static Map<String,Object> string2map (String data) throws JsonTransformException{
		Map<String, Object> result = null;
		if(data !=null){
			JSONObject jsonObject = null;
			try {
				// The BOM is removed before parsing. Any parse or conversion failure is rethrown
				// as JsonTransformException, with the raw input as its message.
				jsonObject = new JSONObject(JSONTokener(data));
				result = jsonToMap(jsonObject);
			} catch (Exception e) {
				throw new JsonTransformException(data);
			}
			if(result !=null){
				return result;
			}
		}
		// A null data string returns null rather than throwing.
		return null; 
	}
	
	/**
	 * 检测是否包含BOM
	 * @param in   输入参数
	 * @return     输出参数
	 */
	public static  String JSONTokener(String in) {
	    // consume an optional byte order mark (BOM) if it exists
	    if (in != null && in.startsWith("\ufeff")) {
	        in = in.substring(1);
	    }
	    // Only one leading U+FEFF is removed, and a null input is returned as null.
	    return in;
	}
}
