/*
 * Mutable profile record for a user: account data such as id, status, names and times, balances,
 * rating figures, student and school details, and social counts. Each field is reached only
 * through its own getter and setter, which copy the value in or out without checks, and toString
 * writes all of them on one line. Several fields differ only by a Local suffix, such as username
 * and usernameLocal; each is a separate field that is set on its own.
 */
package com.talrorel.student.vender.preferences;

public class UserInfo2 {
    private int id;
    private int status;
    /**
     * String fields start as null and stay null until set, so callers that read them must handle
     * null; the explicit null matches the Java default.
     */
    private String telephoneLocal = null;
    private String username = null;
    private String usernameLocal = null;
    private String nickname = null;
    private String nicknameLocal = null;
    /**
     * gold is a float while money is a String, so the two balances are held in different forms,
     * and nothing here converts one into the other.
     */
    private float gold;
    private String money;
    private int genre;
    private String genreLocal = null;
    private int level;
    private String note = null;
    private String lastLoginTime = null;
    private String createTime = null;
    private String modifyTime = null;
    /**
     * The rating average and total are kept as text, so any arithmetic on them needs parsing
     * first; rateCount and rateRank are the only numeric rating fields.
     */
    private String rateAvg = null;
    private String rateTotal = null;
    private int rateCount;
    private int language;
    private String modelType = null;
    private String avatar = null;
    private String avatarLocal = null;
    private String studentNo = null;
    private String schoolIDLocalName = null;
    /**
     * timeId starts at 0, the same value an unset int gets, so a 0 cannot tell an unset id apart
     * from an explicit zero.
     */
    private int timeId =0;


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

    public String getAvatarLocal() {
        return avatarLocal;
    }

    /**
     * getStudentNo reads studentNo, which is a different field from studentNO, returned by
     * getStudentNO; a value stored through one pair is not seen through the other.
     */
    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    /**
     * This setter sits apart from getAvatarLocal, but the pair still reads and writes the single
     * avatarLocal field.
     */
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

    /**
     * Returns the float as stored; a float keeps only about seven significant digits, so large or
     * fractional gold values can differ slightly from a decimal source.
     */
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

    /**
     * sex and the fields after it are declared below the accessors; Java resolves fields anywhere
     * in the class body, so this order changes nothing at runtime.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Accessor pair for studentNO, which has no initializer, so it is null until set and is
     * independent of studentNo.
     */
    public String getStudentNO() {
        return studentNO;
    }

    public void setStudentNO(String studentNO) {
        this.studentNO = studentNO;
    }

    /**
     * Area, class, school and the counters all start at 0, so a zero result does not show whether
     * the value was ever set.
     */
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
     * These fields back the accessors above; the int fields start at 0 and the two strings start
     * at null.
     */
    private int sex;
    private  String studentNO;
    private int currentAreaID =0;
    private String currentAreaIDLocalName = null;
    private int studentClass =0;
    private int schoolID =0;
    private int fansCount =0;
    private int followCount =0;
    private int studyTotal =0;
    private int rateRank =0;

    /**
     * Builds one line labelled UserInfoResult that lists every field, with strings in single
     * quotes except studentNO, which is printed bare, so a null shows as null there and as 'null'
     * elsewhere.
     */
    @Override
    public String toString() {
        // For example, a gold of 2.0 appears as gold=2.0 and an unset nickname appears as
        // nickname='null'.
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
