package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 结课参数
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@Data
public class CheckoutRequest extends TalrorelRequest {
    /**
     * 课期ID
     */
    private Integer periodId;
}
