/*
 * Asks for subjects under one grade, which is required and must be a code that SupportedGradeType
 * accepts.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.validation.SupportedGradeType;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class ConditionSbjctListRequest extends TalrorelRequest {

    @NotNull
    @SupportedGradeType(message = "grade的取值范围必须为1,21,31,41,51,52")
    private Integer grade; //年级
}
