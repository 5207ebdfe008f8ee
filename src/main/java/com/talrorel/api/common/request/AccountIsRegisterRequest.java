/*
 * Carries a mobile number and an integer app source for checking whether that number is
 * registered; both are required and mobile must not be blank, and equality ignores parent fields.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.validation.NotBlank;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 验证手机号是否已注册
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class AccountIsRegisterRequest extends TalrorelRequest {

    /** mobile */
    @NotNull(message = "mobile必填")
    @NotBlank(message = "mobile不能未空字符")
    private String mobile;

    /**
     * Only nullness is checked here, so any integer passes; AccountRequest binds the same concept
     * to the AppSrc enum instead.
     */
    @NotNull(message = "appSrc必填")
    private Integer appSrc;
}
