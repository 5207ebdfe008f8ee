/*
 * Carries a required studentEnrollId and nickname; equals and hashCode skip the TalrorelRequest
 * fields.
 */
package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.validation.NotBlank;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ModifyStdntNicknmInClassRequest extends TalrorelRequest {

    @NotNull(message = "studentEnrollId必填")
    private Integer studentEnrollId;

    @NotNull(message = "nickNm必填")
    @NotBlank(message = "nickNm不能为空字符")
    private String nickNm;

}
