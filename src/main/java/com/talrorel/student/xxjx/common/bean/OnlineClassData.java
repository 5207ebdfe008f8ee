/*
 * Holds the state of one class entry as plain mutable fields, mixing int-coded status flags with
 * display text, and exposes each field through a getter and setter that store the value unchanged.
 * Dates and times are Strings here, so any parsing or comparison is left to callers.
 */
package com.talrorel.student.xxjx.common.bean;

public class OnlineClassData {

    private int id;
    private int status;
    /**
     * startTime and endDt are Strings, unlike the long times in LessonInfo, and this bean neither
     * parses nor checks their format.
     */
    private String startTime; //开课时间
    private String coursePictr;
    private String classNm;
    private String courseNm;
    private String sbjct;
    private int grade;
    /**
     * countDownMins is stored as given and is never recomputed from startTime, so it can disagree
     * with startTime after either setter is called alone.
     */
    private int countDownMins;
    private int inProgress;
    private int enrollStatus;
    private String endDt;

    /**
     * paid, inTrail and netClassStarted act as flags according to their comments, but they are
     * ints and their setters accept any value.
     */
    private int paid;  //是否已购买
    private int inTrail;    //是否是试用课
    private int refundType; //退款类型

    /**
     * curPerId is a long while id and curPerSeq are ints, so moving a value between them needs a
     * cast and can truncate.
     */
    private long curPerId;  //正在上课的课程id
    private int curPerSeq;     //当前章节序号
    private int netClassStarted;    //网络班级是否开课

    /**
     * isEvaluate is a boolean here but an int in OrderData, so it defaults to false rather than 0.
     */
    private boolean isEvaluate;

    public String getCourseNm() {
        return courseNm;
    }

    public void setCourseNm(String courseNm) {
        this.courseNm = courseNm;
    }

    public boolean isEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(boolean evaluate) {
        isEvaluate = evaluate;
    }

    public int getInProgress() {
        return inProgress;
    }

    public void setInProgress(int inProgress) {
        this.inProgress = inProgress;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getInTrail() {
        return inTrail;
    }

    public void setInTrail(int inTrail) {
        this.inTrail = inTrail;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public long getCurPerId() {
        return curPerId;
    }

    public void setCurPerId(long curPerId) {
        this.curPerId = curPerId;
    }

    public int getCurPerSeq() {
        return curPerSeq;
    }

    public void setCurPerSeq(int curPerSeq) {
        this.curPerSeq = curPerSeq;
    }

    public int getNetClassStarted() {
        return netClassStarted;
    }

    public void setNetClassStarted(int netClassStarted) {
        this.netClassStarted = netClassStarted;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getSbjct() {
        return sbjct;
    }

    public void setSbjct(String sbjct) {
        this.sbjct = sbjct;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClassNm() {
        return classNm;
    }

    public void setClassNm(String classNm) {
        this.classNm = classNm;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCoursePictr() {
        return coursePictr;
    }

    public void setCoursePictr(String coursePictr) {
        this.coursePictr = coursePictr;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getCountDownMins() {
        return countDownMins;
    }

    public void setCountDownMins(int countDownMins) {
        this.countDownMins = countDownMins;
    }
}
