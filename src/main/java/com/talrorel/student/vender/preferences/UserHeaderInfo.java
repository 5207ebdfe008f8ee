/*
 * Serializable bean that carries a user's id, login time, check code and nickname as strings, read
 * and written through plain getters and setters with no validation.
 */
package com.talrorel.student.vender.preferences;

import java.io.Serializable;

public class UserHeaderInfo implements Serializable
{
	/**
	 * Java serialization compares this value when it reads an instance back, and a mismatch throws
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
    private String userid = null;
    private String logintime = null;
    private String checkcode = null;
    private String nickname;

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getLogintime()
    {
        return logintime;
    }

    public void setLogintime(String logintime)
    {
        this.logintime = logintime;
    }

    public String getCheckcode()
    {
        return checkcode;
    }

    public void setCheckcode(String checkcode)
    {
        this.checkcode = checkcode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Labels the output UserHeaderInfoResult and quotes every field, so an unset userid prints as
     * Userid='null'.
     */
    @Override
    public String toString() {
        return "UserHeaderInfoResult{" +
                "Userid='" + userid + '\'' +
                ", Logintime='" + logintime + '\'' +
                ", Checkcode='" + checkcode + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
