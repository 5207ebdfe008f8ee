/*
 * Serializable map of request parameters keyed by field name, so the data can be passed between
 * screens.
 */
package com.talrorel.student.vender.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：用户改过的字段，按名称保存；v1的班级页（chat.ClassInfoActivity）用它带班级数据（"data"），setData换成服务器的
 */
public class ParameterEntity implements Serializable {

	/**
	 * Starts empty, so put and containsKey work without any setup.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public Map<String, Object> getData() {
		return data;
	}

	/**
	 * Replaces the whole map, so entries added earlier with put are dropped.
	 */
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
