/*
 * Asks for ad info for one client source, given as an AppSrc enum value that must not be null.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.enums.AppSrc;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.NotNull;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GetAdInfoRequest extends TalrorelRequest {

    @NotNull(message = "端不能为空")
    private AppSrc appSrc;
}
