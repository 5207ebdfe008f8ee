package com.talrorel.student.common.bean;

/**
 * 报名支付完成后返回的班级
 */
public class EnrollPayData {

    private String classId;  // 班级ID
    private String classNm;  // 班级名称

    public String getClassId() {
        return classId;
    }

    public String getClassNm() {
        return classNm;
    }
}
