/*
 * Request bean for sharing aid tools: a required id, comma-separated tool and class id lists, one
 * class id and a tool name; equality and hashCode ignore parent fields.
 */
package com.talrorel.api.common.request;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>AidToolShare的RequestBean</p>
 *
 */
@Data
@EqualsAndHashCode(callSuper=false)
public class AidToolShareRequest extends TalrorelRequest {

    @NotNull(message = "[id]不允许为空！")
    private Integer id;
    /**
     * Commas separate ids, so "3,7" names two tools; no pattern checks the format.
     */
    private String toolIds;     /*工具IDS，多ID，以逗号隔开*/
    private Integer classId;     	/*班级ID*/
    private String classIds;     	/*班级IDS，多ID，以逗号隔开*/
    /**
     * Lombok does not generate a getter or setter that is already declared, so these hand-written
     * ones are used.
     */
    private String toolNm; public void setToolNm(String toolNm){ this.toolNm=toolNm; }; public String getToolNm(){ return this.toolNm; };        /*工具名称*/
}
