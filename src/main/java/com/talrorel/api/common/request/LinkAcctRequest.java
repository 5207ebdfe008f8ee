/*
 * Adds no fields, and equality and toString include the inherited AccountRequest fields.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class LinkAcctRequest extends AccountRequest {
}
