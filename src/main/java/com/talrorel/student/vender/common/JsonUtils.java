/*
 * Converts org.json values into plain Java maps and lists and sends HTTP requests through
 * HttpURLConnectionUtils. jsonToMap and jsonToArray call each other to walk nested objects and
 * arrays. string2map strips a leading byte order mark with JSONTokener, parses the text, then
 * hands it to jsonToMap. The two request methods pass calls through for method 1 or 0 and return
 * null for any other value; only the map variant rewrites the URL first.
 */
package com.talrorel.student.vender.common;

import android.graphics.Bitmap;

import com.talrorel.student.vender.constants.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析报文工具
 * 统一调用接口
 * @ClassName: JsonUtils
 */
public class JsonUtils {

	//缓存map
	public static HashMap<String, Map<String, Object>> cacheMap = new HashMap<String, Map<String,Object>>();
	
    /**
     * Nested objects become maps and nested arrays become lists; strings, numbers and booleans are
     * kept as they are, while any other element, including JSONObject.NULL, is left out, so the
     * list can be shorter than the array.
     */
    public static List<Object> jsonToArray(JSONArray arr) throws Exception {
        List<Object> ret = new ArrayList<Object>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            final Object elem = arr.get(i);
            if (elem instanceof JSONObject) {
                ret.add(jsonToMap((JSONObject) elem));
            } else if (elem instanceof JSONArray) {
                ret.add(jsonToArray((JSONArray) elem));
            } else if (elem instanceof String) {
                ret.add(elem);
            } else if (elem instanceof Number) {
                ret.add(elem);
            } else if (elem instanceof Boolean) {
                ret.add(elem);
            }
        }
        return ret;
    }
    /**
     * Works like jsonToArray for objects, except that JSONObject.NULL is stored as a real null
     * value, so the key stays present in the map.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        for (final Iterator<?> it = json.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            final Object value = json.get(key);
            if (value instanceof JSONObject) {
                ret.put(key, jsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                ret.put(key, jsonToArray((JSONArray)value));
            } else if (value instanceof String) {
                ret.put(key, value);
            } else if (value instanceof Number) {
                ret.put(key, value);
            } else if (value == JSONObject.NULL) {
                ret.put(key, null);
            } else if (value instanceof Boolean) {
                ret.put(key, value);
            }
        }
        return ret;
    }
	
	//请求接口并解析为map，method: 1 POST, 0 GET
	public static Map<String, Object> getMapForUrlWithDefaultHeader(String actionUrl,int method,Map<String, Object> postData,List<Bitmap> byteImageList) throws JsonTransformException {
		//如果url里有正常的Url,变成patchurl
		if (actionUrl.contains(Constant.NORMALURL)) {
			// Everything after the first NORMALURL.length() characters is appended to APPURL,
			// which keeps the path only when actionUrl begins with NORMALURL; for example
			// NORMALURL + "/user/info" becomes APPURL + "/user/info".
			actionUrl=Constant.APPURL+actionUrl.substring(Constant.NORMALURL.length());
		}


		//HTTPURLCONNECTION
		if (method == 1){
			// POST (1) and GET (0) make the same call; the method value is passed along for
			// HttpURLConnectionUtils to tell them apart.
			return HttpURLConnectionUtils.urlConnectionMapForUrlWithDefaultHeader(actionUrl, method, postData, byteImageList);
		}else if (method == 0) {
			return HttpURLConnectionUtils.urlConnectionMapForUrlWithDefaultHeader(actionUrl, method, postData, byteImageList);
		}else{
			// Any other method value returns null without making a request, so callers have to
			// check for null.
			return null;
		}

	}


	//请求接口并返回json字符串，method: 1 POST, 0 GET
	public static String getJsonForUrlWithDefaultHeader(String actionUrl,int method,Map<String, Object> postData,List<Bitmap> byteImageList) throws JsonTransformException {
		// Unlike the map variant, actionUrl is sent exactly as given, with no base URL rewrite.
		if (method == 1){
			return HttpURLConnectionUtils.urlConnectionJsonForUrlWithDefaultHeader(actionUrl, method, postData, byteImageList);
		}else if (method == 0) {
			return HttpURLConnectionUtils.urlConnectionJsonForUrlWithDefaultHeader(actionUrl, method, postData, byteImageList);
		}else{
			return null;
		}
	}


    /**
     * JSON字符串转为map
     * @param json
     * @return
     * @throws JsonTransformException
     */
    public static Map<String, Object> string2map(String json) throws JsonTransformException {
        Map<String, Object> map = null;
        if (json != null) {
            try {
                // A leading byte order mark is stripped before the text is parsed.
                JSONObject jsonObject = new JSONObject(JSONTokener(json));
                map = jsonToMap(jsonObject);
            } catch (Exception e) {
                // Any parse or conversion failure becomes a JsonTransformException whose message
                // is the whole input text.
                throw new JsonTransformException(json);
            }
        } else {
            // Null input returns null rather than an empty map.
            return null;
        }
        return map;
    }



    /**
     * Only a single leading U+FEFF is removed; null and other text come back unchanged.
     */
    public static String JSONTokener(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

}
