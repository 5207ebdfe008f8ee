package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.enums.Gender;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Edit payload; equals, hashCode and toString include the TalrorelRequest fields through callSuper.
 * Every field is optional here, birthday is a Long and gndr is a Gender enum.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class EditStudentRequest extends TalrorelRequest {

    private String avatar;

    private String nicknm;

    private String indvdlSgntr;

    private Gender gndr;

    private Long birthday;

    private String qq;

    private String wechat;

    private String ggrphyCd;

    private Integer schoolId;

    private String schoolNm;

    private Integer stdntClass;

    private String stdntNo;

}
