/*
 * Plain mutable bean for one user's profile, with a getter and setter per field and no validation:
 * setters store what they are given and getters return it. Many values come in pairs of a raw
 * value and a "Local" display string, such as username and usernameLocal, nickname and
 * nicknameLocal, genre and genreLocal, avatar and avatarLocal, and currentAreaID and
 * currentAreaIDLocalName. toString prints every field, which makes it usable for logging a whole
 * record.
 */
package com.talrorel.student.vender.model;

public class UserInfoResult {
	/**
	 * Ints with no initializer, such as id and status, start at 0 just like the fields given an
	 * explicit 0 below, so a new object cannot tell an unset value from a real zero.
	 */
	private int id;//用户ID
	private int status;//用户状态 
	/**
	 * Strings are null until set whether or not the initializer says so; money and studentNO have
	 * no initializer and are null too.
	 */
	private String telephoneLocal = null;//本地手机
	private String username = null;//用户账户
	private String usernameLocal = null;//用户账户
	private String nickname = null;//用户昵称
	private String nicknameLocal = null;//用户昵称本地化
	/**
	 * gold is a float while money is kept as a String, so any arithmetic on money needs a parse by
	 * the caller.
	 */
	private float gold;//金币
	private String money;//金款
	private int genre;//用户类别
	private String genreLocal = null;//用户类别
	private int level;//用户组
	private String note = null;
	private String lastLoginTime = null;//最近登录
	private String createTime = null;//创建时间
	private String modifyTime = null;//更新时间
	/**
	 * rateAvg and rateTotal are Strings but rateCount is an int, so an average cannot be
	 * recomputed here without parsing, e.g. a total of "45" over a count of 10.
	 */
	private String rateAvg = null;//用户平均评分
	private String rateTotal = null;//用户总体评价分数
	private int rateCount;//用户的评价总人数
	private int language ;
	private String modelType = null;//当前版本型号
	private String avatar = null;//用户头像
	private String avatarLocal = null;//用户头像
	/**
	 * studentNo and studentNO below are two separate fields that differ only in case, each with
	 * its own getter and setter; writing one leaves the other unchanged.
	 */
	private String studentNo = null;//学号
	/**
	 * Display name that goes with schoolID, in the same raw and local pattern as currentAreaID and
	 * currentAreaIDLocalName.
	 */
	private String schoolIDLocalName = null;
	/**
	 * The explicit zeros here match Java's default for int fields, so removing them changes
	 * nothing.
	 */
	private int timeId = 0;//时区id
	private int currentAreaID = 0;//地区
	private String currentAreaIDLocalName =null;//地区本地化
	private int studentClass=0;//用户班级	
	private int schoolID=0;//学校	
	private int fansCount=0;//粉丝数量	
	private int followCount=0;//关注数量	
	private int studyTotal=0;//学习总数量	
	private int rateRank=0;//用户排名
	private int sex;//性别
	private String studentNO;//学号
	
	public int getTimeId() {
		return timeId;
	}

	public void setTimeId(int timeId) {
		this.timeId = timeId;
	}

	public String getSchoolIDLocalName() {
		return schoolIDLocalName;
	}

	public void setSchoolIDLocalName(String schoolIDLocalName) {
		this.schoolIDLocalName = schoolIDLocalName;
	}

	/**
	 * Accessors are not grouped in field order, so look a property up by name rather than by
	 * position.
	 */
	public String getAvatarLocal() {
		return avatarLocal;
	}

	public String getStudentNo() {
		return studentNo;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	public void setAvatarLocal(String avatarLocal) {
		this.avatarLocal = avatarLocal;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTelephoneLocal() {
		return telephoneLocal;
	}

	public void setTelephoneLocal(String telephoneLocal) {
		this.telephoneLocal = telephoneLocal;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsernameLocal() {
		return usernameLocal;
	}

	public void setUsernameLocal(String usernameLocal) {
		this.usernameLocal = usernameLocal;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNicknameLocal() {
		return nicknameLocal;
	}

	public void setNicknameLocal(String nicknameLocal) {
		this.nicknameLocal = nicknameLocal;
	}

	public float getGold() {
		return gold;
	}

	public void setGold(float gold) {
		this.gold = gold;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getGenre() {
		return genre;
	}

	public void setGenre(int genre) {
		this.genre = genre;
	}

	public String getGenreLocal() {
		return genreLocal;
	}

	public void setGenreLocal(String genreLocal) {
		this.genreLocal = genreLocal;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getRateAvg() {
		return rateAvg;
	}

	public void setRateAvg(String rateAvg) {
		this.rateAvg = rateAvg;
	}

	public String getRateTotal() {
		return rateTotal;
	}

	public void setRateTotal(String rateTotal) {
		this.rateTotal = rateTotal;
	}

	public int getRateCount() {
		return rateCount;
	}

	public void setRateCount(int rateCount) {
		this.rateCount = rateCount;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}	

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Reads the upper-case studentNO field, not the studentNo value returned by getStudentNo.
	 */
	public String getStudentNO() {
		return studentNO;
	}

	/**
	 * Writes only studentNO; setStudentNo must be called separately to fill studentNo.
	 */
	public void setStudentNO(String studentNO) {
		this.studentNO = studentNO;
	}

	public int getCurrentAreaID() {
		return currentAreaID;
	}

	public void setCurrentAreaID(int currentAreaID) {
		this.currentAreaID = currentAreaID;
	}

	public String getCurrentAreaIDLocalName() {
		return currentAreaIDLocalName;
	}

	public void setCurrentAreaIDLocalName(String currentAreaIDLocalName) {
		this.currentAreaIDLocalName = currentAreaIDLocalName;
	}

	public int getStudentClass() {
		return studentClass;
	}

	public void setStudentClass(int studentClass) {
		this.studentClass = studentClass;
	}

	public int getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getStudyTotal() {
		return studyTotal;
	}

	public void setStudyTotal(int studyTotal) {
		this.studyTotal = studyTotal;
	}

	public int getRateRank() {
		return rateRank;
	}

	public void setRateRank(int rateRank) {
		this.rateRank = rateRank;
	}

	/**
	 * Joins all 36 fields in a fixed order; a null string prints as 'null' inside quotes, while
	 * studentNO is the one string printed without quotes.
	 */
	@Override
	public String toString() {
		return "UserInfoResult{" +
				"id=" + id +
				", status=" + status +
				", telephoneLocal='" + telephoneLocal + '\'' +
				", username='" + username + '\'' +
				", usernameLocal='" + usernameLocal + '\'' +
				", nickname='" + nickname + '\'' +
				", nicknameLocal='" + nicknameLocal + '\'' +
				", gold=" + gold +
				", money='" + money + '\'' +
				", genre=" + genre +
				", genreLocal='" + genreLocal + '\'' +
				", level=" + level +
				", note='" + note + '\'' +
				", lastLoginTime='" + lastLoginTime + '\'' +
				", createTime='" + createTime + '\'' +
				", modifyTime='" + modifyTime + '\'' +
				", rateAvg='" + rateAvg + '\'' +
				", rateTotal='" + rateTotal + '\'' +
				", rateCount=" + rateCount +
				", language=" + language +
				", modelType='" + modelType + '\'' +
				", avatar='" + avatar + '\'' +
				", avatarLocal='" + avatarLocal + '\'' +
				", studentNo='" + studentNo + '\'' +
				", schoolIDLocalName='" + schoolIDLocalName + '\'' +
				", timeId=" + timeId +
				", studentNO=" + studentNO +
				", currentAreaID=" + currentAreaID +
				", currentAreaIDLocalName='" + currentAreaIDLocalName + '\'' +
				", studentClass=" + studentClass +
				", schoolID=" + schoolID +
				", fansCount=" + fansCount +
				", followCount=" + followCount +
				", studyTotal=" + studyTotal +
				", rateRank=" + rateRank +
				", sex=" + sex +
				'}';
	}
}
