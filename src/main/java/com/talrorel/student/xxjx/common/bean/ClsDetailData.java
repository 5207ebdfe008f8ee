/*
 * Holds the detail of one class as a mutable bean: private fields with matching getters and
 * setters, and no constructor or logic. Student counts are Strings here and start and end values
 * are longs, unlike the int counts and String dates in ClassInfoData, so moving values between the
 * two needs explicit conversion. perTmList carries LessonInfo entries and, like every object
 * field, is null until its setter runs. Because toString is not overridden, printing an instance
 * shows only the class name and hash code.
 */
package com.talrorel.student.xxjx.common.bean;

import java.util.List;

public class ClsDetailData {

    private String classNm;
    /**
     * Both counts are Strings, so comparing stdntNmbr with stdntNmbrLmttn needs parsing first, and
     * Integer.parseInt throws on a null or non-numeric value.
     */
    private String stdntNmbr;
    private String stdntNmbrLmttn;
    private String area;
    private String sbjct;
    private String coursePictr;
    private int grade;
    private int mode;

    /**
     * clsId and crsId are separate ints; neither setter fills the other.
     */
    private int clsId;
    private String suitblStdnt;

    /**
     * Stored as long with no unit stated in this class; an unset value reads as 0, not null, so an
     * absent time cannot be told apart from 0.
     */
    private long startDt;
    private long endDt;

    private int needNotice;
    private String qrCode;

    /**
     * Named rfndType here and refundType in ClassInfoData; both are ints, and nothing in these
     * classes links them.
     */
    private int rfndType;

    /**
     * The setter stores the given list itself and the getter returns it unchanged, so edits
     * through either reference are shared.
     */
    private List<LessonInfo> perTmList;

    private String courseNm;

    private int crsId;


    public int getCrsId() {
        return crsId;
    }

    public void setCrsId(int crsId) {
        this.crsId = crsId;
    }

    public String getCourseNm() {
        return courseNm;
    }

    public void setCourseNm(String courseNm) {
        this.courseNm = courseNm;
    }

    public String getCoursePictr() {
        return coursePictr;
    }

    public void setCoursePictr(String coursePictr) {
        this.coursePictr = coursePictr;
    }

    public int getClsId() {
        return clsId;
    }

    public void setClsId(int clsId) {
        this.clsId = clsId;
    }

    public String getClassNm() {
        return classNm;
    }

    public void setClassNm(String classNm) {
        this.classNm = classNm;
    }

    public String getStdntNmbr() {
        return stdntNmbr;
    }

    public void setStdntNmbr(String stdntNmbr) {
        this.stdntNmbr = stdntNmbr;
    }

    public String getStdntNmbrLmttn() {
        return stdntNmbrLmttn;
    }

    public void setStdntNmbrLmttn(String stdntNmbrLmttn) {
        this.stdntNmbrLmttn = stdntNmbrLmttn;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSbjct() {
        return sbjct;
    }

    public void setSbjct(String sbjct) {
        this.sbjct = sbjct;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSuitblStdnt() {
        return suitblStdnt;
    }

    public void setSuitblStdnt(String suitblStdnt) {
        this.suitblStdnt = suitblStdnt;
    }

    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public long getEndDt() {
        return endDt;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public int getNeedNotice() {
        return needNotice;
    }

    public void setNeedNotice(int needNotice) {
        this.needNotice = needNotice;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getRfndType() {
        return rfndType;
    }

    public void setRfndType(int rfndType) {
        this.rfndType = rfndType;
    }

    public List<LessonInfo> getPerTmList() {
        return perTmList;
    }

    public void setPerTmList(List<LessonInfo> perTmList) {
        this.perTmList = perTmList;
    }

}
