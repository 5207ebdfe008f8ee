/*
 * Joins a student to a class by mobile number and verification code; refUuid and pwd are optional.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.validation.NotBlank;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class ClassStdntJoinRequest extends TalrorelRequest{

    @NotNull(message = "mobile必填")
    @NotBlank(message = "mobile不能为空字符")
    private String mobile; //手机号

    /**
     * classId is only checked for null; no lower bound applies here.
     */
    @NotNull(message = "classId必填")
    private Integer classId;

    @NotNull(message = "vrfcode必填")
    @NotBlank(message = "vrfcode不能为空字符")
    private String vrfcode; //验证码

    private String refUuid;//代理uuid

    private String pwd;//密码
}
