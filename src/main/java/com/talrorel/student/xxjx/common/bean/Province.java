/*
 * Holds one row keyed by ggrphyCd, with a level in ggrphyLvl, name fields from prvnc to abbr and
 * four audit Strings. All are exposed through getters and setters that store values unchanged, and
 * toString lists every field in declaration order.
 */
package com.talrorel.student.xxjx.common.bean;

public class Province {
    /**
     * ggrphyCd is a String, so a code keeps any leading zeros it was given.
     */
    private String ggrphyCd;
    /**
     * ggrphyLvl is the only numeric field and defaults to 0, while every other field is a String
     * and defaults to null.
     */
    private int    ggrphyLvl;
    private String prvnc;
    private String prvncAbbr;
    private String city;
    private String cityAbbr;
    private String cnty;
    private String abbr;
    /**
     * Both timestamps are Strings here, unlike the long insrtTmstmp in EnrollCourseInfoData and in
     * the Model inside OrderData.
     */
    private String insrtTmstmp;
    private String updtTmstmp;
    private String insrtUsr;
    private String updtUsr;

    public String getGgrphyCd() {
        return ggrphyCd;
    }

    public void setGgrphyCd(String ggrphyCd) {
        this.ggrphyCd = ggrphyCd;
    }

    public int getGgrphyLvl() {
        return ggrphyLvl;
    }

    public void setGgrphyLvl(int ggrphyLvl) {
        this.ggrphyLvl = ggrphyLvl;
    }

    public String getPrvnc() {
        return prvnc;
    }

    public void setPrvnc(String prvnc) {
        this.prvnc = prvnc;
    }

    public String getPrvncAbbr() {
        return prvncAbbr;
    }

    public void setPrvncAbbr(String prvncAbbr) {
        this.prvncAbbr = prvncAbbr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityAbbr() {
        return cityAbbr;
    }

    public void setCityAbbr(String cityAbbr) {
        this.cityAbbr = cityAbbr;
    }

    public String getCnty() {
        return cnty;
    }

    public void setCnty(String cnty) {
        this.cnty = cnty;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getInsrtTmstmp() {
        return insrtTmstmp;
    }

    public void setInsrtTmstmp(String insrtTmstmp) {
        this.insrtTmstmp = insrtTmstmp;
    }

    public String getUpdtTmstmp() {
        return updtTmstmp;
    }

    public void setUpdtTmstmp(String updtTmstmp) {
        this.updtTmstmp = updtTmstmp;
    }

    public String getInsrtUsr() {
        return insrtUsr;
    }

    public void setInsrtUsr(String insrtUsr) {
        this.insrtUsr = insrtUsr;
    }

    public String getUpdtUsr() {
        return updtUsr;
    }

    public void setUpdtUsr(String updtUsr) {
        this.updtUsr = updtUsr;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while ggrphyLvl is not. A null String prints
        // as 'null' inside the quotes, so an unset field and the literal text null look the same
        // in the output.
        return "Province{" +
                "ggrphyCd='" + ggrphyCd + '\'' +
                ", ggrphyLvl=" + ggrphyLvl +
                ", prvnc='" + prvnc + '\'' +
                ", prvncAbbr='" + prvncAbbr + '\'' +
                ", city='" + city + '\'' +
                ", cityAbbr='" + cityAbbr + '\'' +
                ", cnty='" + cnty + '\'' +
                ", abbr='" + abbr + '\'' +
                ", insrtTmstmp='" + insrtTmstmp + '\'' +
                ", updtTmstmp='" + updtTmstmp + '\'' +
                ", insrtUsr='" + insrtUsr + '\'' +
                ", updtUsr='" + updtUsr + '\'' +
                '}';
    }
}
