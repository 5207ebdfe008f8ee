package com.talrorel.backend;

import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.num;
import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.talrorel.common.exception.BusException;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, the discover tab (Api family on api2.learning.example/talrorel_api): the
 * scrolling ads, teachers and courses found by name, area, subject, grade and class style, a
 * course's classes, a class's detail, and enrolling: an order (table "orders", in the shape
 * MeService describes) is made for the class at the price of the chosen class style, then paid
 * from the student's balance (the user row's "amountBalance"), which makes the student a member
 * of the class.
 */
class FoundService {

    private static final String BASE = "api2.learning.example/talrorel_api";
    private static final String FOUND = BASE + "/api/student/schoolbag/found/";
    /** Class styles as the app codes them: 1 net, 2 online, 3 offline, 4 mix. */
    private static final String[] STYLES = {"", "net_class", "online_class", "offline_class", "mix_class"};

    static void register(final Store db) {
        // ScrollAdApi.getAdList: the active ads of the app (appSrc)
        route(BASE + "/api/common/getScrollAD", new Api() {
            Object answer(Map<String, String> p) {
                List<Map<String, Object>> ads = new ArrayList<>();
                for (Map<String, Object> ad : db.where("scrollAds", "appSrc", (int) num(p.get("appSrc")))) {
                    if (num(ad.get("isActv")) == 1) {
                        ads.add(ad);
                    }
                }
                return row("adList", ads);
            }
        });
        // TeacherApi.searchTeachers: teachers by name, number, area, subject and grade
        route(FOUND + "teacherList", new Api() {
            Object answer(Map<String, String> p) {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> u : db.where("users", "appSrc", "TEACHER")) {
                    if (has(u.get("nicknm"), p.get("teacherName")) && has(u.get("tchrNo"), p.get("teacherNO"))
                            && inArea(u.get("ggrphyCd"), p.get("currentAreaID")) && is(u.get("tchrSbjct"), p.get("teacherSubjects"))
                            && is(u.get("tchrClass"), p.get("teacherClass"))) {
                        found.add(teacher(u));
                    }
                }
                return found;
            }
        });
        // SchoolbagCourseApi.getCourseList: courses by name, area, subject, grade and class style
        route(FOUND + "courseList", new Api() {
            Object answer(Map<String, String> p) {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> c : db.where("courses", null, null)) {
                    String style = p.get("courseType") == null || p.get("courseType").isEmpty() ? null : STYLES[Integer.parseInt(p.get("courseType"))];
                    if (has(c.get("courseNm"), p.get("courseNm")) && inArea(c.get("area"), p.get("area"))
                            && is(c.get("sbjct"), p.get("sbjct")) && is(c.get("grade"), p.get("grade"))
                            && (style == null || Boolean.TRUE.equals(c.get(style)) || num(c.get(style + "_amt")) > 0)) {
                        found.add(course(db, c));
                    }
                }
                return found;
            }
        });
        // SchoolbagCourseApi.getCourseDetail
        route(FOUND + "courseDetail", new Api() {
            Object answer(Map<String, String> p) {
                return course(db, db.need("courses", Integer.valueOf(p.get("courseId"))));
            }
        });
        // OnlineApi.getCourseDetailByClass: the course a class belongs to
        route(FOUND + "courseDetailByClsId", new Api() {
            Object answer(Map<String, String> p) {
                return course(db, db.need("courses", db.need("classes", Integer.valueOf(p.get("classId"))).get("courseId")));
            }
        });
        // SchoolbagClassApi.getClassList: the classes of a course
        route(FOUND + "classList", new Api() {
            Object answer(Map<String, String> p) {
                List<Map<String, Object>> classes = new ArrayList<>();
                for (Map<String, Object> c : db.rows("classes")) {
                    if (!eq(c.get("courseId"), p.get("courseId"))) {
                        continue;
                    }
                    classes.add(row("id", c.get("id"), "classNm", c.get("classNm"), "status", c.get("status"),
                            "stdnt_nmbr", db.where("enrollments", "classId", c.get("id")).size(),
                            "stdnt_nmbr_lmttn", c.get("stdntNmbrLmttn"), "startDt", c.get("startDt"), "endDt", c.get("endDt")));
                }
                return classes;
            }
        });
        // SchoolbagClassApi.getClassDetail: the class with its course's styles and prices, and its periods
        route(FOUND + "classDetail", new Api() {
            Object answer(Map<String, String> p) {
                Map<String, Object> c = db.need("classes", Integer.valueOf(p.get("classId")));
                Map<String, Object> detail = course(db, db.need("courses", c.get("courseId")));
                Map<String, Object> u = db.find("users", "uuid", p.get("uuid"));
                List<Map<String, Object>> periods = new ArrayList<>();
                for (Map<String, Object> q : StdntService.periods(db, c.get("id"))) {
                    periods.add(row("perSeq", q.get("periodSeq"), "isCheckin", u != null && StdntService.checkin(db, q.get("id"), u.get("id")) != null ? 1 : 0,
                            "model", CourseService.period(db, c, q)));
                }
                detail.putAll(row("id", c.get("id"), "classId", c.get("id"), "classNm", c.get("classNm"), "status", c.get("status"),
                        "startDt", c.get("startDt"), "endDt", c.get("endDt"), "stdntNmbrLmttn", c.get("stdntNmbrLmttn"),
                        "stdntNmbr", db.where("enrollments", "classId", c.get("id")).size(), "perList", periods));
                return detail;
            }
        });
        // SchoolbagClassApi.enrollClass: an unpaid order at the price of the chosen class style
        route(FOUND + "enroll", new Api() {
            Object answer(Map<String, String> p) {
                Map<String, Object> user = db.find("users", "uuid", p.get("stdntUuid"));
                Map<String, Object> c = db.need("classes", Integer.valueOf(p.get("classId")));
                Map<String, Object> course = db.need("courses", c.get("courseId"));
                int type = Integer.parseInt(p.get("courseType"));
                if (user == null) {
                    throw Store.bus("20006", "请先登录", p.get("stdntUuid"));
                }
                if (CourseService.enrollment(db, c.get("id"), user.get("id")) != null) {
                    throw Store.bus("40003", "已报名该班级", String.valueOf(c.get("id")));
                }
                refuseWhenFull(db, c);
                long price = num(course.get(STYLES[type] + "_amt"));
                Integer id = db.insert("orders", row("userId", user.get("id"), "nickNm", p.get("nickNm"), "classId", c.get("id"),
                        "courseId", course.get("id"), "courseType", type, "enrollPrice", price, "enrollStatus", 1));
                db.find("orders", id).put("tn", "TN" + id);
                return row("enrollId", String.valueOf(id), "tnNo", "TN" + id, "stdntUuid", user.get("uuid"), "classId", c.get("id"),
                        "courseId", String.valueOf(course.get("id")), "courseType", String.valueOf(type), "nickNm", p.get("nickNm"),
                        "enrollPrice", String.valueOf(price));
            }
        });
        // SchoolbagClassApi.payEnroll (the class page and the me tab's order page): pays an unpaid
        // order from the balance; the student joins the class
        route(FOUND + "enrollPay", new Api() {
            Object answer(Map<String, String> p) {
                Map<String, Object> order = db.need("orders", Integer.valueOf(p.get("enrollId")));
                Map<String, Object> user = db.need("users", order.get("userId"));
                if (!eq(user.get("uuid"), p.get("stdntUuid")) || !eq(order.get("tn"), p.get("tnNo"))) {
                    throw Store.bus("30001", "订单不存在", p.get("enrollId"));
                }
                Map<String, Object> c = db.need("classes", order.get("classId"));
                synchronized (db) {
                    if (num(order.get("enrollStatus")) == 1) {
                        refuseWhenFull(db, c);
                        double price = num(order.get("enrollPrice"));
                        if (MeService.balance(user) < price) {
                            throw Store.bus("40002", "余额不足", MeService.balance(user) + " < " + price);
                        }
                        user.put("amountBalance", MeService.balance(user) - price);
                        order.putAll(row("enrollStatus", 2, "payTmstmp", System.currentTimeMillis()));
                        MeService.statement(db, user, 3, 2, price, String.valueOf(c.get("classNm")));
                        db.insert("enrollments", row("classId", c.get("id"), "userId", user.get("id"), "nickNm", order.get("nickNm")));
                    }
                }
                return row("classId", String.valueOf(order.get("classId")), "classNm", c.get("classNm"));
            }
        });
        // TeacherApi.loadTeacherIndex: the teacher's page
        route(FOUND + "teacherIndex", new Api() {
            Object answer(Map<String, String> p) {
                Map<String, Object> u = db.find("users", "uuid", p.get("uuid"));
                if (u == null || !eq(u.get("appSrc"), "TEACHER")) {
                    throw Store.bus("30001", "记录不存在", p.get("uuid"));
                }
                Map<String, Object> t = teacher(u);
                t.put("courseNum", db.where("courses", "tchrId", u.get("id")).size());
                t.put("currentAreaID", t.get("tAreaId"));
                return t;
            }
        });
        // TeacherApi.loadTeacherCourses: the teacher's courses
        route(FOUND + "teacherCourse", new Api() {
            Object answer(Map<String, String> p) {
                List<Map<String, Object>> courses = new ArrayList<>();
                Map<String, Object> u = db.find("users", "uuid", p.get("uuid"));
                for (Map<String, Object> c : db.where("courses", "tchrId", u == null ? null : u.get("id"))) {
                    courses.add(course(db, c));
                }
                return courses;
            }
        });
        // ClientApi.listEvaluations: the evaluations of the teacher's classes, newest first
        route(BASE + "/api/teacher/cls/eval/listByTeacher", new Api() {
            Object answer(Map<String, String> p) {
                List<Map<String, Object>> evals = new ArrayList<>();
                for (Map<String, Object> e : db.where("evaluations", "tchrUuid", p.get("uuid"))) {
                    if ((num(p.get("startId")) == 0 || num(e.get("id")) < num(p.get("startId"))) && evals.size() < num(p.get("length"))) {
                        Map<String, Object> u = db.find("users", e.get("userId"));
                        evals.add(row("evId", e.get("id"), "avatar", u.get("avatar"), "nicknm", u.get("nicknm"), "className",
                                db.need("classes", e.get("classId")).get("classNm"), "evDate", e.get("insrtTmstmp"), "star", e.get("star")));
                    }
                }
                return row("evalList", evals);
            }
        });
        // EnrollCourseApi.loadEnrollCourses: the courses of the classes a student is in (a classmate's page)
        route(BASE + "/api/student/info/enrollcourses", new Api() {
            Object answer(Map<String, String> p) {
                Map<String, Object> u = db.find("users", "uuid", p.get("stdntUuid"));
                List<Map<String, Object>> courses = new ArrayList<>();
                for (Map<String, Object> e : Store.page(db.where("enrollments", "userId", u == null ? -1 : u.get("id")),
                        Integer.valueOf(p.get("action")), Integer.valueOf(p.get("startId")), Integer.valueOf(p.get("length")))) {
                    Map<String, Object> c = db.find("classes", e.get("classId"));
                    Map<String, Object> course = c == null ? null : db.find("courses", c.get("courseId"));
                    if (course != null && (c.get("status") == null || ("," + p.get("statusList") + ",").contains("," + c.get("status") + ","))) {
                        Map<String, Object> t = db.need("users", course.get("tchrId"));
                        courses.add(row("courseId", course.get("id"), "courseNm", course.get("courseNm"), "coursePictr", course.get("coursePictr"),
                                "sbjct", course.get("sbjct"), "grade", course.get("grade"), "area", course.get("area"), "refundType", String.valueOf(course.get("refundType")),
                                "onlineClass", Boolean.TRUE.equals(course.get("online_class")) ? 1 : 0, "offlineClass", Boolean.TRUE.equals(course.get("offline_class")) ? 1 : 0,
                                "onlineClassAmt", num(course.get("online_class_amt")), "offlineClassAmt", num(course.get("offline_class_amt")),
                                "mixClassAmt", num(course.get("mix_class_amt")), "intro", course.get("intro"), "suitblStdnt", course.get("suitblStdnt"),
                                "tchrUserId", t.get("id"), "tchrUuid", t.get("uuid"), "tchrNicknm", t.get("nicknm"), "insrtTmstmp", e.get("insrtTmstmp")));
                    }
                }
                return row("enrollCourses", courses);
            }
        });
        registerFollows(db);
    }

    /**
     * The follow services on the Legacy host (a classmate's page: the session's user, answered as
     * {"errorCode":0,"errorStr":"","results":...}). TeacherApi's signed calls to the vendor host are
     * not made: their Signature needs a hash algorithm and secret that the code hides.
     */
    private static void registerFollows(final Store db) {
        for (final String host : new String[]{"www.learning.example/api/"}) {
            // the user's page, with whether the viewer follows the user
            Backend.route(host + "user/detail", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    Map<String, String> p = Backend.params(ex);
                    Map<String, Object> viewer = Backend.user(ex, p);
                    Map<String, Object> u = db.find("users", Integer.valueOf(p.get("id")));
                    if (viewer == null || u == null) {
                        vendor(ex, viewer == null ? 20006 : 30001, viewer == null ? "请先登录" : "记录不存在", null);
                        return;
                    }
                    vendor(ex, 0, "", row("id", u.get("id"), "uuid", u.get("uuid"), "avatar", u.get("avatar"), "nicknameLocal", u.get("nicknm"),
                            "feeling", u.get("feeling"), "sex", u.get("sex") == null ? 0 : u.get("sex"), "birthday", u.get("birthday"),
                            "studyTotalLocal", db.where("enrollments", "userId", u.get("id")).size(),
                            "genreLocalModel", row("studentNO", u.get("stdntNo"), "fansCount", db.where("follows", "targetId", u.get("id")).size(),
                                    "followCount", db.where("follows", "userId", u.get("id")).size(), "schoolIDLocalName", u.get("schoolNm"),
                                    "currentAreaIDLocalName", u.get("ggrphyCd"), "studentClass", u.get("stdntClass")),
                            "followInfoOfUserIDLocal", row("followType", followType(db, viewer.get("id"), u.get("id")))));
                }
            });
            // follows the user, or stops following when the viewer already does
            Backend.route(host + "userfollow/doit", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    Map<String, String> p = Backend.params(ex);
                    Map<String, Object> viewer = Backend.user(ex, p);
                    Map<String, Object> u = db.find("users", Integer.valueOf(p.get("targetid")));
                    if (viewer == null || u == null || eq(viewer.get("id"), u.get("id"))) {
                        vendor(ex, viewer == null ? 20006 : 30001, viewer == null ? "请先登录" : "不能关注", null);
                        return;
                    }
                    synchronized (db) {
                        Map<String, Object> follow = follow(db, viewer.get("id"), u.get("id"));
                        if (follow != null) {
                            db.delete("follows", follow);
                        } else {
                            db.insert("follows", row("userId", viewer.get("id"), "targetId", u.get("id")));
                        }
                    }
                    vendor(ex, 0, "", row("followType", followType(db, viewer.get("id"), u.get("id"))));
                }
            });
        }
    }

    static Map<String, Object> follow(Store db, Object userId, Object targetId) {
        for (Map<String, Object> f : db.where("follows", "userId", userId)) {
            if (eq(f.get("targetId"), targetId)) {
                return f;
            }
        }
        return null;
    }

    /** 0 not following, 1 following, 2 following each other. */
    private static int followType(Store db, Object userId, Object targetId) {
        return follow(db, userId, targetId) == null ? 0 : follow(db, targetId, userId) == null ? 1 : 2;
    }

    private static void vendor(HttpExchange ex, int code, String msg, Object results) throws IOException {
        Backend.json(ex, row("errorCode", code, "errorStr", msg, "results", results));
    }

    private static void refuseWhenFull(Store db, Map<String, Object> c) {
        if (db.where("enrollments", "classId", c.get("id")).size() >= num(c.get("stdntNmbrLmttn"))) {
            throw Store.bus("40001", "班级人数已满", String.valueOf(c.get("id")));
        }
    }

    /** A teacher as TeacherInfoData reads it. */
    static Map<String, Object> teacher(Map<String, Object> u) {
        return row("userID", u.get("id"), "uuid", u.get("uuid"), "username", u.get("nicknm"), "avatar", u.get("avatar"),
                "teacherNO", u.get("tchrNo"), "teacherClass", u.get("tchrClass"), "teacherSubjects", u.get("tchrSbjct"),
                "tAreaId", u.get("ggrphyCd") == null ? 0 : Integer.valueOf(String.valueOf(u.get("ggrphyCd"))),
                "authStatus", u.get("authStatus"), "rating", u.get("rating"), "feeling", u.get("feeling"));
    }

    /** A course as CourseInfoData reads it, with its teacher. */
    static Map<String, Object> course(Store db, Map<String, Object> c) {
        Map<String, Object> t = db.need("users", c.get("tchrId"));
        Map<String, Object> ret = row("id", c.get("id"), "courseId", c.get("id"), "courseNm", c.get("courseNm"), "course_nm", c.get("courseNm"),
                "course_pictr", c.get("coursePictr"), "coursePictr", c.get("coursePictr"), "grade", c.get("grade"), "sbjct", c.get("sbjct"),
                "area", c.get("area"), "intro", c.get("intro"), "suitblStdnt", c.get("suitblStdnt"), "refundType", c.get("refundType"),
                "refund_type", c.get("refundType"), "tchrUserId", t.get("id"), "tchrUuid", t.get("uuid"), "uuid", t.get("uuid"),
                "username", t.get("nicknm"), "teacherNO", t.get("tchrNo"), "feeling", t.get("feeling"));
        for (int i = 1; i < STYLES.length; i++) {
            ret.put(STYLES[i] + "_amt", num(c.get(STYLES[i] + "_amt")));
            if (i < 4) {
                ret.put(STYLES[i], Boolean.TRUE.equals(c.get(STYLES[i])));
            }
        }
        return ret;
    }

    /** Contains the text (no filter when blank). */
    static boolean has(Object value, String text) {
        return text == null || text.isEmpty() || (value != null && String.valueOf(value).contains(text));
    }

    /** Equals the value as text (no filter when blank). */
    static boolean is(Object value, String text) {
        return text == null || text.isEmpty() || String.valueOf(value).equals(text);
    }

    /** Lies in the area: a province or city code covers the codes that start as it does. */
    static boolean inArea(Object code, String area) {
        if (area == null || area.isEmpty()) {
            return true;
        }
        String prefix = area.replaceAll("(00)+$", "");
        return code != null && String.valueOf(code).startsWith(prefix);
    }

    private static void route(String path, final Api api) {
        Backend.route(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Object result;
                try {
                    result = api.answer(Backend.params(ex));
                } catch (BusException e) {
                    Backend.json(ex, row("resultCode", e.getResultCode(), "resultMsg", e.getResultMsg()));
                    return;
                }
                Backend.json(ex, row("resultCode", "0", "resultMsg", "成功", "result", result));
            }
        });
    }

    private abstract static class Api {
        abstract Object answer(Map<String, String> params);
    }
}
