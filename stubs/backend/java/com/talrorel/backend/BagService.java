package com.talrorel.backend;

import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.num;
import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in for the study bag's tools.
 * Legacy (www/test.learning.example, answered {"errorCode","errorStr","results"}, the user taken from the
 * session headers): the study methods (studyShares: list with keyword, type and favourites filter, detail,
 * favourite status and toggle) and the study plans (plans: add, list by type and period, complete for today,
 * start/stop). Api (api2.learning.example/talrorel_api, {"resultCode","result"}): the problem explanations in
 * the student's bag (answerBag over the answered questions: list, search, delete) and those saved to a class
 * (classAnswers: list, save).
 * A plan made from a note (plantype 11 mistake note, 21 study note) points at the note's page (targetid) in
 * the table the notes' endpoints keep (mistakePages / studyPages, with the notebook under mistakeNoteID /
 * studyNoteID in mistakeNotes / studyNotes); the list carries that page as targetIDLocal. A list asked for
 * plantype 0 holds the plans of every type.
 * files.example: the teaching materials' files, for the download manager.
 */
class BagService implements HttpHandler {

    private static final String API = "api2.learning.example/talrorel_api";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    private final Store db;

    private BagService(Store db) {
        this.db = db;
    }

    static void register(Store db) {
        BagService service = new BagService(db);
        for (String host : new String[]{"www.learning.example/", "test.learning.example/"}) {
            Backend.route(host + "api/study/share-", service);
            Backend.route(host + "api/plan/", service);
        }
        Backend.route(API + "/api/student/schoolbag/answer/", service);
        Backend.route(API + "/api/student/netclass/class/answerList", service);
        Backend.route(API + "/api/student/netclass/class/saveAnswers", service);
        // the teaching materials' files (aidTools url): the tool's name over its size in bytes
        Backend.route("files.example/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, Object> tool = db.find("aidTools", "url", "http://files.example" + ex.getRequestURI().getPath());
                if (tool == null) {
                    Backend.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // This stub's download body is the tool's name repeated until it is as long as the
                // recorded size; for example, a name of "ab" and a size of 5 give the bytes
                // "ababa". A real file host would send the stored file's own bytes.
                byte[] name = ("" + tool.get("toolNm")).getBytes(StandardCharsets.UTF_8);
                byte[] body = new byte[(int) num(tool.get("size"))];
                for (int i = 0; i < body.length; i++) {
                    body[i] = name[i % name.length];
                }
                Backend.send(ex, 200, "" + tool.get("mimeType"), body);
            }
        });
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = Backend.params(ex);
        synchronized (db) {
            if (path.contains("/talrorel_api/")) {
                Backend.json(ex, answers(name, p));
                return;
            }
            Map<String, Object> user = Backend.user(ex, p);
            Object results;
            if (user == null) {
                Backend.json(ex, row("errorCode", 1, "errorStr", "请先登录"));
                return;
            } else if (path.contains("/api/study/")) {
                results = share(name, p, user.get("id"));
            } else {
                results = plan(name, p, user.get("id"));
            }
            if (results instanceof String) {
                Backend.json(ex, row("errorCode", 1, "errorStr", results));
            } else {
                Map<String, Object> body = row("errorCode", 0, "errorStr", "", "results", results);
                if (name.equals("list")) {
                    body.put("extraInfo", row("countTotal", ((List<?>) results).size()));
                } else if (name.equals("complete")) {
                    body.put("extraInfo", row("isCompletedTodayLocal", ((Map<?, ?>) results).get("isCompletedTodayLocal")));
                }
                Backend.json(ex, body);
            }
        }
    }

    // ---------------------------------------------------------------- study methods (Legacy)

    private Object share(String name, Map<String, String> p, Object userId) {
        if (name.equals("share-list")) {
            List<Map<String, Object>> ret = new ArrayList<>();
            for (Map<String, Object> s : db.rows("studyShares")) {
                String keyword = p.get("keyword");
                if ((p.get("favoriteduserid") == null || fav(s.get("id"), userId) != null)
                        && (keyword == null || ("" + s.get("title") + s.get("shareContent")).contains(keyword))
                        && (p.get("sharetype") == null || eq(s.get("sharetype"), p.get("sharetype")))) {
                    ret.add(s);
                }
            }
            return CircleService.page(ret, p);
        }
        Map<String, Object> s = db.find("studyShares", name.equals("share-detail") ? p.get("id") : p.get("studyshareid"));
        if (s == null) {
            return "学习方法不存在";
        }
        if (name.equals("share-detail")) {
            Map<String, Object> detail = new LinkedHashMap<>(s);
            detail.put("shareContentLocal", s.get("shareContent"));
            return detail;
        }
        Map<String, Object> fav = fav(s.get("id"), userId);
        if (name.equals("share-favorite-update")) {
            if (fav == null) {
                db.insert("studyShareFavs", row("shareId", s.get("id"), "userId", userId));
            } else {
                db.delete("studyShareFavs", fav);
            }
            fav = fav(s.get("id"), userId);
        }
        return row("status", fav == null ? 0 : 1);
    }

    private Map<String, Object> fav(Object shareId, Object userId) {
        for (Map<String, Object> f : db.where("studyShareFavs", "shareId", shareId)) {
            if (eq(f.get("userId"), userId)) {
                return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- study plans (Legacy)

    private Object plan(String name, Map<String, String> p, Object userId) {
        LocalDate today = LocalDate.now();
        if (name.equals("add")) {
            int type = (int) num(p.get("plantype"));
            Map<String, Object> target = target(type, p.get("targetid"));
            if (type != 0 && target == null) {
                return "笔记不存在";
            }
            if (p.get("title") == null || p.get("starttime") == null || p.get("endtime") == null || p.get("repeatmode") == null) {
                return "参数错误";
            }
            Map<String, Object> plan = row("userId", userId, "plantype", type, "targetID", type == 0 ? null : p.get("targetid"),
                    "title", p.get("title"), "repeatmode", num(p.get("repeatmode")), "starttime", p.get("starttime"),
                    "endtime", p.get("endtime"), "status", 1, "completedDays", new ArrayList<String>(),
                    "createTime", today.toString());
            db.insert("plans", plan);
            return show(plan, today);
        } else if (name.equals("list")) {
            LocalDate[] period = period(p.get("thisdays"), today);
            List<Map<String, Object>> ret = new ArrayList<>();
            for (Map<String, Object> plan : db.where("plans", "userId", userId)) {
                if ((eq(plan.get("plantype"), p.get("plantype")) || "0".equals(p.get("plantype")))
                        && !LocalDate.parse("" + plan.get("starttime"), DAY).isAfter(period[1])
                        && !LocalDate.parse("" + plan.get("endtime"), DAY).isBefore(period[0])) {
                    ret.add(show(plan, today));
                }
            }
            return CircleService.page(ret, p);
        }
        Map<String, Object> plan = db.find("plans", p.get("id"));
        if (plan == null || !eq(plan.get("userId"), userId)) {
            return "计划不存在";
        }
        if (name.equals("complete")) {
            if (show(plan, today).get("isCompletedTodayLocal") == null) {
                return "计划今天不需要完成";
            }
            @SuppressWarnings("unchecked")
            List<String> days = (List<String>) plan.get("completedDays");
            if (!days.contains(today.toString())) {
                days.add(today.toString());
            }
        } else if (p.get("status") != null) {
            plan.put("status", (int) num(p.get("status")));
        }
        return show(plan, today);
    }

    /** The plan as the lists read it: isCompletedTodayLocal only while it runs today; its note's page. */
    private Map<String, Object> show(Map<String, Object> plan, LocalDate today) {
        Map<String, Object> ret = new LinkedHashMap<>(plan);
        ret.remove("completedDays");
        if (eq(plan.get("status"), 1) && !LocalDate.parse("" + plan.get("starttime"), DAY).isAfter(today)
                && !LocalDate.parse("" + plan.get("endtime"), DAY).isBefore(today)) {
            ret.put("isCompletedTodayLocal", ((List<?>) plan.get("completedDays")).contains(today.toString()));
        }
        Map<String, Object> target = target((int) num(plan.get("plantype")), plan.get("targetID"));
        if (target != null) {
            ret.put("targetIDLocal", target);
        }
        return ret;
    }

    /** The note page a plan of this type points at, with its notebook, or null. */
    private Map<String, Object> target(int plantype, Object id) {
        String kind = plantype == 11 ? "mistake" : plantype == 21 ? "study" : null;
        Map<String, Object> page = kind == null || id == null ? null : db.find(kind + "Pages", id);
        if (page == null) {
            return null;
        }
        Map<String, Object> ret = new LinkedHashMap<>(page);
        ret.put(kind + "NoteIDLocal", db.find(kind + "Notes", page.get(kind + "NoteID")));
        return ret;
    }

    private static LocalDate[] period(String thisdays, LocalDate today) {
        if ("thisweek".equals(thisdays)) {
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            return new LocalDate[]{monday, monday.plusDays(6)};
        } else if ("thismonth".equals(thisdays)) {
            return new LocalDate[]{today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth())};
        }
        return new LocalDate[]{today, today};
    }

    // ---------------------------------------------------------------- problem explanations (Api)

    private Map<String, Object> answers(String name, Map<String, String> p) {
        Map<String, Object> user = db.find("users", "uuid", p.get("uuid"));
        if (name.equals("answerDelete")) {
            int n = db.delete("answerBag", db.find("answerBag", p.get("fid")));
            return n == 0 ? row("resultCode", "30001", "resultMsg", "记录不存在") : row("resultCode", "0", "result", n);
        }
        if (user == null) {
            return row("resultCode", "20003", "resultMsg", "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (name.equals("saveAnswers")) {
            for (String id : p.get("faqId").replaceAll("[\\[\\]\\s]", "").split(",")) {
                Map<String, Object> q = db.find("questions", id);
                if (q != null && eq(q.get("userId"), user.get("id")) && db.where("classAnswers", "questionId", q.get("id")).isEmpty()) {
                    db.insert("classAnswers", row("classId", q.get("classId"), "questionId", q.get("id")));
                }
            }
            return row("resultCode", "0", "result", row("classAnswers", db.rows("classAnswers").size()));
        } else if (p.containsKey("classId")) {
            for (Map<String, Object> c : db.where("classAnswers", "classId", p.get("classId"))) {
                list.add(explain(c, db.find("questions", c.get("questionId"))));
            }
        } else {
            for (Map<String, Object> b : db.where("answerBag", "userId", user.get("id"))) {
                if (("" + b.get("title")).contains("" + p.get("title"))) {
                    list.add(explain(b, db.find("questions", b.get("questionId"))));
                }
            }
        }
        return row("resultCode", "0", "result", row("answerList", list));
    }

    /** The answered question as ProblemExplainData reads it; fid is the bag (or class) entry. */
    private Map<String, Object> explain(Map<String, Object> entry, Map<String, Object> q) {
        Map<String, Object> cls = db.find("classes", q.get("classId"));
        Map<String, Object> tchr = cls == null ? null : db.find("users", cls.get("tchrId"));
        Map<String, Object> m = new HashMap<>();
        m.put("id", q.get("id"));
        m.put("qid", q.get("id"));
        m.put("fid", entry.get("id"));
        m.put("title", entry.containsKey("title") ? entry.get("title") : q.get("cmmnt"));
        m.put("qstnCmmnt", q.get("cmmnt"));
        m.put("qstnPctr", q.get("quizPctr"));
        m.put("insrtTmstmp", "" + entry.get("insrtTmstmp"));
        m.put("sbjct", cls == null ? null : cls.get("sbjct"));
        m.put("grade", cls == null ? 0 : cls.get("grade"));
        m.put("tchrUuid", tchr == null ? null : tchr.get("uuid"));
        return m;
    }
}
