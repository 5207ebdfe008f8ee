/*
 * Lists the client ends as enum constants, each with a numeric code and a Chinese label, and turns
 * a stored code back into its constant through decode.
 */
package com.talrorel.common.enums;

/**
 * 端
 *
 */
public enum AppSrc {
    
    SYSTEM(0,"系统相关"),
    STUDENT(1,"学生端"),
    TEACHER(2,"教师端"),
    PARENT(3,"家长端"),
    AGENT(4,"渠道端"),
    INST(5,"机构端");

    private Integer code;
    private String desc;
    
    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }

    private AppSrc(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
 
    public static AppSrc decode(Integer code) {
            AppSrc result;
        // Only codes 1 to 5 are mapped, so 0 (SYSTEM's code) and any other value throw
        // IllegalArgumentException; a null code throws NullPointerException when the switch
        // unboxes it.
        switch (code) {
            case 1:
                result = STUDENT;
                break;
            case 2:
                result = TEACHER;
                break;
            case 3:
                result = PARENT;
                break;
            case 4:
                result = AGENT;
                break;
            case 5:
                result = INST;
                break;
            default:
                throw new IllegalArgumentException("不支持该端");
        }
        return result;
    }
     
    public static void main(String[] args) {
        System.out.println(TEACHER);
    }
  
}
