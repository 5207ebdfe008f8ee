/*
 * Lombok data bean carrying identifiers, mobile, name, school, subject, Alipay fields and
 * insert/update timestamps and users for one record.
 */
package com.talrorel.api.tchr.response;

import java.util.Date;
import lombok.Data;

@Data
public class ActiveStudyResponse {
    private Integer id;

    private Integer regId;

    private String uuid;

    private String mobile;

    private String name;

    private String school;

    private String subject;

    private String alipayTn;

    private Date alipayTm;

    private Date insrtTmstmp;

    private Date updtTmstmp;

    private String insrtUsr;

    private String updtUsr;
}
