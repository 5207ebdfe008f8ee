/*
 * Serializable record of a login holding an id, a login time and a check code, all strings; the
 * @DatabaseField annotations let ORMLite map each of the three fields to a table column.
 */
package com.talrorel.student.vender.session;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class LoginSession implements Serializable {
	@DatabaseField
	private String id;
	@DatabaseField
	private String logintime;
	@DatabaseField
	private String checkcode;

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
