package com.talrorel.student.common.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 下载文件信息（类型、地址、保存路径），保存在tb_download
 */
@DatabaseTable(tableName = "tb_download")
public class DownloadInfoData implements Serializable {

    @DatabaseField(generatedId = true, columnName = "id")
    private Integer id;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "destPath")
    private String destPath;

    public DownloadInfoData() {
    }

    public DownloadInfoData(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }
}
