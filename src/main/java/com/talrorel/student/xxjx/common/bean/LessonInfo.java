/*
 * Holds one schedule entry as three long time values and two Strings, with getters and setters
 * that store values as given and no check that endTm is not earlier than startTm.
 */
package com.talrorel.student.xxjx.common.bean;

public class LessonInfo {
    private long perDate;
    private long startTm;
    private long   endTm;
    /**
     * clsSeq is kept as a String rather than a number, so comparing two values compares text; for
     * example "10" sorts before "9".
     */
    private String clsSeq;
    private String perCmmt;

    public String getClsSeq() {
        return clsSeq;
    }

    public void setClsSeq(String clsSeq) {
        this.clsSeq = clsSeq;
    }

    public String getPerCmmt() {
        return perCmmt;
    }

    public void setPerCmmt(String perCmmt) {
        this.perCmmt = perCmmt;
    }

    public long getPerDate() {
        return perDate;
    }

    public void setPerDate(long perDate) {
        this.perDate = perDate;
    }

    public long getStartTm() {
        return startTm;
    }

    public void setStartTm(long startTm) {
        this.startTm = startTm;
    }

    public long getEndTm() {
        return endTm;
    }

    public void setEndTm(long endTm) {
        this.endTm = endTm;
    }
}
