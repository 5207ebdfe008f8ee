/*
 * Wraps a list of student class summaries for one response body.
 */
package com.talrorel.api.stdnt.response;

import lombok.Data;

import java.util.List;

@Data
public class StdntClassListResponse {
    List<StdntClassInfo> classInfoList;
}
