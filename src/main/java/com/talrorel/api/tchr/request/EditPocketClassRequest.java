package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;

import lombok.Data;
import lombok.ToString;

/**
 * No field is validated, so any may be null. Equality ignores inherited TalrorelRequest fields.
 */
@Data
@ToString
public class EditPocketClassRequest extends TalrorelRequest {
    /**
     * 口袋班级ID
     */
    private Integer cid;
    /**
     * 口袋班级名称
     */
    private String sbjct;
    /**
     * 班级级别
     */
    private Integer grade;

}
