/*
 * Carries the faqShareId of the one shared entry that POST /typicalfaq/cancel removes. Inherited
 * fields stay out of equals and hashCode.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 共享常规问题解答取消的请求参数类<br>
 */
@Data
public class CancelTypicalFaqSharedRequest extends TalrorelRequest {
	
	@NotNull(message="faqShareId必填")
	private Integer faqShareId;
	
}
