/*
 * Paging request with an optional keyword filter.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.PageRequest;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class TypicalFaqOwnListRequest extends PageRequest {
    private String keyword;
}
