/*
 * Serializable holder for sharing a class: id, name, title, content, thumbnail and share URLs,
 * with Lombok-generated accessors.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 分享班级
 */
@Data
public class ShareClassResponse implements Serializable {

    private static final long serialVersionUID = -9152572993102485909L;
    private Integer classId;
    private String classNm;
    private String title;
    private String content;
    private String thumbnailUrl;
    private String shareUrl;

}
