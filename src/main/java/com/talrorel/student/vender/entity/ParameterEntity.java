package com.talrorel.student.vender.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：用户改过的字段，按名称保存
 */
public class ParameterEntity {

	private final Map<String, Object> data = new HashMap<String, Object>();

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public Map<String, Object> getData() {
		return data;
	}
}
