/*
 * Serializable list row holding ids, text, a Date and a status; Lombok @Data generates accessors,
 * equals and hashCode.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 问题列表项
 */
@Data
public class QuestionListItem implements Serializable {

    private Integer id;
    private Integer faqId;
    private String cmmnt;
    private String stdntNicknm;
    private Date quizTime;
    private String status;

}
