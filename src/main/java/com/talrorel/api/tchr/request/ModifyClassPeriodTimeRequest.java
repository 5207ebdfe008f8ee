/*
 * Carries a class period id with new start and end times; validation requires each to be non-null.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;
import lombok.Data;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@ToString
public class ModifyClassPeriodTimeRequest extends TalrorelRequest {
    @NotNull(message = "classPeriodId必填")
    private Integer classPeriodId;
    /**
     * Only presence is checked here; nothing compares endTm with startTm.
     */
    @NotNull(message = "startTm必填")
    private Long startTm;
    @NotNull(message = "endTm必填")
    private Long endTm;
}
