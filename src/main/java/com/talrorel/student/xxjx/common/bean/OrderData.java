/*
 * Describes one order as plain mutable fields, together with a list of OrderPer entries, each of
 * which wraps a Model holding per-entry ids, times and room data. Data moves only through getters
 * and setters, which store and return values unchanged, and that includes the list reference
 * itself. A caller that changes the returned list therefore changes this object's contents.
 * Nothing here links classId or courseId on the order to the same-named fields inside each Model,
 * so keeping them in step is left to whoever fills the object.
 */
package com.talrorel.student.xxjx.common.bean;

import java.util.List;

public class OrderData {

    /**
     * id, classId and courseId are ints, and the order's id is independent of the id held inside
     * each Model.
     */
    private int id;
    private int netClass;
    private int onlineClass;
    private int offlineClass;

    /**
     * orderStatus, instCreated, enrollStatus and classStatus are plain ints with no allowed values
     * defined in this class; an unset one reads as 0.
     */
    private int orderStatus;
    private int instCreated;

    /**
     * area and fee are Strings here. fee is text while realPrice is an int, so comparing them
     * needs a parse, and area is an int in EnrollCourseInfoData.
     */
    private String area;
    private String fee;
    private String avatar;
    private String tchrNm;
    private String sbjct;

    private String coursePictr;
    private String classNm;
    private String courseNm;

    private int classId;
    /**
     * refundType is an int here and in OnlineClassData but a String in EnrollCourseInfoData.
     */
    private int refundType;
    private int courseId;
    private int realPrice;
    private int enrollStatus;
    private int classStatus;
    /**
     * isEvaluate is an int here, which gives the accessors getIsEvaluate and setIsEvaluate,
     * whereas OnlineClassData holds a boolean of the same name.
     */
    private int isEvaluate;
    private int grade;

    /**
     * isTeaching and isWaitingPay are boxed Booleans, so they start as null. Unboxing one in a
     * condition such as if (order.getIsTeaching()) throws NullPointerException until a value has
     * been set.
     */
    private Boolean isTeaching;
    private Boolean isWaitingPay;
    private String tn;

    /**
     * classPeriods starts as null, not as an empty list, so callers must check for null before
     * iterating.
     */
    private List<OrderPer> classPeriods;

    public List<OrderPer> getClassPeriods() {
        return classPeriods;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through getClassPeriods.
     */
    public void setClassPeriods(List<OrderPer> classPeriods) {
        this.classPeriods = classPeriods;
    }

    public int getInstCreated() {
        return instCreated;
    }

    public void setInstCreated(int instCreated) {
        this.instCreated = instCreated;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCoursePictr() {
        return coursePictr;
    }

    public void setCoursePictr(String coursePictr) {
        this.coursePictr = coursePictr;
    }

    public Boolean getIsTeaching() {
        return isTeaching;
    }

    public void setIsTeaching(Boolean isTeaching) {
        this.isTeaching = isTeaching;
    }

    public Boolean getIsWaitingPay() {
        return isWaitingPay;
    }

    public void setIsWaitingPay(Boolean isWaitingPay) {
        this.isWaitingPay = isWaitingPay;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTchrNm() {
        return tchrNm;
    }

    public void setTchrNm(String tchrNm) {
        this.tchrNm = tchrNm;
    }

    public String getSbjct() {
        return sbjct;
    }

    public void setSbjct(String sbjct) {
        this.sbjct = sbjct;
    }

    public int getNetClass() {
        return netClass;
    }

    public void setNetClass(int netClass) {
        this.netClass = netClass;
    }

    public String getCourseNm() {
        return courseNm;
    }

    public void setCourseNm(String courseNm) {
        this.courseNm = courseNm;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getClassNm() {
        return classNm;
    }

    public void setClassNm(String classNm) {
        this.classNm = classNm;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getOfflineClass() {
        return offlineClass;
    }

    public void setOfflineClass(int offlineClass) {
        this.offlineClass = offlineClass;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getOnlineClass() {
        return onlineClass;
    }

    public void setOnlineClass(int onlineClass) {
        this.onlineClass = onlineClass;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public int getClassStatus() {
        return classStatus;
    }

    public void setClassStatus(int classStatus) {
        this.classStatus = classStatus;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    /**
     * OrderPer and Model are non-static inner classes, so each instance needs an enclosing
     * OrderData, as in order.new OrderPer().
     */
    public class OrderPer{

        private int perSeq;
        /**
         * model is null until it is set, so reading fields through getModel() needs a null check
         * first.
         */
        private Model model;
        /**
         * ckStatus is kept as text, and this class defines no set of allowed values for it.
         */
        private String ckStatus;

        public int getPerSeq() {
            return perSeq;
        }

        public void setPerSeq(int perSeq) {
            this.perSeq = perSeq;
        }

        public Model getModel() {
            return model;
        }

        public void setModel(Model model) {
            this.model = model;
        }

        public String getCkStatus() {
            return ckStatus;
        }

        public void setCkStatus(String ckStatus) {
            this.ckStatus = ckStatus;
        }

    }

    /**
     * Model holds one entry's ids, two pairs of time fields, room fields and audit fields, and it
     * keeps no reference back to its OrderPer or to the enclosing order's fields.
     */
    public class Model{

        private int id;
        private int courseId;
        private int classId;
        private String tchrUuid;
        /**
         * isActv is a String rather than a boolean, so its setter accepts any text.
         */
        private String isActv;
        /**
         * startTm and endTm are longs kept apart from roomStartTm and roomEndTm. Nothing here
         * checks that either pair is in order or that the two pairs agree.
         */
        private long startTm;
        private long endTm;
        private String cmmnt;
        /**
         * insrtTmstmp is a long but updtTmstmp is a String, so the two cannot be compared without
         * converting one of them.
         */
        private long insrtTmstmp;
        private String updtTmstmp;
        private String insrtUsr;
        private String updtUsr;

        /**
         * roomId, roomUrl and roomOntmStatus are free text that start as null, so a Model never
         * given room data returns null from their getters.
         */
        private String roomId;
        private String roomUrl;
        private String roomOntmStatus;
        private long   roomStartTm;
        private long   roomEndTm;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getTchrUuid() {
            return tchrUuid;
        }

        public void setTchrUuid(String tchrUuid) {
            this.tchrUuid = tchrUuid;
        }

        public long getStartTm() {
            return startTm;
        }

        public void setStartTm(long startTm) {
            this.startTm = startTm;
        }

        public long getEndTm() {
            return endTm;
        }

        public void setEndTm(long endTm) {
            this.endTm = endTm;
        }

        public String getCmmnt() {
            return cmmnt;
        }

        public void setCmmnt(String cmmnt) {
            this.cmmnt = cmmnt;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomUrl() {
            return roomUrl;
        }

        public void setRoomUrl(String roomUrl) {
            this.roomUrl = roomUrl;
        }

        public String getRoomOntmStatus() {
            return roomOntmStatus;
        }

        public void setRoomOntmStatus(String roomOntmStatus) {
            this.roomOntmStatus = roomOntmStatus;
        }

        public long getRoomStartTm() {
            return roomStartTm;
        }

        public void setRoomStartTm(long roomStartTm) {
            this.roomStartTm = roomStartTm;
        }

        public long getRoomEndTm() {
            return roomEndTm;
        }

        public void setRoomEndTm(long roomEndTm) {
            this.roomEndTm = roomEndTm;
        }

        public String getIsActv() {
            return isActv;
        }

        public void setIsActv(String isActv) {
            this.isActv = isActv;
        }

        public long getInsrtTmstmp() {
            return insrtTmstmp;
        }

        public void setInsrtTmstmp(long insrtTmstmp) {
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
    }
}
