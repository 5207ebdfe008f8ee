/*
 * Holds the path and name of one picture shown in the pager, set and read through plain accessors.
 */
package com.talrorel.student.home.course.quiz.base;

/**
 * 翻页显示的一张图片：地址和文件名
 */
public class PictureInfo {

    private String picturePath;
    private String pictureName;

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }
}
