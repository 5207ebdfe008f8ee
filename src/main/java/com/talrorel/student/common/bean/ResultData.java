package com.talrorel.student.common.bean;

/**
 * 七牛上传成功后返回的文件
 */
public class ResultData {

    private String key;  // 文件名

    public String getKey() {
        return key;
    }
}
