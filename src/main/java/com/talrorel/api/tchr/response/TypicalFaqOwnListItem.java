/*
 * Serializable Lombok bean for one FAQ list item, with a java.util.Date creation time.
 */
package com.talrorel.api.tchr.response;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class TypicalFaqOwnListItem implements Serializable {
    private Integer faqId;
    private String qstnCmmnt;
    private Date createTm;
    private String qstnPctr;
}
