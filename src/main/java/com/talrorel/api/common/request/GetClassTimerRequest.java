/*
 * Names the class whose timer is asked for; classId must be non-null and at least 0.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GetClassTimerRequest extends TalrorelRequest {

    @NotNull(message = "请提供班级号")
    @Min(value = 0, message = "班级号必须大于0")
    private Integer classId;
}
