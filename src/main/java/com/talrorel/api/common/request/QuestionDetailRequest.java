/*
 * Asks for one question by quizId, which validation requires to be non-null.
 */
package com.talrorel.api.common.request;

import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class QuestionDetailRequest extends TalrorelRequest {

    @NotNull(message = "quizId必填")
    private Integer quizId;

}
