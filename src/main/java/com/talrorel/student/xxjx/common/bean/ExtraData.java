/*
 * Wraps one AuthInfo value that holds a user id, a login time and a check code, and renders both
 * levels as text through their toString methods.
 */
package com.talrorel.student.xxjx.common.bean;

public class ExtraData {
    public AuthInfo authInfo;

    public AuthInfo getAuthInfo() {
        return authInfo;
    }
    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public String toString() {
        return "ExtraData{" +
                "authInfo=" + authInfo +
                '}';
    }

    /**
     * AuthInfo is a non-static inner class, so creating one directly needs an enclosing ExtraData
     * instance, as in extra.new AuthInfo().
     */
    public class AuthInfo{
        private int Userid;
        /**
         * Logintime is a boxed Long, so it can be null and then prints as null in toString,
         * whereas Userid is an int and defaults to 0.
         */
        private Long Logintime;
        private String Checkcode;

        public int getUserid() {
            return Userid;
        }

        public void setUserid(int userid) {
            Userid = userid;
        }

        public Long getLogintime() {
            return Logintime;
        }

        public void setLogintime(Long logintime) {
            Logintime = logintime;
        }

        public String getCheckcode() {
            return Checkcode;
        }

        public void setCheckcode(String checkcode) {
            Checkcode = checkcode;
        }

        @Override
        public String toString() {
            return "AuthInfo{" +
                    "Userid=" + Userid +
                    ", Logintime=" + Logintime +
                    ", Checkcode='" + Checkcode + '\'' +
                    '}';
        }
    }

}
