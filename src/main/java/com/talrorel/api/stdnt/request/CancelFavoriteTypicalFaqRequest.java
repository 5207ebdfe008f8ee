/*
 * Carries one required faqId; @Data without callSuper leaves TalrorelRequest fields out of equals
 * and hashCode.
 */
package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.TalrorelRequest;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class CancelFavoriteTypicalFaqRequest extends TalrorelRequest {

    @NotNull(message = "faqId必填")
    private Integer faqId;
}
