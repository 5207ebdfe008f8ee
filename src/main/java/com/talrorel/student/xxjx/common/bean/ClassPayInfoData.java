/*
 * Carries payment and enrollment values for one class as a mutable bean, with one getter and
 * setter per field and no logic between them. Every field except classId is a String, so values
 * such as enrollPrice and courseId pass through unparsed and stay null until set. toString prints
 * all ten fields and quotes each String one.
 */
package com.talrorel.student.xxjx.common.bean;

public class ClassPayInfoData {
    private String stdntUuid;
    /**
     * The only int field here, while courseId and enrollId are Strings; matching this record
     * against ClassInfoData, where classId and courseId are ints, needs a conversion.
     */
    private int classId;
    private String courseType;
    private String nickNm;
    /**
     * Kept as text with no arithmetic or format check here, so any parsing or rounding is left to
     * the caller.
     */
    private String enrollPrice;

    public String getStdntUuid() {
        return stdntUuid;
    }

    public void setStdntUuid(String stdntUuid) {
        this.stdntUuid = stdntUuid;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    private String outTradeNo;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getNickNm() {
        return nickNm;
    }

    public void setNickNm(String nickNm) {
        this.nickNm = nickNm;
    }

    public String getEnrollPrice() {
        return enrollPrice;
    }

    public void setEnrollPrice(String enrollPrice) {
        this.enrollPrice = enrollPrice;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    private String courseId;

    public String getEnrollId() {
        return enrollId;
    }

    public void setEnrollId(String enrollId) {
        this.enrollId = enrollId;
    }

    private String enrollId;
    
    public String getTnNo() {
        return tnNo;
    }

    public void setTnNo(String tnNo) {
        this.tnNo = tnNo;
    }

    private String tnNo;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    private String payInfo;

    /**
     * With classId 12, courseType "A" and nothing else set, the result reads
     * ClassPayInfoData{stdntUuid='null', classId=12, courseType='A', ...} with 'null' for each
     * remaining String; outTradeNo is printed last.
     */
    @Override
    public String toString() {
        return "ClassPayInfoData{" +
                "stdntUuid='" + stdntUuid + '\'' +
                ", classId=" + classId +
                ", courseType='" + courseType + '\'' +
                ", nickNm='" + nickNm + '\'' +
                ", enrollPrice='" + enrollPrice + '\'' +
                ", courseId='" + courseId + '\'' +
                ", enrollId='" + enrollId + '\'' +
                ", tnNo='" + tnNo + '\'' +
                ", payInfo='" + payInfo + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                '}';
    }
}
