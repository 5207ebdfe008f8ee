/*
 * Identifies one featured FAQ by faqId, which validation requires to be non-null.
 */
package com.talrorel.api.common.request;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.ToString;

/**
 * 精选问题详情
 */
@ToString
@Data
public class TypicalFaqDetailRequest extends TalrorelRequest {
    @NotNull(message = "faqId必填")
    private Integer faqId;
}
