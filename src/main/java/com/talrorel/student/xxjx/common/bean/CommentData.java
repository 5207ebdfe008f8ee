/*
 * Read-only holder for one evaluation: the student's avatar and nickname, the class name, the time
 * and the star rating.
 */
package com.talrorel.student.xxjx.common.bean;

/**
 * 学生对老师班级的评价
 */
public class CommentData {

    private int evId;  // 评价ID
    private String avatar;  // 学生头像
    private String nicknm;  // 学生昵称
    private String className;  // 班级名称
    /**
     * Stored as a long number, unlike the string date fields of the other holders.
     */
    private long evDate;  // 评价时间
    private int star;  // 星级1-5

    public int getEvId() {
        return evId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNicknm() {
        return nicknm;
    }

    public String getClassName() {
        return className;
    }

    public long getEvDate() {
        return evDate;
    }

    public int getStar() {
        return star;
    }
}
