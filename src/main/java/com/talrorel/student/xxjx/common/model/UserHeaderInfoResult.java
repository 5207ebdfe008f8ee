/*
 * Holds a user id, login time and check code, all strings that start as null, plus a nickname, as
 * a Serializable bean that UserInfoUtils fills from and writes to preferences.
 */
package com.talrorel.student.xxjx.common.model;

import java.io.Serializable;

public class UserHeaderInfoResult implements Serializable{

	/**
	 * Fixed at 1L, so Java serialization matches older streams of this class by this number.
	 */
	private static final long serialVersionUID = 1L;
	private String Userid = null;
	private String Logintime = null;
	private String Checkcode = null;
	private String nickname;
	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		this.Userid = userid;
	}

	public String getLogintime() {
		return Logintime;
	}

	public void setLogintime(String logintime) {
		this.Logintime = logintime;
	}
	public String getCheckcode() {
		return Checkcode;
	}
	public void setCheckcode(String checkcode) {
		Checkcode = checkcode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
