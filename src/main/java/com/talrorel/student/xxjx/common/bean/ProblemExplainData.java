/*
 * Holds one record of three int ids, several Strings, a grade and a boolean isChecked flag, each
 * reached through a getter and setter that store and return the value unchanged, with no checks.
 */
package com.talrorel.student.xxjx.common.bean;

public class ProblemExplainData {

    /**
     * id, fid and qid are independent ints that this class does not relate to one another, and
     * each reads as 0 until set.
     */
    private int id;
    private int fid;
    private int qid;
    private String title;
    private String qstnPctr;
    private String qstnCmmnt;
    /**
     * insrtTmstmp is a String here, unlike the long of the same name in EnrollCourseInfoData, so
     * its format is whatever the setter was given.
     */
    private String insrtTmstmp;
    /**
     * isChecked starts as false. Its getter is isChecked() and its setter is
     * setIsChecked(boolean), so code that toggles it must use those two names.
     */
    private boolean isChecked;
    private String sbjct;
    private int grade;
    private String tchrUuid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getTchrUuid() {
        return tchrUuid;
    }

    public void setTchrUuid(String tchrUuid) {
        this.tchrUuid = tchrUuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQstnPctr() {
        return qstnPctr;
    }

    public void setQstnPctr(String qstnPctr) {
        this.qstnPctr = qstnPctr;
    }

    public String getQstnCmmnt() {
        return qstnCmmnt;
    }

    public void setQstnCmmnt(String qstnCmmnt) {
        this.qstnCmmnt = qstnCmmnt;
    }

    public String getInsrtTmstmp() {
        return insrtTmstmp;
    }

    public void setInsrtTmstmp(String insrtTmstmp) {
        this.insrtTmstmp = insrtTmstmp;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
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
}
