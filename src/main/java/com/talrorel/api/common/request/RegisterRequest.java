/*
 * Extends the account fields with a verification code and a flag, defaulting to false, that asks
 * to log in after registering.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class RegisterRequest extends AccountRequest {
    @NotNull(message = "请输入验证码")
    @Pattern(message = "请输入4位有效验证码", regexp = "[0-9]{4}")
    private String validateCode;
    // 是否需要登录
    private Boolean login = false;
    /**
     * Unlike the PageRequest setters, this assigns null as given, so login can end up null.
     */
    public void setLogin(Boolean login){
        this.login=login;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
