/*
 * Describes the client requesting upgrade info by its numeric app source, platform and device
 * codes plus a version string.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.validation.NotBlank;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.ToString;

/**
 * app版本升级信息查询
 */
@ToString
@Data
public class UpgradeInfoRequest extends TalrorelRequest {
    @NotNull(message = "appSrc必填")
    private Integer appSrc;
    @NotNull(message = "pltfrm必填")
    private Integer pltfrm;
    @NotNull(message = "device必填")
    private Integer device;
    /**
     * NotNull rejects a missing ver, and NotBlank carries the message for a blank string.
     */
    @NotNull(message = "ver必填")
    @NotBlank(message = "ver不能为空字符")
    private String ver;
}
