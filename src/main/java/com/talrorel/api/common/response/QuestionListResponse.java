/*
 * Wraps a list of question rows; Lombok generates getters and chained setters that return this.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 问题列表
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class QuestionListResponse implements Serializable {

    /**
     * Starts empty, so a fresh response holds an empty list rather than null.
     */
    private List<QuestionListItem> items = new ArrayList<>();

}
