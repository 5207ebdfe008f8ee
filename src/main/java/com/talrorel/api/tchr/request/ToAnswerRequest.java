/*
 * Carries an answer to a quiz: quizId and ansJson must be non-null, ansJson is also checked by the
 * imported NotBlank, and ansCmmnt is optional.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.validation.NotBlank;
import lombok.Data;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@ToString
public class ToAnswerRequest extends TalrorelRequest {
    @NotNull(message = "quizId必填")
    private Integer quizId;
    @NotNull(message = "ansJson必填")
    @NotBlank(message = "ansJson不能为空字符")
    private String ansJson;
    private String ansCmmnt;
}
