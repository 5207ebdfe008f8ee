/*
 * Enumerates four roles, coded 1 to 4 with Chinese labels (self, another teacher, another student,
 * not self), and decodes a stored code back into its constant.
 */
package com.talrorel.common.enums;

public enum TalrorelRole {

    SELF(1,"自己"),
    TEACHER(2,"其他老师"),
    STUDENT(3,"其他学生"),
    OTHER(4,"非本人");
    
    private Integer code;
    private String desc;


    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }

    private TalrorelRole(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
 
    public static TalrorelRole decode(Integer result) {
        TalrorelRole response;
        // Codes outside 1 to 4 throw IllegalArgumentException, and null throws
        // NullPointerException when the switch unboxes it.
        switch (result) {
            case 1:
                response = SELF;
                break;
            case 2:
                response = TEACHER;
                break;
            case 3:
                response = STUDENT;
                break;
            case 4:
                response = OTHER;
                break;
            default:
                throw new IllegalArgumentException("不支持的角色");
        }
        return response;
    }
     
}
