/*
 * Carries the faqShareId of a typical FAQ share to move to the top; a null id fails validation.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;
import lombok.Data;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@ToString
public class MoveTypicalFaqTopRequest extends TalrorelRequest {
    @NotNull(message = "faqShareId必填")
    private Integer faqShareId;
}
