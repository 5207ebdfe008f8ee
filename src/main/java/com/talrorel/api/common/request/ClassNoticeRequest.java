/*
 * Carries a class notice with its target class, title and body, plus an id and sender uuid that
 * have no constraints.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Data
@EqualsAndHashCode(callSuper = true)
public class ClassNoticeRequest extends TalrorelRequest {

    private Integer id; //id

    private String senderUuid; //发送人uuid

    @NotNull(message = "[classId]不允许为空！")
    @Min(value = 1, message = "classId最小值必须大于0！")
    private Integer classId; //班级id

    @NotNull(message = "公告标题不允许为空！")
    @Size(min = 1, max = 80, message = "公告标题长度不符合规范，应在1-80长度！")
    private String title; //标题

    @NotNull(message = "公告内容不允许为空！")
    @Size(min = 1, max = 250, message = "公告内容长度不符合规范，应在1-250长度！")
    private String cntnt; //内容

}
