/*
 * Read-only holder for one lesson: its ids, start and end times, subject, note and length in
 * minutes. There are no setters.
 */
package com.talrorel.student.xxjx.common.bean;

/**
 * 课程表中的一节课（时间为毫秒数文本）
 */
public class ClassPeriod {

    private int id;
    private int courseId;
    /**
     * Start and end are strings, so callers must parse them before any arithmetic; durationMins is
     * stored on its own and not derived from them.
     */
    private String startTm;
    private String endTm;
    private String sbjct;
    private String cmmnt;
    private int durationMins;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getStartTm() {
        return startTm;
    }

    public String getEndTm() {
        return endTm;
    }

    public String getSbjct() {
        return sbjct;
    }

    public String getCmmnt() {
        return cmmnt;
    }

    public int getDurationMins() {
        return durationMins;
    }
}
