/*
 * Holds four String fields (intro, srvcPhone, instName and cntctPhone), each read and written
 * through a getter and setter that store and return the value unchanged; any field never set stays
 * null.
 */
package com.talrorel.student.xxjx.common.bean;

public class InstitutionInfo {
    private String intro;
    private String srvcPhone;
    private String instName;
    private String cntctPhone;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSrvcPhone() {
        return srvcPhone;
    }

    public void setSrvcPhone(String srvcPhone) {
        this.srvcPhone = srvcPhone;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getCntctPhone() {
        return cntctPhone;
    }

    public void setCntctPhone(String cntctPhone) {
        this.cntctPhone = cntctPhone;
    }
}
