package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.ToString;

/**
 * Only faqId is validated, so answer text and attachments may be null. Equality ignores inherited
 * TalrorelRequest fields.
 */
@Data
@ToString
public class EditAnswerRequest extends TalrorelRequest {
    /**
     * 问题ID
     */
    @NotNull(message = "faqId必填")
    private Integer faqId;
    /**
     * 回答内容
     */
    private String ansCmmnt;

    /**
     * 附件json
     */
    private String ansJson;
}
