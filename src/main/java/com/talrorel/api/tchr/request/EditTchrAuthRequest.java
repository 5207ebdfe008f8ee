package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.enums.Gender;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and toString include the inherited TalrorelRequest fields. NotNull rejects only null, so
 * empty strings still pass validation.
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@Data
public class EditTchrAuthRequest  extends TalrorelRequest {

    /**
     * 口袋UUID
     */
    @NotNull(message = "[uuid]不能为空")
    private String uuid;

    /**
     * 真实姓名
     */
    @NotNull(message = "[真实姓名]不能为空")
    private String realNm;

    /**
     * 职位
     */
    @NotNull(message = "[职位]不能为空")
    private String positionNm;


    /**
     * 性别
     */
    @NotNull(message = "[性别]不能为空")
    private Gender gndr;
    /**
     * 生日
     */
    @NotNull(message = "[生日]不能为空")
    private Long birthday;

    /**
     * 所在地区
     */
    @NotNull(message = "[所在地区]不能为空")
    private String ggrphyCd;
    /**
     * 所在学校ID
     */
    @NotNull(message = "[学校ID]不能为空")
    private Integer schoolId;

    /**
     * 所在学校名称
     */
    @NotNull(message = "[学校名称]不能为空")
    private String schoolNm;

    /**
     * 年级
     */
    @NotNull(message = "[年级]不能为空")
    private Integer tchrClass;

    /**
     * 学科
     */
    @NotNull(message = "[学科]不能为空")
    private String tchrSbjct;

    /**
     * 邀请码
     */
    @NotNull(message = "[邀请码]不能为空")
    private String authCode;

    /**
     * This field and the three after it carry no constraint and may arrive null, unlike the
     * required fields above.
     */
    private String content;

    /**
     * 附件信息
     */
    private String authInfo;

    /**
     * 认证状态
     */
    private Integer authStatus;

    /**
     * 认证时间
     */
    private Long authTime;
}
