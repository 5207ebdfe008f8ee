package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.enums.Gender;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Every field is optional with no validation, and equality and toString include the inherited
 * TalrorelRequest fields through callSuper.
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class EditTeacherRequest extends TalrorelRequest {
    private String avatar;

    private String nicknm;

    private String indvdlSgntr;

    private Gender gndr;

    private Long birthday;

    private String tchrNo;

    private String ggrphyCd;

    private Integer schoolId;

    private String schoolNm;

    private Integer tchrClass;

    private String tchrSbjct;

    private String tchrSbjct2;

    private String tchrSbjct3;
}
