/*
 * Serializable holder for one question's detail: ids, text fields, two JSON strings, an Integer
 * active flag and a status, with Lombok accessors.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 问题详情
 */
@Data
public class QuestionDetailResponse implements Serializable {

    private Integer quizId;
    private String quizPctr;
    private String qstnCmmnt;
    private String quizJson;
    private Integer faqId;
    private String ansCmmnt;
    private Integer isActv;
    private String ansJson;
    private String status;

}
