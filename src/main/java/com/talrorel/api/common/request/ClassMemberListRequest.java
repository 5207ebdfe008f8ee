/*
 * Names, by a required classId, the class whose member list is asked for.
 */
package com.talrorel.api.common.request;

import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class ClassMemberListRequest extends TalrorelRequest{

    @NotNull(message = "classId必填")
    private Integer classId;
}
