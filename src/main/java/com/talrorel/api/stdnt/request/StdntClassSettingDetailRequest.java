/*
 * Carries the required classId; @Data without callSuper keeps TalrorelRequest fields out of equals
 * and hashCode.
 */
package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.TalrorelRequest;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class StdntClassSettingDetailRequest extends TalrorelRequest {

    @NotNull(message = "classId必填")
    private Integer classId;
}
