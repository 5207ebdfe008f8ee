/*
 * Paged request that adds an optional search keyword to the PageRequest fields; nothing here
 * validates it.
 */
package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.PageRequest;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TypicalFaqListFavoritedRequest extends PageRequest {

    private String keyword;
}
