/*
 * Keeps named string parameters in a map, filled by parsing a comma-separated name=value string
 * with optional alias renaming, or by single puts, and read back through getters that fall back to
 * a caller default. toString writes the map back in the same form after sanitizeValues rewrites
 * every stored value, so printing a store changes it. getMap returns the live backing map.
 */
package com.iflytek.params;

import android.text.TextUtils;

import com.iflytek.errors.SpeechException;

import java.util.HashMap;
import java.util.Map;

public class ParamStore {

	HashMap<String, String> values;

	public ParamStore() {
		values = new HashMap<String, String>();
	}

	/**
	 * 解析参数列表字符串
	 */
	public ParamStore(String params, String[][] alias) {
		this();
		parse(params, alias);
	}

	/**
	 * 获取整型参数值
	 */
	public int getInt(String name, int defaultValue) {
		// A stored value that does not parse as an int, such as "12a", leaves the default in place
		// instead of throwing.
		if (ParamUtils.isValid(name) && values.containsKey(name)) {
			String value = values.get(name);
			try {
				int intValue = Integer.parseInt(value);
				defaultValue = intValue;
			} catch (Exception e) {

			}
		}
		return defaultValue;
	}

	/**
	 * 清空用户参数
	 */
	public void clear() {
		values.clear();
	}

	/**
	 * 获取Boolean参数
	 */
	public boolean getBoolean(String name, boolean defaultValue) {
		if (ParamUtils.isValid(name) && values.containsKey(name)) {
			String value = values.get(name);
			// Matching is exact and case-sensitive: "1" gives true, "0" gives false, while "TRUE"
			// or "yes" keep the default.
			if (value.equals("true") || value.equals("1")) {
				defaultValue = true;
			} else if (value.equals("false") || value.equals("0")) {
				defaultValue = false;
			}
		}
		return defaultValue;
	}

	/**
	 * 将另外一个参数表中的数据拷贝到当前参数表
	 */
	public void putAll(ParamStore params) {
		if (params != null)
			values.putAll(params.getMap());
	}

	/**
	 * 拷贝一个新的参数表
	 * 
	 * @return 返回复制的参数列表对象
	 */
	public ParamStore copy() {
		ParamStore params = new ParamStore();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// Copies through put, so an empty value that parse stored (from "a=") is dropped in
			// the copy.
			params.put(entry.getKey(), entry.getValue());
		}
		return params;
	}

	/**
	 * 根据参数名称获取参数值
	 * 
	 * @param name
	 *            参数名称
	 * @return 返回参数名称对应的值，如果参数不存在则为null
	 */
	public String get(String name) {
		String value = null;
		if (ParamUtils.isValid(name) && values.containsKey(name)) {
			value = values.get(name);
		}
		return value;
	}

	/**
	 * 获取参数MAP
	 */
	public HashMap<String, String> getMap() {
		return values;
	}

	/**
	 * 判断参数列表中是否存在某个参数
	 */
	public boolean contains(String name) {
		return values.containsKey(name);
	}

	public void setAppId(String aid) throws SpeechException {
		// An empty id passes only if an appid is already stored; a non-empty id is stored only if
		// none exists yet, so this method never overwrites an appid.
		if (TextUtils.isEmpty(aid))
		{
			if (!contains("appid"))
				throw new SpeechException(7, 30000);
		}
		else
		{
			if (contains("appid"))
				throw new SpeechException(7, 30000);
			put("appid", aid);
		}
	}


	/**
	 * 添加一个参数
	 * 
	 * @param name
	 *            参数名称
	 * @param value
	 *            参数值
	 */
	public void put(String name, String value) {
		putValue(name,value,true);
	}

	/**
	 * 添加一个参数
	 * 
	 * @param name
	 *            参数名称            
	 * @param value
	 *            参数值
	 */
	public void putValue(String name, String value,boolean bForce) {
		// Empty names or values are never stored; with bForce false an existing entry wins.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
			if (bForce || !values.containsKey(name)) {
				values.put(name, value);
			}
		}
	}

	/**
	 * 解析类似name1=value1,name2=value2的字符串为参数
	 */
	public void parse(String params, String[][] alias) {
		// Parsing replaces the store. Pieces like "x" or "=1" are skipped; "a=1,b=" stores a=1 and
		// b with an empty value.
		values.clear();
		if (!TextUtils.isEmpty(params)) {
			String[] result = params.split(",");
			for (String str : result) {
				int pos = str.indexOf("=");
				if (pos > 0 && pos < str.length()) {
					String name = str.substring(0, pos);
					String value = str.substring(pos + 1);
					values.put(name, value);
				}
			}
		}
		applyAliases(alias);
	}

	/*
	 * 使用别名替换一本的名称
	 * 
	 * @param alias 一个二维组，格式为{ {原有的名称,别名1,别名2,...}, {原有的名称,别名1,别名2,...},...}
	 */
	public void applyAliases(String[][] alias) {
		// Each row moves the value of its first name to every later name and removes the first:
		// {rate=50} with {{"rate","speed","tempo"}} becomes {speed=50, tempo=50}. Each row needs
		// at least one element.
		if (null != alias) {
			for (int i = 0; i < alias.length; i++) {
				if (values.containsKey(alias[i][0])) {
					String value = values.get(alias[i][0]);
					values.remove(alias[i][0]);
					for (int j = 1; j < alias[i].length; j++) {
						values.put(alias[i][j], value);
					}
				}
			}
		}
	}

	/**
	 * 替换“,”、换行和空格为"|"，并将过长的值截断为124个字符
	 */
	public void sanitizeValues() {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// Commas, newlines and spaces become "|" so a value cannot break the name=value,...
			// format; "a b,c" becomes "a|b|c".
			String value = entry.getValue().replaceAll("[,\n ]", "|");
			if (value.length() > 124) {
				value = value.substring(0, 124);
			}
			entry.setValue(value);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public String toString() {
		sanitizeValues();
		String str = "";
		for (Map.Entry<String, String> entry : values.entrySet()) {
			str += (entry.getKey() + "=");
			str += (entry.getValue() + ",");
		}
		if (str.endsWith(",")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
}
