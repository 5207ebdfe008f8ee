/*
 * Carries the quizId of a question to ignore; bean validation rejects the request when quizId is
 * null.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;
import lombok.Data;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@ToString
public class IgnoreQuestionRequest extends TalrorelRequest {

    @NotNull(message = "quizId必填")
    private Integer quizId;
}
