/*
 * Carries faqIds as one String; @NotNull rejects only null, so an empty string passes.
 */
package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.TalrorelRequest;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FavoriteTypicalFaqRequest extends TalrorelRequest {

    @NotNull(message = "faqIds必填")
    private String faqIds;
}
