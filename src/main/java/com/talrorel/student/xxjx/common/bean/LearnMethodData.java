/*
 * Three text fields with getters only; modifyTime stays as unparsed text.
 */
package com.talrorel.student.xxjx.common.bean;

/**
 * 学习方法（学习分享）：标题、内容（HTML）和修改时间
 */
public class LearnMethodData {

    private String title;
    private String shareContent;
    private String modifyTime;

    public String getTitle() {
        return title;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getModifyTime() {
        return modifyTime;
    }
}
