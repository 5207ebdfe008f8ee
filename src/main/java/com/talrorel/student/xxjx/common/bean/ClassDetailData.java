/*
 * Holds one class's id, name, status, enrolment count and limit, and its start and end date texts.
 * Only id, name and status have setters; the other fields have getters only.
 */
package com.talrorel.student.xxjx.common.bean;

/**
 * 课程下的班级
 */
public class ClassDetailData {

    private int id;  // 班级ID
    private String classNm;  // 班级名称
    /**
     * Only codes 2 and 3 are described; no other status value has a stated meaning here.
     */
    private int status;  // 状态：2报名中，3已开课
    private int stdnt_nmbr;  // 已报名人数
    private int stdnt_nmbr_lmttn;  // 人数上限
    /**
     * Both dates stay as the strings given and are never parsed here.
     */
    private String startDt;  // 开课日期
    private String endDt;  // 结课日期

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassNm() {
        return classNm;
    }

    public void setClassNm(String classNm) {
        this.classNm = classNm;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStdnt_nmbr() {
        return stdnt_nmbr;
    }

    public int getStdnt_nmbr_lmttn() {
        return stdnt_nmbr_lmttn;
    }

    public String getStartDt() {
        return startDt;
    }

    public String getEndDt() {
        return endDt;
    }
}
