/*
 * Holds one student's nickname, uuid string, two int ids and avatar as a mutable bean with plain
 * getters and setters and no checks.
 */
package com.talrorel.student.xxjx.common.bean;

public class StudentInfoData {
	/**昵称*/
    private String nickName;
    /**学生编号*/
    private String stdntUuid;
    /**学生和联系id*/
	private int erId;
	/**学生id*/
	private int stdntId;
	/**头像*/
	private String avatar;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getStdntUuid() {
		return stdntUuid;
	}

	public void setStdntUuid(String stdntUuid) {
		this.stdntUuid = stdntUuid;
	}

	public int getErId() {
		return erId;
	}

	public void setErId(int erId) {
		this.erId = erId;
	}

	public int getStdntId() {
		return stdntId;
	}

	public void setStdntId(int stdntId) {
		this.stdntId = stdntId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		// nickName is not part of this text, and a null uuid or avatar prints as the word null
		// inside the quotes, for example stdntUuid='null'.
		return "StudentInfoData{stdntUuid='" + stdntUuid + "', erId=" + erId
				+ ", stdntId=" + stdntId + ", avatar='" + avatar + "'}";
	}
}
