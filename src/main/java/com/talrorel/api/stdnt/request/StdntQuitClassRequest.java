/*
 * Carries a classId with no null check; callSuper puts TalrorelRequest fields into equals,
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
public class StdntQuitClassRequest extends TalrorelRequest {

    private Integer classId;
}
