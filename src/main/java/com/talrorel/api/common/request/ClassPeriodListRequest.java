/*
 * Asks for the periods of one class; classId has no constraint, so null passes validation.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ClassPeriodListRequest extends TalrorelRequest {

    private Integer classId;
}
