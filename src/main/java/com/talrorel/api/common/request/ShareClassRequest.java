/*
 * Names the class to share by classId, which validation requires. Equality and toString also cover
 * the inherited user, session and role.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ShareClassRequest extends TalrorelRequest {

    @NotNull(message = "classId不能为空")
    private Integer classId;

    public void setClassId(Integer classId) {
        this.classId = classId;
    }
}
