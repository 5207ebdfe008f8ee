/*
 * Extends the account fields with a required verification code that must match exactly four
 * digits: 0427 passes, while 427 or 04a7 fails.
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
public class ResetPwdRequest extends AccountRequest {
    @NotNull(message = "请输入验证码")
    @Pattern(message = "请输入4位有效验证码", regexp = "[0-9]{4}")
    private String validateCode;

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
