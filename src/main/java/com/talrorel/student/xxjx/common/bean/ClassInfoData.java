/*
 * Holds one class record as a mutable bean with no logic between its fields. Every field except
 * redPointFunc has a plain getter and setter, and none of them validates, converts or links
 * values. Lists are stored and returned as the same references, so changing a list returned by
 * getPerList or getRedPointFunc changes this object. The nested ClassPeriodContainer pairs a
 * CourseInfoData.ClassPeriod with two ints for each entry of perList, and addFunc is the only way
 * to fill redPointFunc. Several fields look alike but are stored separately, so a value set
 * through one setter never shows up through another getter.
 */
package com.talrorel.student.xxjx.common.bean;

import java.util.ArrayList;
import java.util.List;

import com.talrorel.student.xxjx.common.bean.CourseInfoData.ClassPeriod;

/**
 * No constructor is declared, so a new instance has 0, false or null in every field until setters
 * run, and getters on object fields such as perList or userId can return null.
 */
public class ClassInfoData {
    private int id;
    private String tchrNo;
    private String classNm;
    private String endDt;
    private int status;
    /**
     * The accessors are isEvaluate and setIsEvaluate, which do not share one property name, so
     * code that pairs getters with setters by name treats them as two separate properties.
     */
    private boolean isEvaluate;
    private int inTrail;

    private String suitblStdnt;

    private String username;
    private String nickname;
    private String area;
    private String avatar;

    /**
     * Boxed, unlike the other ids, so it can be null; getUserId then returns null, and assigning
     * that result to an int throws NullPointerException.
     */
    private Integer userId;

    private String areaName;

    /**
     * The underscore names here and in net_class, offline_class and the *_amt counts are repeated
     * exactly in their accessors, such as isOnline_class and getNet_class_amt, so renaming a field
     * means renaming its accessors to keep them matched.
     */
    private boolean online_class;

    private int netClassStarted;

    /**
     * Null until setPerList is called; the setter stores the given list itself, so later changes
     * through either reference show in both.
     */
    private List<ClassPeriodContainer> perList;

    /**
     * A non-static inner class, so each instance is bound to an enclosing ClassInfoData and is
     * created with outer.new ClassPeriodContainer(); its constructor cannot be called without an
     * outer object.
     */
    public class ClassPeriodContainer {
        private int perSeq;
        /**
         * Held as an int rather than a boolean, and this class gives no meaning to its values.
         */
        private int isCheckin;
        /**
         * The container wraps this ClassPeriod reference without copying it, adding only perSeq
         * and isCheckin around it.
         */
        private ClassPeriod model;

        public int getPerSeq() {
            return perSeq;
        }

        public void setPerSeq(int perSeq) {
            this.perSeq = perSeq;
        }

        public int getIsCheckin() {
            return isCheckin;
        }

        public void setIsCheckin(int isCheckin) {
            this.isCheckin = isCheckin;
        }

        public ClassPeriod getModel() {
            return model;
        }

        public void setModel(ClassPeriod model) {
            this.model = model;
        }
    }

    /**
     * Starts null and has no setter, so getRedPointFunc returns null until addFunc has run at
     * least once, and readers must check for null before iterating.
     */
    private ArrayList<Integer> redPointFunc;
    public ArrayList<Integer> getRedPointFunc(){
        return redPointFunc;
    }
    /**
     * Appends in call order and keeps duplicates: addFunc(2), addFunc(5), addFunc(2) leaves [2, 5,
     * 2]. It does not touch isRedPoint, so the flag and the list can disagree unless the caller
     * sets both.
     */
    public void addFunc(int type) {
        // Creates the list on first use; without this, the first add would throw
        // NullPointerException because the field starts null.
        if (redPointFunc == null){
            redPointFunc = new ArrayList<>();
        }
        redPointFunc.add(type);
    }

    // 是否收到红点
    private boolean isRedPoint;


    // 是否进行中
    private int inProgress;

    private int paid;

    /**
     * Independent of net_class_amt: setting one leaves the other unchanged, so net_class can be
     * true while the count is 0.
     */
    private boolean net_class;

    private int net_class_amt;// 三种课程对应的数量
    private int offline_class_amt;
    private int online_class_amt;

    private String uuid;

    /**
     * An int kept apart from the area, areaName and tchrAreaName strings; none of them is derived
     * from another here.
     */
    private int currentAreaID;

    public String getTchrNo() {
        return tchrNo;
    }

    public void setTchrNo(String tchrNo) {
        this.tchrNo = tchrNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNetClassStarted() {
        return netClassStarted;
    }

    public void setNetClassStarted(int netClassStarted) {
        this.netClassStarted = netClassStarted;
    }

    public int getInTrail() {
        return inTrail;
    }

    public void setInTrail(int inTrail) {
        this.inTrail = inTrail;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }


    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }


    public List<ClassPeriodContainer> getPerList() {
        return perList;
    }

    public void setPerList(List<ClassPeriodContainer> perList) {
        this.perList = perList;
    }

    /**
     * Nothing in this class compares it with stdntNmbr, so a record can hold a stdntNmbr above
     * this value.
     */
    private int stdntNmbrLmttn; //班级限制人数


    private int refundType;

    public int getStdntNmbrLmttn() {
        return stdntNmbrLmttn;
    }

    public void setStdntNmbrLmttn(int stdntNmbrLmttn) {
        this.stdntNmbrLmttn = stdntNmbrLmttn;
    }

    public boolean isRedPoint() {
        return isRedPoint;
    }

    /**
     * Named setIsRedPoint while the getter is isRedPoint, the same split naming as the isEvaluate
     * accessors.
     */
    public void setIsRedPoint(boolean isRedPoint) {
        this.isRedPoint = isRedPoint;
    }

    public int getInProgress() {
        return inProgress;
    }

    public void setInProgress(int inProgress) {
        this.inProgress = inProgress;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    private int enrollStatus;

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getTchrAreaName() {
        return tchrAreaName;
    }

    public void setTchrAreaName(String tchrAreaName) {
        this.tchrAreaName = tchrAreaName;
    }

    private String tchrAreaName;  //教师工作地区

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String subject;  //科目

    public int getNeedNotice() {
        return needNotice;
    }

    public void setNeedNotice(int needNotice) {
        this.needNotice = needNotice;
    }

    private int needNotice; //是否要上家长通

    public String getTchrNm() {
        return tchrNm;
    }

    public void setTchrNm(String tchrNm) {
        this.tchrNm = tchrNm;
    }

    private String tchrNm;

    public String getSuitableStudent() {
        return suitableStudent;
    }

    /**
     * Stored apart from suitblStdnt; neither setter fills the other, so callers must read
     * whichever field was filled.
     */
    public void setSuitableStudent(String suitableStudent) {
        this.suitableStudent = suitableStudent;
    }

    private String suitableStudent; //适合学生

    public String getTeacherNo() {
        return teacherNo;
    }

    /**
     * Separate from tchrNo; the two are never synchronized here.
     */
    public void setTeacherNo(String teacherNo) {
        this.teacherNo = teacherNo;
    }

    private String teacherNo;  //教师编号

    public String getCourseNm() {
        return courseNm;
    }

    public void setCourseNm(String courseNm) {
        this.courseNm = courseNm;
    }

    private String courseNm; //课程名称

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    private String coursePictr;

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

    public int getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(int teacherClass) {
        this.teacherClass = teacherClass;
    }

    private boolean offline_class;

    private int teacherClass;

    public int getNet_class_amt() {
        return net_class_amt;
    }

    public void setNet_class_amt(int net_class_amt) {
        this.net_class_amt = net_class_amt;
    }

    private int stdntNmbr;

    public int getStdntNmbr() {
        return stdntNmbr;
    }

    public void setStdntNmbr(int stdntNmbr) {
        this.stdntNmbr = stdntNmbr;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSuitblStdnt() {
        return suitblStdnt;
    }

    public void setSuitblStdnt(String suitblStdnt) {
        this.suitblStdnt = suitblStdnt;
    }

    public String getSbjct() {
        return sbjct;
    }

    /**
     * Separate from subject, even though the comments on both fields read the same; each keeps
     * only what its own setter was given.
     */
    public void setSbjct(String sbjct) {
        this.sbjct = sbjct;
    }

    public String getCmmnt() {
        return cmmnt;
    }

    public void setCmmnt(String cmmnt) {
        this.cmmnt = cmmnt;
    }

    private int dummy; //是否是面授课

    public int getDummy() {
        return dummy;
    }

    public void setDummy(int dummy) {
        this.dummy = dummy;
    }

    private String sbjct;//科目

    private String cmmnt;

    public String getTeacherSubjects() {
        return teacherSubjects;
    }

    public void setTeacherSubjects(String teacherSubjects) {
        this.teacherSubjects = teacherSubjects;
    }

    private String teacherSubjects;

    /**
     * Stored apart from id; neither is derived from the other.
     */
    private int classId;
    private String intro;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGrade() {
        return grade;
    }

    private int grade;

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    /**
     * Kept as a String like endDt, with no parsing here; ClsDetailData holds its start and end
     * values as long instead.
     */
    private String startDt;

    public int getCurrentAreaID() {
        return currentAreaID;
    }

    public void setCurrentAreaID(int currentAreaID) {
        this.currentAreaID = currentAreaID;
    }

    public boolean isOnline_class() {
        return online_class;
    }

    public void setOnline_class(boolean online_class) {
        this.online_class = online_class;
    }

    private int courseId;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassNm() {
        return classNm;
    }

    public void setClassNm(String classNm) {
        this.classNm = classNm;
    }

    public String getCoursePictr() {
        return coursePictr;
    }

    public void setCoursePictr(String coursePictr) {
        this.coursePictr = coursePictr;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(boolean isEvaluate) {
        this.isEvaluate = isEvaluate;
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

    /**
     * A fourth count kept next to net_class_amt, offline_class_amt and online_class_amt; no method
     * sums these counts or compares them with stdntNmbr.
     */
    private int mix_class_amt;

    /**
     * Prints only id, classNm, coursePictr, grade, endDt, status and isEvaluate, and quotes grade
     * even though it is an int. For example, id 7 and classNm "A" with other fields unset give
     * ClassInfoData{id=7, classNm='A', coursePictr='null', grade='0', endDt='null', status=0,
     * isEvaluate=false}.
     */
    @Override
    public String toString() {
        return "ClassInfoData{" +
                "id=" + id +
                ", classNm='" + classNm + '\'' +
                ", coursePictr='" + coursePictr + '\'' +
                ", grade='" + grade + '\'' +
                ", endDt='" + endDt + '\'' +
                ", status=" + status +
                ", isEvaluate=" + isEvaluate +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
