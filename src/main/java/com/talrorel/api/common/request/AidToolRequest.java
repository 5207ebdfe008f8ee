/*
 * Request bean for AidTool calls: a required id, with an ids string, class id and tool name that
 * validation does not check.
 */
package com.talrorel.api.common.request;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * AidTool的RequestBean
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AidToolRequest extends TalrorelRequest {

    @NotNull(message = "[id]不允许为空！")
    private Integer id;
    private String  ids;
    private Integer classId;   /*  课程           */
    private String  toolNm;    /*  工具名称        */    
}
