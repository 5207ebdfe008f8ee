/*
 * Carries the faqId for POST /question/addto/typicalfaq. Plain @Data leaves inherited fields out
 * of equals and hashCode.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 收藏的FAQ(问题解答)收藏成常规问题解答的请求参数类<br>
 */
@Data
public class AddToTypicalFaqRequest extends TalrorelRequest {
	
	@NotNull(message="faqId必填")
	private Integer faqId;
	
}
