/*
 * Holds one order entry as a plain data object, with a private field and a public getter and
 * setter for each value and no logic of its own. Most values are ints or Strings, and the String
 * fields include fee. The two boxed Boolean flags can also be null.
 */
package com.talrorel.student.xxjx.common.bean;

public class OrderListData {

    private int id;
    private String tn;
    private String area;
    /**
     * Stored as a String, unlike realPrice, which is an int. Callers that compute with it must
     * parse it themselves and handle null.
     */
    private String fee;
    private String avatar;
    private String tchrNm;
    private String sbjct;
    private String courseNm;
    private String classNm;
    private String coursePictr;
    /**
     * Boxed Booleans stay null until they are set. Unboxing a getter result into a boolean then
     * throws NullPointerException.
     */
    private Boolean isTeaching;
    private Boolean isWaitingPay;
    /**
     * Int fields read 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int grade;
    private int classId;
    private int courseId;
    private int netClass;
    private int refundType;
    private int realPrice;
    private int enrollStatus;
    private int classStatus;
    private int offlineClass;
    private int onlineClass;
    /**
     * Held as an int, not a boolean, so callers compare it against numeric codes.
     */
    private int isEvaluate;

    public String getCoursePictr() {
        return coursePictr;
    }

    public void setCoursePictr(String coursePictr) {
        this.coursePictr = coursePictr;
    }

    public Boolean getIsTeaching() {
        return isTeaching;
    }

    public void setIsTeaching(Boolean isTeaching) {
        this.isTeaching = isTeaching;
    }

    public Boolean getIsWaitingPay() {
        return isWaitingPay;
    }

    public void setIsWaitingPay(Boolean isWaitingPay) {
        this.isWaitingPay = isWaitingPay;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTchrNm() {
        return tchrNm;
    }

    public void setTchrNm(String tchrNm) {
        this.tchrNm = tchrNm;
    }

    public String getSbjct() {
        return sbjct;
    }

    public void setSbjct(String sbjct) {
        this.sbjct = sbjct;
    }

    public int getNetClass() {
        return netClass;
    }

    public void setNetClass(int netClass) {
        this.netClass = netClass;
    }

    public String getCourseNm() {
        return courseNm;
    }

    public void setCourseNm(String courseNm) {
        this.courseNm = courseNm;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getClassNm() {
        return classNm;
    }

    public void setClassNm(String classNm) {
        this.classNm = classNm;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getOfflineClass() {
        return offlineClass;
    }

    public void setOfflineClass(int offlineClass) {
        this.offlineClass = offlineClass;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getOnlineClass() {
        return onlineClass;
    }

    public void setOnlineClass(int onlineClass) {
        this.onlineClass = onlineClass;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public int getClassStatus() {
        return classStatus;
    }

    public void setClassStatus(int classStatus) {
        this.classStatus = classStatus;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

}
