package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and toString include the fields inherited from TalrorelRequest as well as periodId.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class CheckinRequest extends TalrorelRequest{

    private Integer periodId;
}
