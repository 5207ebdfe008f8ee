package com.talrorel.api.common.response;

import java.io.Serializable;

import lombok.Data;

/**
 * Quiz and answer choices are carried as raw JSON strings, so parsing and validation happen
 * elsewhere.
 */
@Data
public class TypicalFaqDetailResponse implements Serializable {
    private Integer id; // 常见问题模板ID
    private String qstnPctr; // 问题图表
    private String quizJson; // 问题选择 json str
    private String qstnCmmnt; // 问题描述
    private String ansCmmnt; // 回答描述
    private String ansJson; // 回答选择 json str
}
