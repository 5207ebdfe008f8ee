/*
 * Holds the data that IActiveStudy.doEnroll receives, with Lombok-generated accessors. Equals,
 * hashCode and toString also cover the fields inherited from TalrorelRequest.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 激活请求对象
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ActiveStudyRequest extends TalrorelRequest{
	private Integer id;
	private Integer regId;		// 注册ID
	private String uuid;		// 手机唯一编号
	
	@NotNull(message="手机号码必填")
    private String mobile;
	
	@NotNull(message="用户姓名必填")
    private String name;
	
	@NotNull(message="学校字段必填")
    private String school;
	
	@NotNull(message="科目字段必填")
    private String subject;
	
	private String alipayTn;
	private Date alipayTm;
	private Date insrtTmstmp;
	private Date updtTmstmp;
	private String insrtUsr;
	private String updtUsr;
}
