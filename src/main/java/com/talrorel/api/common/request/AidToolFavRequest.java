/*
 * Request bean for AidToolFav calls: a required id, plus an optional ids string and tool name;
 * equality includes parent fields.
 */
package com.talrorel.api.common.request;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * AidToolFav的RequestBean
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AidToolFavRequest extends TalrorelRequest {

    @NotNull(message = "[id]不允许为空！")
    private Integer id;
    private String  ids;       
    private String toolNm;
}
