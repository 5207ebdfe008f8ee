/*
 * Holds the data for one course record as a flat set of private fields plus nested groups for the
 * course itself, its teacher, an enrolment, and class periods with their status. Every method
 * except toString is a plain accessor that stores or returns its argument unchanged, with no
 * checks, conversions or links between fields. A value therefore exists here only if some caller
 * set it. Unset int fields read as 0, unset boolean fields as false and unset object fields as
 * null. Several values appear under more than one field, both in the outer class and in the nested
 * classes, and each copy is kept on its own.
 */
package com.talrorel.student.xxjx.common.bean;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and every field starts at
 * its default until a setter fills it.
 */
public class CourseInfoData {

    /**
     * Separate from Course.coursePictr; setting one leaves the other as it was.
     */
    private String course_pictr;
    private int curPerSeq;
    private String areaName;
    private String uuid;
    /**
     * EnrollInfo is an inner class, so an instance for this field has to be created against some
     * enclosing CourseInfoData, for example data.new EnrollInfo(); it need not be this same
     * object.
     */
    private EnrollInfo enrollInfo;
    private TeacherInfo teacherInfo;
    /**
     * Any int is stored, with no limit to 0 or 1; Course keeps its own isRefund, and getIsRefund
     * here does not follow it.
     */
    private int isRefund;
    private Course course;
    /**
     * Kept apart from refundType below: setRefund_type and setRefundType each write only their own
     * field, so reading one after setting only the other gives 0.
     */
    private int refund_type;
    private String startTm;
    private String endTm;
    private int courseId;
    private String tAreaName;
    private String tchrAreaName;
    private String teacherNo;
    /**
     * Each entry wraps one ClassPeriod in its model field together with status strings; this list
     * and the single classPeriod field below are held apart, and nothing in this class keeps them
     * in step.
     */
    private List<ClassPeriodStatus> classPeriods;
    private ClassPeriod classPeriod;
    private int tchrUserId;
    /**
     * The amount fields (mix, offline, online, and net_class_amt further down) are plain ints with
     * no unit or range check, so a negative value is stored as given.
     */
    private int mix_class_amt;
    private int offline_class_amt;
    private int online_class_amt;
    private String tchr_uuid;
    private String course_nm;
    private int refundType;
    /**
     * The outer mode flags are booleans set independently of the amounts above; a flag of false
     * does not clear its amount, nor does an amount of 0 clear its flag.
     */
    private boolean offline_class;

    public String getCourse_pictr() {
        return course_pictr;
    }

    public void setCourse_pictr(String course_pictr) {
        this.course_pictr = course_pictr;
    }

    public int getCurPerSeq() {
        return curPerSeq;
    }

    public void setCurPerSeq(int curPerSeq) {
        this.curPerSeq = curPerSeq;
    }

    /**
     * Returns the stored list reference itself, so a caller that adds or removes entries changes
     * the list held here; null comes back if setClassPeriods was never called.
     */
    public List<ClassPeriodStatus> getClassPeriods() {
        return classPeriods;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list show through getClassPeriods.
     */
    public void setClassPeriods(List<ClassPeriodStatus> classPeriods) {
        this.classPeriods = classPeriods;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public EnrollInfo getEnrollInfo() {
        return enrollInfo;
    }

    public void setEnrollInfo(EnrollInfo enrollInfo) {
        this.enrollInfo = enrollInfo;
    }

    public int getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(int refund_type) {
        this.refund_type = refund_type;
    }

    /**
     * Accessor pair for tAreaName, a field separate from tchrAreaName and areaName; the lowercase
     * t after get and set comes from the field name as it stands.
     */
    public String gettAreaName() {
        return tAreaName;
    }

    public void settAreaName(String tAreaName) {
        this.tAreaName = tAreaName;
    }

    public String getTchrAreaName() {
        return tchrAreaName;
    }

    public void setTchrAreaName(String tchrAreaName) {
        this.tchrAreaName = tchrAreaName;
    }

    public String getTeacherNo() {
        return teacherNo;
    }

    public void setTeacherNo(String teacherNo) {
        this.teacherNo = teacherNo;
    }

    public ClassPeriod getClassPeriod() {
        return classPeriod;
    }

    public void setClassPeriod(ClassPeriod classPeriod) {
        this.classPeriod = classPeriod;
    }

    public int getTchrUserId() {
        return tchrUserId;
    }

    public void setTchrUserId(int tchrUserId) {
        this.tchrUserId = tchrUserId;
    }

    public int getMix_class_amt() {
        return mix_class_amt;
    }

    public void setMix_class_amt(int mix_class_amt) {
        this.mix_class_amt = mix_class_amt;
    }

    public int getOffline_class_amt() {
        return offline_class_amt;
    }

    public void setOffline_class_amt(int offline_class_amt) {
        this.offline_class_amt = offline_class_amt;
    }

    public int getOnline_class_amt() {
        return online_class_amt;
    }

    public void setOnline_class_amt(int online_class_amt) {
        this.online_class_amt = online_class_amt;
    }

    public String getTchr_uuid() {
        return tchr_uuid;
    }

    public void setTchr_uuid(String tchr_uuid) {
        this.tchr_uuid = tchr_uuid;
    }

    public String getCourse_nm() {
        return course_nm;
    }

    public void setCourse_nm(String course_nm) {
        this.course_nm = course_nm;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getSuitblStdnt() {
        return suitblStdnt;
    }

    public void setSuitblStdnt(String suitblStdnt) {
        this.suitblStdnt = suitblStdnt;
    }

    /**
     * Declared below its accessors, which Java allows, so the order has no effect on behaviour; it
     * is also held apart from Course.suitblStdnt.
     */
    private String suitblStdnt;

    /**
     * These flags are booleans read through isNet_class, isOnline_class and isOffline_class, while
     * Course and EnrollInfo keep the same three modes as ints; no conversion between the two forms
     * happens here.
     */
    private boolean net_class;
    private int net_class_amt;
    private boolean online_class;
    private String feeling;
    /**
     * Not the same field as teacherNo above, because the names differ in case: getTeacherNO and
     * getTeacherNo read different values, and TeacherInfo holds a third teacherNo.
     */
    private String teacherNO;
    /**
     * Separate from tchr_uuid above, from Course.tchrUuid and from ClassPeriod.tchrUUid; each is
     * set and read on its own.
     */
    private String tchrUuid;

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    public String getTeacherNO() {
        return teacherNO;
    }

    public void setTeacherNO(String teacherNO) {
        this.teacherNO = teacherNO;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * The boolean getter uses the is prefix with the field name kept as written, so it is
     * isOffline_class rather than getOffline_class.
     */
    public boolean isOffline_class() {
        return offline_class;
    }

    public void setOffline_class(boolean offline_class) {
        this.offline_class = offline_class;
    }

    public boolean isNet_class() {
        return net_class;
    }

    public void setNet_class(boolean net_class) {
        this.net_class = net_class;
    }

    public boolean isOnline_class() {
        return online_class;
    }

    public void setOnline_class(boolean online_class) {
        this.online_class = online_class;
    }

    public int getNet_class_amt() {
        return net_class_amt;
    }

    public void setNet_class_amt(int net_class_amt) {
        this.net_class_amt = net_class_amt;
    }

    public String getTchrUuid() {
        return tchrUuid;
    }

    public void setTchrUuid(String tchrUuid) {
        this.tchrUuid = tchrUuid;
    }

    private int dummy;


    public int getDummy() {
        return dummy;
    }

    public void setDummy(int dummy) {
        this.dummy = dummy;
    }

    /**
     * Separate from course_nm: getCourseNm still returns null after only setCourse_nm has been
     * called.
     */
    private String courseNm;

    public String getCourseNm() {
        return courseNm;
    }

    public void setCourseNm(String courseNm) {
        this.courseNm = courseNm;
    }

    private String teacherSubjects;

    private String intro;

    public String getTeacherSubjects() {
        return teacherSubjects;
    }

    public void setTeacherSubjects(String teacherSubjects) {
        this.teacherSubjects = teacherSubjects;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    private int currentAreaID;
    private int id;
    private String username;
    private String classNnm;
    private int grade;
    private String sbjct;
    private String area;
    /**
     * Held as text, unlike the int enrollPrice and realPrice in EnrollInfo; nothing here converts
     * between them.
     */
    private String fee;
    private String classType;
    private String insttnmNm;
    private String avatar;
    private int classId;
    private String cmmnt;
    /**
     * The room fields repeat those in ClassPeriod, and these outer copies change only through
     * their own setters.
     */
    private String roomId;
    private String roomUrl;
    private String roomOntmStatus;
    private String roomStartTm;
    private String roomEndTm;
    /**
     * isActv and isCheckin are ints rather than booleans, and any int is stored with no
     * restriction to 0 or 1.
     */
    private int isActv;
    private int isCheckin;
    private int stdntNmbr;
    private String ggrphy;
    private int stdntNmbrLmttn;
    private String teacherNickname;

    public int getCurrentAreaID() {
        return currentAreaID;
    }

    public void setCurrentAreaID(int currentAreaID) {
        this.currentAreaID = currentAreaID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClassNnm() {
        return classNnm;
    }

    public void setClassNnm(String classNnm) {
        this.classNnm = classNnm;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSbjct() {
        return sbjct;
    }

    public void setSbjct(String sbjct) {
        this.sbjct = sbjct;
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

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getInsttnmNm() {
        return insttnmNm;
    }

    public void setInsttnmNm(String insttnmNm) {
        this.insttnmNm = insttnmNm;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getStartTm() {
        return startTm;
    }

    public void setStartTm(String startTm) {
        this.startTm = startTm;
    }

    public String getEndTm() {
        return endTm;
    }

    public void setEndTm(String endTm) {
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

    public String getRoomStartTm() {
        return roomStartTm;
    }

    public void setRoomStartTm(String roomStartTm) {
        this.roomStartTm = roomStartTm;
    }

    public String getRoomEndTm() {
        return roomEndTm;
    }

    public void setRoomEndTm(String roomEndTm) {
        this.roomEndTm = roomEndTm;
    }

    public int getIsActv() {
        return isActv;
    }

    public void setIsActv(int isActv) {
        this.isActv = isActv;
    }

    public int getIsCheckin() {
        return isCheckin;
    }

    public void setIsCheckin(int isCheckin) {
        this.isCheckin = isCheckin;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public int getStdntNmbr() {
        return stdntNmbr;
    }

    public void setStdntNmbr(int stdntNmbr) {
        this.stdntNmbr = stdntNmbr;
    }

    public String getGgrphy() {
        return ggrphy;
    }

    public void setGgrphy(String ggrphy) {
        this.ggrphy = ggrphy;
    }

    public int getStdntNmbrLmttn() {
        return stdntNmbrLmttn;
    }

    public void setStdntNmbrLmttn(int stdntNmbrLmttn) {
        this.stdntNmbrLmttn = stdntNmbrLmttn;
    }

    public String getTeacherNickname() {
        return teacherNickname;
    }

    public void setTeacherNickname(String teacherNickname) {
        this.teacherNickname = teacherNickname;
    }


    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * Builds text from eight fields only: id, username, classNnm, grade, sbjct, area, fee and
     * classType; the nested objects, times and other ids are left out. A null String prints as the
     * word null inside quotes, and grade, though an int, is quoted too. With id 7, username "ann",
     * classNnm unset and grade 3, the text begins CourseInfoData{id=7, username='ann',
     * classNnm='null', grade='3'.
     */
    @Override
    public String toString() {
        return "CourseInfoData{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", classNnm='" + classNnm + '\'' +
                ", grade='" + grade + '\'' +
                ", sbjct='" + sbjct + '\'' +
                ", area='" + area + '\'' +
                ", fee='" + fee + '\'' +
                ", classType='" + classType + '\'' +
                '}';
    }

    /**
     * An inner, non-static class, so each instance carries a hidden reference to an enclosing
     * CourseInfoData, and creating one from outside needs an outer instance, as in data.new
     * ClassPeriodStatus().
     */
    public class ClassPeriodStatus {

        private String periodStatus;
        /**
         * A plain int per entry, separate from the outer curPerSeq; nothing here compares the two
         * or checks that perSeq values across classPeriods are unique or ordered.
         */
        private int perSeq;
        /**
         * Null until setModel is called, so a chained call such as getModel().getRoomId() throws
         * NullPointerException on an entry whose model was never set.
         */
        private ClassPeriod model;
        private String ckStatus;


        public String getPeriodStatus() {
            return periodStatus;
        }

        public void setPeriodStatus(String periodStatus) {
            this.periodStatus = periodStatus;
        }

        public int getPerSeq() {
            return perSeq;
        }

        public void setPerSeq(int perSeq) {
            this.perSeq = perSeq;
        }

        public ClassPeriod getModel() {
            return model;
        }

        public void setModel(ClassPeriod model) {
            this.model = model;
        }

        /**
         * ckStatus and periodStatus are free strings, and no set of allowed values is checked.
         */
        public String getCkStatus() {
            return ckStatus;
        }

        public void setCkStatus(String ckStatus) {
            this.ckStatus = ckStatus;
        }

    }

    /**
     * An inner class with the same enclosing-instance rule as ClassPeriodStatus; it repeats the
     * room and time fields of the outer class, and the two sets are independent.
     */
    public class ClassPeriod {

        private String cmmnt;
        private int id;
        private String endTm;
        private String startTm;
        /**
         * Spelled tchrUUid here, so its accessors are getTchrUUid and setTchrUUid, unlike
         * getTchrUuid in the outer class and in Course.
         */
        private String tchrUUid;
        private String roomUrl;
        private int classId;
        private int isActv;
        private int courseId;
        private String roomId;
        private String roomOntmStatus;
        private String roomStartTm;
        private String roomEndTm;

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getTchrUUid() {
            return tchrUUid;
        }

        public void setTchrUUid(String tchrUUid) {
            this.tchrUUid = tchrUUid;
        }


        public String getStartTm() {
            return startTm;
        }

        public void setStartTm(String startTm) {
            this.startTm = startTm;
        }

        public String getEndTm() {
            return endTm;
        }

        public void setEndTm(String endTm) {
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

        public String getRoomStartTm() {
            return roomStartTm;
        }

        public void setRoomStartTm(String roomStartTm) {
            this.roomStartTm = roomStartTm;
        }

        public String getRoomEndTm() {
            return roomEndTm;
        }

        public void setRoomEndTm(String roomEndTm) {
            this.roomEndTm = roomEndTm;
        }


        public int getIsActv() {
            return isActv;
        }

        public void setIsActv(int isActv) {
            this.isActv = isActv;
        }
    }

    /**
     * An inner class grouping teacher values; avatar, ggrphy, teacherNo, teacherNickname and
     * feeling also exist as outer fields, and nothing copies them in either direction.
     */
    public class TeacherInfo {

        private String avatar;
        private String ggrphy;
        private String teacherNo;
        private String teacherNickname;
        private String feeling;

        public String getTeacherNickname() {
            return teacherNickname;
        }

        public void setTeacherNickname(String teacherNickname) {
            this.teacherNickname = teacherNickname;
        }

        public String getFeeling() {
            return feeling;
        }

        public void setFeeling(String feeling) {
            this.feeling = feeling;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getGgrphy() {
            return ggrphy;
        }

        public void setGgrphy(String ggrphy) {
            this.ggrphy = ggrphy;
        }

        public String getTeacherNo() {
            return teacherNo;
        }

        public void setTeacherNo(String teacherNo) {
            this.teacherNo = teacherNo;
        }
    }

    /**
     * An inner class for course values. Most of its fields mirror outer ones under camel-case
     * names, such as coursePictr against course_pictr and mixClassAmt against mix_class_amt, and
     * each is stored separately.
     */
    public class Course {

        private String uuid;
        private String coursePictr;
        private int id;
        private int isActv;
        private String sbjct;
        private String tchrUuid;
        /**
         * Named are here, with accessors getAre and setAre, while the outer class uses area.
         */
        private String are;
        private int grade;
        private int refundType;
        private String suitblStdnt;
        private String intro;
        private int isRefund;
        /**
         * The three mode fields are ints here, stored as given with no limit to 0 or 1, unlike the
         * outer booleans.
         */
        private int netClass;
        private int onlineClass;
        private int offlineClass;
        private int netClassAmt;
        private int onlineClassAmt;
        private int offlineClassAmt;
        private int mixClassAmt;

        public int getRefundType() {
            return refundType;
        }

        public void setRefundType(int refundType) {
            this.refundType = refundType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getCoursePictr() {
            return coursePictr;
        }

        public void setCoursePictr(String coursePictr) {
            this.coursePictr = coursePictr;
        }

        public String getSbjct() {
            return sbjct;
        }

        public void setSbjct(String sbjct) {
            this.sbjct = sbjct;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getAre() {
            return are;
        }

        public void setAre(String are) {
            this.are = are;
        }

        public String getTchrUuid() {
            return tchrUuid;
        }

        public void setTchrUuid(String tchrUuid) {
            this.tchrUuid = tchrUuid;
        }

        public int getIsRefund() {
            return isRefund;
        }

        public void setIsRefund(int isRefund) {
            this.isRefund = isRefund;
        }

        public int getNetClass() {
            return netClass;
        }

        public void setNetClass(int netClass) {
            this.netClass = netClass;
        }

        public int getOnlineClass() {
            return onlineClass;
        }

        public void setOnlineClass(int onlineClass) {
            this.onlineClass = onlineClass;
        }

        public int getOfflineClass() {
            return offlineClass;
        }

        public void setOfflineClass(int offlineClass) {
            this.offlineClass = offlineClass;
        }

        public int getNetClassAmt() {
            return netClassAmt;
        }

        public void setNetClassAmt(int netClassAmt) {
            this.netClassAmt = netClassAmt;
        }

        public int getOnlineClassAmt() {
            return onlineClassAmt;
        }

        public void setOnlineClassAmt(int onlineClassAmt) {
            this.onlineClassAmt = onlineClassAmt;
        }

        public int getOfflineClassAmt() {
            return offlineClassAmt;
        }

        public void setOfflineClassAmt(int offlineClassAmt) {
            this.offlineClassAmt = offlineClassAmt;
        }

        public int getMixClassAmt() {
            return mixClassAmt;
        }

        public void setMixClassAmt(int mixClassAmt) {
            this.mixClassAmt = mixClassAmt;
        }

        public String getSuitblStdnt() {
            return suitblStdnt;
        }

        public void setSuitblStdnt(String suitblStdnt) {
            this.suitblStdnt = suitblStdnt;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getIsActv() {
            return isActv;
        }

        public void setIsActv(int isActv) {
            this.isActv = isActv;
        }
    }

    /**
     * An inner class for one enrolment; like the other nested classes, it needs an enclosing
     * CourseInfoData instance to be created.
     */
    public class EnrollInfo {

        private int id;
        private int jrnlId;
        private String tn;
        private String stdntUuid;
        private int courseId;
        private int classId;
        /**
         * Both prices are ints, and no relation between them is enforced: realPrice may be set
         * above, below or equal to enrollPrice.
         */
        private int enrollPrice;
        private int realPrice;
        private String nickNm;
        private int needNotice;
        /**
         * The only boxed Integer among the numeric fields, so it can hold null where the int
         * fields can only fall back to 0.
         */
        private Integer refundId;
        private int netClass;
        private int onlineClass;
        private int offlineClass;
        /**
         * A bare int; no status values are defined or checked here.
         */
        private int status;
        private int isActv;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getJrnlId() {
            return jrnlId;
        }

        public void setJrnlId(int jrnlId) {
            this.jrnlId = jrnlId;
        }

        public String getTn() {
            return tn;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }

        public String getStdntUuid() {
            return stdntUuid;
        }

        public void setStdntUuid(String stdntUuid) {
            this.stdntUuid = stdntUuid;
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

        public int getEnrollPrice() {
            return enrollPrice;
        }

        public void setEnrollPrice(int enrollPrice) {
            this.enrollPrice = enrollPrice;
        }

        public int getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(int realPrice) {
            this.realPrice = realPrice;
        }

        public String getNickNm() {
            return nickNm;
        }

        public void setNickNm(String nickNm) {
            this.nickNm = nickNm;
        }

        public int getNeedNotice() {
            return needNotice;
        }

        public void setNeedNotice(int needNotice) {
            this.needNotice = needNotice;
        }

        /**
         * Returns the Integer as stored; assigning the result to an int when no refundId was set
         * unboxes null and throws NullPointerException.
         */
        public Integer getRefundId() {
            return refundId;
        }

        /**
         * Accepts null, which clears a refund id set earlier.
         */
        public void setRefundId(Integer refundId) {
            this.refundId = refundId;
        }

        public int getNetClass() {
            return netClass;
        }

        public void setNetClass(int netClass) {
            this.netClass = netClass;
        }

        public int getOnlineClass() {
            return onlineClass;
        }

        public void setOnlineClass(int onlineClass) {
            this.onlineClass = onlineClass;
        }

        public int getOfflineClass() {
            return offlineClass;
        }

        public void setOfflineClass(int offlineClass) {
            this.offlineClass = offlineClass;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsActv() {
            return isActv;
        }

        public void setIsActv(int isActv) {
            this.isActv = isActv;
        }
    }

}
