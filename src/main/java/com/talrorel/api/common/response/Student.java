/*
 * Holds a student's profile, school, social counts, total study time and audit stamps as a
 * serializable data object that extends User.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates the accessors here, and the two annotations below make equals, hashCode and
 * toString also include the fields inherited from User.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Student extends User implements Serializable {
    /**
     * Keeping this value fixed lets serialized instances still deserialize after compatible edits
     * to the class.
     */
    private static final long serialVersionUID = 3731706703192110814L;

    // id
    private Integer id;
    // 学生个人 UUID
    private String uuid;
    // 学号
    private String stdntNo;
    // 地理区域编码
    private String ggrphyCd;
    // 地理区域名称
    private String ggrphyNm;
    // 所在班级
    private Integer stdntClass;
    // 所就读大学ID
    private Integer schoolId;
    // 所就读大学名称
    private String schoolNm;
    // 二维码
    private String qrCode;
    // 粉丝数
    private Integer fansCount;
    // 关注数
    private Integer followCount;
    // 总享学[秒]
    private Long studyTotal;
    // 等级排名
    private Double rateRank;
    // 生成时间
    private Date insrtTmstmp;
    // 更新时间
    private Date updtTmstmp;
    // 生成用户
    private String insrtUsr;
    // 更新用户
    private String updtUsr;
}
