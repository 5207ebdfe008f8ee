/*
 * Carries a single course record as plain mutable fields, each exposed through a getter and setter
 * pair that stores and returns the value unchanged, with no validation, no derived values and no
 * order required between calls. Numeric fields are primitives, so an unset one reads as 0, while
 * an unset String reads as null.
 */
package com.talrorel.student.xxjx.common.bean;

/**
 * Some fields hold the same kind of value in a different shape elsewhere in this package.
 * refundType is a String here but an int in OnlineClassData and OrderData. area is an int here but
 * a String in OrderData. Copying between these beans therefore needs an explicit conversion.
 */
public class EnrollCourseInfoData {
    private int tchrUserId;
    private String tchrUuid;
    private int courseId;
    private String coursePictr;
    private String courseNm;
    private String sbjct;
    private int grade;
    private int area;
    /**
     * isRefund is an int rather than a boolean, so its setter accepts any integer, and this class
     * gives no meaning to particular values.
     */
    private int isRefund;
    private String refundType;
    /**
     * netClass, onlineClass and offlineClass are separate ints that stand apart from the matching
     * *Amt fields below, and nothing in this class keeps the two groups consistent.
     */
    private int netClass;
    private int onlineClass;
    private int offlineClass;
    private int netClassAmt;
    private int onlineClassAmt;
    private int offlineClassAmt;
    /**
     * mixClassAmt has no matching count field, unlike the three amounts just above it.
     */
    private int mixClassAmt;
    private String suitblStdnt;
    private String intro;
    private String tchrNicknm;
    /**
     * insrtTmstmp is a long here, while ProblemExplainData and Province hold a field of the same
     * name as a String.
     */
    private long insrtTmstmp;

    public int getTchrUserId() {
        return tchrUserId;
    }

    public void setTchrUserId(int tchrUserId) {
        this.tchrUserId = tchrUserId;
    }

    public String getTchrUuid() {
        return tchrUuid;
    }

    public void setTchrUuid(String tchrUuid) {
        this.tchrUuid = tchrUuid;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCoursePictr() {
        return coursePictr;
    }

    public void setCoursePictr(String coursePictr) {
        this.coursePictr = coursePictr;
    }

    public String getCourseNm() {
        return courseNm;
    }

    public void setCourseNm(String courseNm) {
        this.courseNm = courseNm;
    }

    public String getSbjct() {
        return sbjct;
    }

    public void setSbjct(String sbjct) {
        this.sbjct = sbjct;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public int getNetClass() {
        return netClass;
    }

    public void setNetClass(int netClass) {
        this.netClass = netClass;
    }

    public int getOnlineClass() {
        return onlineClass;
    }

    public void setOnlineClass(int onlineClass) {
        this.onlineClass = onlineClass;
    }

    public int getOfflineClass() {
        return offlineClass;
    }

    public void setOfflineClass(int offlineClass) {
        this.offlineClass = offlineClass;
    }

    public int getNetClassAmt() {
        return netClassAmt;
    }

    public void setNetClassAmt(int netClassAmt) {
        this.netClassAmt = netClassAmt;
    }

    public int getOnlineClassAmt() {
        return onlineClassAmt;
    }

    public void setOnlineClassAmt(int onlineClassAmt) {
        this.onlineClassAmt = onlineClassAmt;
    }

    public int getOfflineClassAmt() {
        return offlineClassAmt;
    }

    public void setOfflineClassAmt(int offlineClassAmt) {
        this.offlineClassAmt = offlineClassAmt;
    }

    public int getMixClassAmt() {
        return mixClassAmt;
    }

    public void setMixClassAmt(int mixClassAmt) {
        this.mixClassAmt = mixClassAmt;
    }

    public String getSuitblStdnt() {
        return suitblStdnt;
    }

    public void setSuitblStdnt(String suitblStdnt) {
        this.suitblStdnt = suitblStdnt;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTchrNicknm() {
        return tchrNicknm;
    }

    public void setTchrNicknm(String tchrNicknm) {
        this.tchrNicknm = tchrNicknm;
    }

    public long getInsrtTmstmp() {
        return insrtTmstmp;
    }

    public void setInsrtTmstmp(long insrtTmstmp) {
        this.insrtTmstmp = insrtTmstmp;
    }
}
