/*
 * Adds an area code and a filter keyword to the inherited paging fields. The area code is rejected
 * when null and is also checked by the project's own NotBlank constraint.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.validation.NotBlank;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SimpleSchoolListRequest extends PageRequest {
    /**
     * 区域code
     */
    @NotBlank(message = "区域信息ggrphyCd不能为空格")
    @NotNull(message = "区域信息ggrphyCd必填")
    private String ggrphyCd;
    /**
     * 筛选关键字
     */
    private String keyword;

    public void setGgrphyCd(String ggrphyCd) {
        this.ggrphyCd = ggrphyCd;
    }

    /**
     * No constraint applies, so a null or empty keyword passes validation.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
