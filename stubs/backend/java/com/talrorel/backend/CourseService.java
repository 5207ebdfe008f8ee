package com.talrorel.backend;

import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.num;
import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, the course tab's Api paths (xxjx.common.network.CourseApi and OnlineApi on
 * http://api2.learning.example/talrorel_api): the student's periods in a time range, one period's
 * detail, signing in to a period (kept in the table the SDK's checkin uses, once a student and
 * period), and the study tab's class lists (NetClassApi's studyList and list: the student's enrolments,
 * enrollStatus 2 as an enrolment is a paid order). A class is its own course here (courseId = classId); the online rooms of periods are the
 * seed's "rooms".
 */
class CourseService {

    private static final String BASE = "api2.learning.example/talrorel_api";
    private static final String TIME = "yyyyMMddHHmmss";

    static void register(final Store db) {
        // OnlineApi.getCourseListByTime: the periods of the student's classes between btime and etime
        Backend.route(BASE + "/api/student/course/list", new Handler(db) {
            @Override
            Object answer(Map<String, Object> user, Map<String, String> params) throws ParseException {
                long from = time(params.get("btime"), Long.MIN_VALUE);
                long to = time(params.get("etime"), Long.MAX_VALUE);
                List<Map<String, Object>> courses = new ArrayList<>();
                for (Map<String, Object> e : db.where("enrollments", "userId", user.get("id"))) {
                    Map<String, Object> c = db.find("classes", e.get("classId"));
                    for (Map<String, Object> p : StdntService.periods(db, c.get("id"))) {
                        long start = num(p.get("periodStartTm"));
                        if (start >= from && start < to) {
                            courses.add(row("id", p.get("id"), "courseId", c.get("id"), "startTm", String.valueOf(start),
                                    "endTm", String.valueOf(num(p.get("periodEndTm"))), "sbjct", c.get("sbjct"),
                                    "cmmnt", p.get("periodCmmnt"), "durationMins", p.get("minutes")));
                        }
                    }
                }
                return row("courseList", courses);
            }
        });
        // CourseApi.getCourseDetail: a period (id) or the class's current one (classId) with its class
        Backend.route(BASE + "/api/student/course/courseDetail", new Handler(db) {
            @Override
            Object answer(Map<String, Object> user, Map<String, String> params) {
                Map<String, Object> p = params.containsKey("id") ? db.find("periods", Integer.valueOf(params.get("id")))
                        : current(db, Integer.valueOf(params.get("classId")));
                Map<String, Object> e = p == null ? null : enrollment(db, p.get("classId"), user.get("id"));
                if (e == null) {
                    return null;
                }
                Map<String, Object> c = db.find("classes", p.get("classId"));
                Map<String, Object> t = db.find("users", c.get("tchrId"));
                List<Map<String, Object>> periods = new ArrayList<>();
                for (Map<String, Object> q : StdntService.periods(db, c.get("id"))) {
                    periods.add(row("perSeq", q.get("periodSeq"), "periodStatus", status(q), "model", period(db, c, q)));
                }
                Map<String, Object> online = row("nickNm", e.get("nickNm"), "classId", c.get("id"), "courseId", c.get("id"),
                        "onlineClass", "直播".equals(p.get("courseMode")) ? 1 : 0);
                return row("classPeriodDetail", row("curPerSeq", p.get("periodSeq"), "classPeriods", periods,
                        "classPeriod", period(db, c, p), "courseId", c.get("id"), "classId", c.get("id"),
                        "course", row("id", c.get("id"), "coursePictr", c.get("coursePictr"), "grade", c.get("grade"), "sbjct", c.get("sbjct")),
                        "teacherInfo", row("teacherNickname", t.get("nicknm"), "ggrphy", t.get("ggrphyCd")),
                        "stdntNmbr", db.where("enrollments", "classId", c.get("id")).size(), "stdntNmbrLmttn", c.get("stdntNmbrLmttn"),
                        "enrollInfo", online, "isCheckin", StdntService.checkin(db, p.get("id"), user.get("id")) == null ? 0 : 1));
            }
        });
        // NetClassApi.LearningNetworkClass and LearningTotalNetworkClass (the alternative study tab): the student's
        // enrolments, as its list (ClassInfoData) and grid (StdntClassInfo) read them; studyList leaves out the ended
        // classes (periods, all over)
        for (final String path : new String[]{"studyList", "list"}) {
            Backend.route(BASE + "/api/student/netclass/" + path, new Handler(db) {
                @Override
                Object answer(Map<String, Object> user, Map<String, String> params) {
                    List<Map<String, Object>> classes = new ArrayList<>();
                    for (Map<String, Object> e : db.where("enrollments", "userId", user.get("id"))) {
                        Map<String, Object> c = db.find("classes", e.get("classId"));
                        Map<String, Object> course = db.find("courses", c.get("courseId"));
                        List<Map<String, Object>> periods = StdntService.periods(db, c.get("id"));
                        boolean ended = !periods.isEmpty() && !StdntService.timer(db, c.get("id")).getShow();
                        if (!ended || path.equals("list")) {
                            classes.add(row("id", c.get("id"), "classId", c.get("id"), "classNm", c.get("classNm"),
                                    "courseNm", course == null ? c.get("classNm") : course.get("courseNm"), "coursePictr", course == null ? null : course.get("coursePictr"),
                                    "grade", c.get("grade"), "sbjct", c.get("sbjct"), "courseGrade", c.get("grade"), "courseSbjct", c.get("sbjct"),
                                    "tchrNicknm", db.find("users", c.get("tchrId")).get("nicknm"), "stdntNmbr", db.where("enrollments", "classId", c.get("id")).size(),
                                    "stdntNmbrLmttn", c.get("stdntNmbrLmttn"), "enrollStatus", 2, "inProgress", ended ? 0 : 1, "classStatus", ended ? "ENDED" : "IN_PROGRESS",
                                    "netClassStarted", !periods.isEmpty() && num(periods.get(0).get("periodStartTm")) <= System.currentTimeMillis() ? 1 : 0));
                        }
                    }
                    return row("talrorelList", classes);
                }
            });
        }
        // CourseApi.signIn: once a student and period, while the period has not ended
        Backend.route(BASE + "/api/student/course/sign", new Handler(db) {
            @Override
            Object answer(Map<String, Object> user, Map<String, String> params) {
                Map<String, Object> p = db.find("periods", Integer.valueOf(params.get("periodId")));
                if (p == null || enrollment(db, p.get("classId"), user.get("id")) == null) {
                    return null;
                }
                if ("ENDED".equals(status(p))) {
                    return row("resultCode", "30005", "resultMsg", "课节已结束");
                }
                if (StdntService.checkin(db, p.get("id"), user.get("id")) == null) {
                    db.insert("checkins", row("periodId", p.get("id"), "userId", user.get("id")));
                }
                return row();
            }
        });
    }

    /** Answers for the student of the uuid (or stdntUuid) parameter: the result, a refusal, or (null) no such record. */
    abstract static class Handler implements HttpHandler {
        final Store db;

        Handler(Store db) {
            this.db = db;
        }

        abstract Object answer(Map<String, Object> user, Map<String, String> params) throws Exception;

        @Override
        public void handle(HttpExchange ex) throws IOException {
            Map<String, String> params = Backend.params(ex);
            String uuid = params.containsKey("uuid") ? params.get("uuid") : params.get("stdntUuid");
            Map<String, Object> user = uuid == null ? null : db.find("users", "uuid", uuid);
            try {
                Object result = user == null ? row("resultCode", "20006", "resultMsg", "请先登录") : answer(user, params);
                if (result == null) {
                    result = row("resultCode", "30001", "resultMsg", "记录不存在");
                }
                Map<?, ?> map = (Map<?, ?>) result;
                Backend.json(ex, map.containsKey("resultCode") ? map : row("resultCode", "0", "resultMsg", "成功", "result", map));
            } catch (Exception e) {
                Backend.json(ex, row("resultCode", "10001", "resultMsg", String.valueOf(e)));
            }
        }
    }

    static Map<String, Object> enrollment(Store db, Object classId, Object userId) {
        for (Map<String, Object> e : db.where("enrollments", "classId", classId)) {
            if (eq(e.get("userId"), userId)) {
                return e;
            }
        }
        return null;
    }

    /** The class's period in progress or next, else its last. */
    static Map<String, Object> current(Store db, Object classId) {
        Map<String, Object> last = null;
        for (Map<String, Object> p : StdntService.periods(db, classId)) {
            last = p;
            if (!"ENDED".equals(status(p))) {
                break;
            }
        }
        return last;
    }

    static String status(Map<String, Object> p) {
        long now = System.currentTimeMillis();
        return now < num(p.get("periodStartTm")) ? "NOT_STARTED" : now < num(p.get("periodEndTm")) ? "IN_PROGRESS" : "ENDED";
    }

    static Map<String, Object> period(Store db, Map<String, Object> c, Map<String, Object> p) {
        Map<String, Object> room = db.find("rooms", "periodId", p.get("id"));
        return row("id", p.get("id"), "classId", c.get("id"), "courseId", c.get("id"), "cmmnt", p.get("periodCmmnt"),
                "startTm", new SimpleDateFormat(TIME).format(new Date(num(p.get("periodStartTm")))),
                "endTm", new SimpleDateFormat(TIME).format(new Date(num(p.get("periodEndTm")))),
                "roomId", room == null ? null : room.get("roomId"), "roomUrl", room == null ? null : room.get("roomUrl"));
    }

    static long time(String text, long none) throws ParseException {
        return text == null || text.isEmpty() ? none : new SimpleDateFormat(TIME).parse(text).getTime();
    }
}
