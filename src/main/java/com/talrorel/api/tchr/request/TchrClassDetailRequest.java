package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The classId may be null, and equals and hashCode also compare the inherited TalrorelRequest
 * fields.
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class TchrClassDetailRequest extends TalrorelRequest {
    private Integer classId;
}
