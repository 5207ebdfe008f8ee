/*
 * Adds a required classId to the inherited paging fields and their defaults.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@ToString
public class QuestionListRequest extends PageRequest {

    @NotNull(message = "classId必填")
    private Integer classId;

}
