package com.talrorel.student.common.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 聊天中出现的用户（头像、昵称、身份），按用户ID缓存在tb_user
 */
@DatabaseTable(tableName = "tb_user")
public class UserInfoBean implements Serializable {

    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "avatar")
    private String avatar;
    /**
     * 身份：11为学生，其余为老师
     */
    @DatabaseField(columnName = "genre")
    private int genre;
    @DatabaseField(columnName = "uuid")
    private String uuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGenre() {
        return genre;
    }

    public void setGenre(int genre) {
        this.genre = genre;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
