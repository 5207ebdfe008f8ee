package com.talrorel.student.common.database;

import lombok.Data;

/**
 * 联系人列表的一行：关注或被关注的用户，按昵称拼音首字母（sortLetters）分组
 */
@Data
public class ContactModel {

    private String id;
    private String uuid;
    private String name;
    private String avatar;
    /**
     * 身份：11为学生，其余为老师
     */
    private int gennre;
    private String sortLetters;
}
