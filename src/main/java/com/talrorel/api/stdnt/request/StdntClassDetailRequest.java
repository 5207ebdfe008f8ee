/*
 * Carries a classId that validation lets be null; callSuper adds TalrorelRequest fields to equals,
 * hashCode and toString.
 */
package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.TalrorelRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class StdntClassDetailRequest extends TalrorelRequest {

    private Integer classId;
}
