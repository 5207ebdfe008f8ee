/*
 * Login user held as a map, with getters that read three entries as text.
 */
package com.talrorel.student.entity;

import java.util.HashMap;

/**
 * 登录用户：登录返回的结果（id、logintime、checkcode），MyApplication.saveLoginUser保存
 */
public class UserBean extends HashMap<String, Object> {

	public String getId() {
		return text("id");
	}

	public String getLogintime() {
		return text("logintime");
	}

	public String getCheckcode() {
		return text("checkcode");
	}

	private String text(String key) {
		// A missing or null value gives null; any other value goes through String.valueOf, so a
		// number 7 becomes "7".
		return get(key) == null ? null : String.valueOf(get(key));
	}
}
