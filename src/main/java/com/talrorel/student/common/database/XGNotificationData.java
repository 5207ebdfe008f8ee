package com.talrorel.student.common.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 收到的信鸽通知，存在tb_notification
 */
@DatabaseTable(tableName = "tb_notification")
public class XGNotificationData implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "customContent")
    private String customContent;
    @DatabaseField(columnName = "time")
    private long time;
}
