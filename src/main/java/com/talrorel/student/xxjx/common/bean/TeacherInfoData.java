/*
 * Carries a teacher's profile as a mutable bean with a plain getter and setter for each field and
 * no logic. The fields are identity strings and ids, subject and class values, authorisation info
 * and status, five pairs of area id and area name plus currentAreaID, counts, a float starNum and
 * a double rating. Nothing is derived or validated, so each field holds exactly what was last set:
 * unset ints read as 0, unset strings as null, and the Integer status as null.
 */
package com.talrorel.student.xxjx.common.bean;

public class TeacherInfoData {
	  private String uuid;
	  private String username;
	  private int userID;
	  /**
	   * teacherNO and tchrNo are separate fields, as are username and tchrNm; setting one leaves
	   * the other unchanged, so readers must use the same field the writer filled.
	   */
	  private String teacherNO;
	  private int teacherClass;
	  private String teacherSubjects;
	  private String authInfo;//认证
	  /**
	   * Starts at 0 explicitly, which is also the int default, so a teacher built without
	   * setAuthStatus reports 0.
	   */
	  private int authStatus = 0;//认证状态
	  /**
	   * Each area level keeps its id and its name in separate fields that are never kept in step;
	   * setting an id does not change the matching name.
	   */
	  private int pAreaId;//地区
	  private String tAreaName;//地区
	  private int tAreaId;//地区
	  private String pAreaName;//地区
	  private String mAreaName;//地区
	  private String sAreaName;//地区
	  private int areaId;//地区
	  private String areaName;//地区
	  private int sAreaId;//地区
	  private int mAreaId;//地区
	  private int clsId;
	  private int dummy;
	private String tchrNo;
	private String tchrNm;
	private String qrCode;
	private String feeling;
	private String instName;
	private int courseNum;//课程数量
	private int currentAreaID;//申请区域
	private int studentNum;//培训学生数量
	/**
	 * A boxed Integer, unlike the other ints, so it is null until set, and assigning getStatus()
	 * to an int before then throws NullPointerException.
	 */
	private Integer status;
	/**
	 * starNum is a float while rating is a double; the two are independent and neither is computed
	 * from the other.
	 */
	private float starNum;
	private String avatar;
	private double rating;

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getFeeling() {
		return feeling;
	}

	public void setFeeling(String feeling) {
		this.feeling = feeling;
	}

	public String getInstName() {
		return instName;
	}
	public void setInstName(String instName) {
		this.instName = instName;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public int getClsId() {
		return clsId;
	}
	public void setClsId(int clsId) {
		this.clsId = clsId;
	}
	public String getTchrNo() {
		return tchrNo;
	}
	public void setTchrNo(String tchrNo) {
		this.tchrNo = tchrNo;
	}
	public String getTchrNm() {
		return tchrNm;
	}
	public void setTchrNm(String tchrNm) {
		this.tchrNm = tchrNm;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public int getCourseNum() {
		return courseNum;
	}
	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}
	public int getCurrentAreaID() {
		return currentAreaID;
	}
	public void setCurrentAreaID(int currentAreaID) {
		this.currentAreaID = currentAreaID;
	}
	public int getStudentNum() {
		return studentNum;
	}
	public void setStudentNum(int studentNum) {
		this.studentNum = studentNum;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getTeacherClass() {
		return teacherClass;
	}
	public void setTeacherClass(int teacherClass) {
		this.teacherClass = teacherClass;
	}
	public String getTeacherSubjects() {
		return teacherSubjects;
	}
	public void setTeacherSubjects(String teacherSubjects) {
		this.teacherSubjects = teacherSubjects;
	}
	public String getAuthInfo() {
		return authInfo;
	}
	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}
	/**
	 * Accessor names keep the field's lowercase first letter, as in getpAreaId and gettAreaName;
	 * under JavaBeans introspection this form maps back to the property names pAreaId and
	 * tAreaName, whereas getPAreaId would map to PAreaId.
	 */
	public int getpAreaId() {
		return pAreaId;
	}
	public void setpAreaId(int pAreaId) {
		this.pAreaId = pAreaId;
	}
	public String gettAreaName() {
		return tAreaName;
	}
	public void settAreaName(String tAreaName) {
		this.tAreaName = tAreaName;
	}
	
	public int getAuthStatus() {
		return authStatus;
	}
	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public String getTeacherNO() {
		return teacherNO;
	}
	public void setTeacherNO(String teacherNO) {
		this.teacherNO = teacherNO;
	}
	
	public String getmAreaName() {
		return mAreaName;
	}
	public void setmAreaName(String mAreaName) {
		this.mAreaName = mAreaName;
	}
	public String getsAreaName() {
		return sAreaName;
	}
	public void setsAreaName(String sAreaName) {
		this.sAreaName = sAreaName;
	}
	public int gettAreaId() {
		return tAreaId;
	}
	public void settAreaId(int tAreaId) {
		this.tAreaId = tAreaId;
	}
	public String getpAreaName() {
		return pAreaName;
	}
	public void setpAreaName(String pAreaName) {
		this.pAreaName = pAreaName;
	}
	public int getDummy() {
		return dummy;
	}
	public void setDummy(int dummy) {
		this.dummy = dummy;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public int getsAreaId() {
		return sAreaId;
	}
	public void setsAreaId(int sAreaId) {
		this.sAreaId = sAreaId;
	}
	public int getmAreaId() {
		return mAreaId;
	}
	public void setmAreaId(int mAreaId) {
		this.mAreaId = mAreaId;
	}
	public float getStarNum() {
		return starNum;
	}
	public void setStarNum(float starNum) {
		this.starNum = starNum;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
