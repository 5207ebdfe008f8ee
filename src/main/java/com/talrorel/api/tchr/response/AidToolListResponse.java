/*
 * Wraps a list of AidToolInfo entries; setters return this, so calls can chain.
 */
package com.talrorel.api.tchr.response;

import java.util.List;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@Accessors(chain = true)
public class AidToolListResponse {
    private List<AidToolInfo> items;
}
