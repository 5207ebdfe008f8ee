/*
 * Adds no fields; equality still compares inherited TalrorelRequest state.
 */
package com.talrorel.api.common.request;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@Data
@EqualsAndHashCode(callSuper = true)
public class WaterMarkRequest extends TalrorelRequest {

}
