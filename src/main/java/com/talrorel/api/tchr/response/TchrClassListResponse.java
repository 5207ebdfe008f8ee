/*
 * Lombok bean wrapping a list of TchrClassInfo; classList stays null until set.
 */
package com.talrorel.api.tchr.response;

import java.util.List;
import lombok.Data;

@Data
public class TchrClassListResponse {
    private List<TchrClassInfo> classList;

}
