package com.talrorel.student.xxjx.common.bean;

/** A question the student asked in a network class (the question list and detail answers). */
public class MyQuestionData {
    private int id;
    private String title;
    private String quizPctr;
    /**
     * isRslvd is an int, not a boolean, so test it against the server's values.
     */
    private int isRslvd;
    private String updtTmstmp;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getQuizPctr() { return quizPctr; }
    public int getIsRslvd() { return isRslvd; }
    public String getUpdtTmstmp() { return updtTmstmp; }
}
