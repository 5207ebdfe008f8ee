/*
 * One row of a shared FAQ list, carrying the template and share IDs, the question text and
 * picture, timestamps, the like count and the viewer's own like flag.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Lombok generates accessors for all nine fields, and the boxed Boolean yields
 * getIsFavByCurrLoginStdnt.
 */
@Data
public class TypicalFaqListSharedItem implements Serializable {

    /**
     * 常见问题模板ID
     */
    private Integer faqId;

    /**
     * 分享的常见问题ID
     */
    private Integer faqShareId;

    /**
     * 出题者class
     */
    private Integer classId;

    /**
     * 问题描述
     */
    private String qstnCmmnt;

    /**
     * 最近一次呼吁到top的时间（按点赞）
     */
    private Date mvTopTm;

    /**
     * 分享时间
     */
    private Date shareTm;

    /**
     * 问题图表
     */
    private String qstnPctr;

    /**
     * 点赞数
     */
    private Integer favNum;

    /**
     * 是否被当前登陆用户点赞
     */
    private Boolean isFavByCurrLoginStdnt;
}
