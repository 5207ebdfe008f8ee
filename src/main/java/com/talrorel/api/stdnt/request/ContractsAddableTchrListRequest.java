/*
 * Request body for the addable-teacher list. Because of callSuper, equals, hashCode and toString
 * also cover the fields inherited from TalrorelRequest.
 */
package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.TalrorelRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 可添加为联系人的老师列表查询：关键字与分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ContractsAddableTchrListRequest extends TalrorelRequest {

    private String keyword;

    private Integer start;

    private Integer pageSize;
}
