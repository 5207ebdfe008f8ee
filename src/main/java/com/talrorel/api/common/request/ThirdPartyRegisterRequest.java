/*
 * Adds the phone number and SMS code needed to register, on top of every inherited third-party
 * constraint.
 */
package com.talrorel.api.common.request;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 第三方账号注册请求
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ThirdPartyRegisterRequest extends ThirdPartyAccountRequest {
    /**
     * The pattern must match the whole value, so 13800000000 passes and a leading +86 fails.
     */
    @NotNull(message = "请输入手机号")
    @Pattern(regexp = "1[0-9]{10}", message = "请输入11位数字的手机号")
    private String mobile;

    /**
     * Exactly four digits, such as 0427.
     */
    @NotNull(message = "请输入验证码")
    @Pattern(regexp = "[0-9]{4}", message = "请输入4位有效验证码")
    private String validateCode;

    // 是否直接登录
    private boolean login = true;
}
