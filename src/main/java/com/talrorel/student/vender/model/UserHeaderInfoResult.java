/*
 * Serializable bean holding four strings about a user (id, login time, check code and nickname),
 * with plain accessors and no checks.
 */
package com.talrorel.student.vender.model;

import java.io.Serializable;

public class UserHeaderInfoResult implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable after changes that leave the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields start with a capital letter, so the setters can assign them without this.
	 */
	private String Userid = null;
	private String Logintime = null ;
	private String Checkcode = null;
	private String nickname;


	public String getUserid() {
		return Userid;
	}

	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getLogintime() {
		return Logintime;
	}

	public void setLogintime(String logintime) {
		Logintime = logintime;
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

	@Override
	public String toString() {
		return "UserHeaderInfoResult{" +
				"Userid='" + Userid + '\'' +
				", Logintime='" + Logintime + '\'' +
				", Checkcode='" + Checkcode + '\'' +
				", nickname='" + nickname + '\'' +
				'}';
	}
}
