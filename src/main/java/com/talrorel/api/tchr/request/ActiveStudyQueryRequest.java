/*
 * Carries the uuid and mobile keys for IActiveStudy's getInfo and getInfoByMobile lookups. Equals,
 * hashCode and toString also include TalrorelRequest's fields.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 查找激活信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ActiveStudyQueryRequest extends TalrorelRequest{
	private String uuid;
	private String mobile;
}
