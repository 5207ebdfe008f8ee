/*
 * Serializable response holding sbjcts strings, reachable as a public field or via Lombok
 * accessors.
 */
package com.talrorel.api.stdnt.response;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Data
@ToString
public class ConditionSbjctListResponse implements Serializable {
	public List<String> sbjcts;
}
