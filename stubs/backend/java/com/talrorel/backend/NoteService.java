package com.talrorel.backend;

import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.num;
import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Legacy paths of the study bag's study notes and mistake notes (vender.api.ApiConfig studyNote*,
 * studyPage*, mistakeNote*, mistakePage*, and shareTypeList: "全部" and the study shares' types), answered
 * {"errorCode":0,"errorStr":"","results":...}.
 * Notebooks (tables studyNotes, mistakeNotes) and their pages (studyPages under studyNoteID, mistakePages under
 * mistakeNoteID) belong to the session's user and are kept in the shape the screens read; deleting sets status
 * 0 and hides the row. A page added or saved with isplanit=1 gets a plan for the day in the plans table that the
 * study plan paths keep (plantype 21 study page, 11 mistake page, targetID the page); isplanit=0 stops it. The
 * page's detail carries its notebook and that plan (planLocal).
 */
public class NoteService implements HttpHandler {

    private static final String[] HOSTS = {"www.learning.example/", "test.learning.example/"};
    private static final String[] TERMS = {"", "上学期", "下学期"};
    private static final String[] STAGES = {"小学", "初中", "高中", "大学"};
    private static final String[] YEARS = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
    /** Request parameter and row key of the pages' fields. */
    private static final String[][] STUDY = {{"title", "title"}, {"studycontent", "studyContent"}, {"studyphotos", "studyPhotos"}};
    private static final String[][] MISTAKE = {{"title", "title"}, {"teachersubject", "teacherSubject"}, {"mistakephoto", "mistakePhoto"},
            {"booktype", "bookType"}, {"booksource", "bookSource"}, {"mistaketype", "mistakeType"},
            {"answercontent", "answerContent"}, {"answerphotos", "answerPhotos"}};

    private final Store db;

    NoteService(Store db) {
        this.db = db;
    }

    static void register(Store db) {
        NoteService service = new NoteService(db);
        for (String host : HOSTS) {
            for (String path : new String[]{"api/study/note-", "api/study/page-", "api/mistake/note-", "api/mistake/page-",
                    "api/share/type-list"}) {
                Backend.route(host + path, service);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = Backend.params(ex);
        Map<String, Object> user = Backend.user(ex, p);
        if (user == null) {
            Backend.json(ex, row("errorCode", 401, "errorStr", "请先登录"));
            return;
        }
        Object results;
        synchronized (db) {
            results = answer(path, p, user.get("id"));
        }
        if (results instanceof String) {
            Backend.json(ex, row("errorCode", 1, "errorStr", results));
        } else {
            Backend.json(ex, row("errorCode", 0, "errorStr", "", "results", results));
        }
    }

    /** The results of the path, or the error text as a String. */
    private Object answer(String path, Map<String, String> p, Object userId) {
        boolean study = path.startsWith("api/study/");
        String kind = study ? "study" : "mistake";
        String notes = kind + "Notes";
        String pages = kind + "Pages";
        String noteKey = kind + "NoteID";
        if (path.endsWith("/note-add")) {
            if (empty(p, "studentclass", "studentterm", "teachersubject")) {
                return "请选择年级、学期和学科";
            }
            int term = (int) num(p.get("studentterm"));
            return db.insert(notes, row("userId", userId, "studentClass", p.get("studentclass"),
                    "studentClassLocal", grade((int) num(p.get("studentclass"))), "studentTerm", p.get("studentterm"),
                    "studentTermLocal", term > 0 && term < TERMS.length ? TERMS[term] : "", "teacherSubject", p.get("teachersubject"),
                    "status", 1, "createTime", now()));
        } else if (path.endsWith("/note-list")) {
            return CircleService.page(live(notes, "userId", userId), p);
        } else if (path.endsWith("/note-update")) {
            Map<String, Object> note = own(notes, p.get("id"), userId);
            if (note == null) {
                return "记录不存在";
            }
            if (p.containsKey("status")) {
                note.put("status", p.get("status"));
            }
            return note.get("id");
        } else if (path.endsWith("/page-add")) {
            Map<String, Object> note = own(notes, p.get(kind + "noteid"), userId);
            if (note == null) {
                return "笔记本不存在";
            }
            if (empty(p, "title")) {
                return "请输入标题";
            }
            Map<String, Object> page = row("userId", userId, noteKey, note.get("id"), "status", 1, "createTime", now());
            edit(page, p, study);
            Integer id = db.insert(pages, page);
            plan(page, p, study);
            return id;
        } else if (path.endsWith("/page-list")) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> page : live(pages, noteKey, p.get(kind + "noteid"))) {
                if (eq(page.get("userId"), userId) && matches(page, p)) {
                    rows.add(page);
                }
            }
            if ("0".equals(p.get("isreverse"))) {
                Collections.reverse(rows);
            }
            List<Map<String, Object>> ret = new ArrayList<>();
            for (Map<String, Object> page : CircleService.page(rows, p)) {
                ret.add(show(page, study));
            }
            return ret;
        } else if (path.endsWith("/page-detail")) {
            Map<String, Object> page = own(pages, p.get("id"), userId);
            if (page == null) {
                return "记录不存在";
            }
            Map<String, Object> ret = show(page, study);
            ret.put(kind + "NoteIDLocal", db.find(notes, page.get(noteKey)));
            ret.put("planLocal", plan(page, study));
            return ret;
        } else if (path.endsWith("/page-update")) {
            Map<String, Object> page = own(pages, p.get("id"), userId);
            if (page == null) {
                return "记录不存在";
            }
            if (p.containsKey("status")) {
                page.put("status", p.get("status"));
            }
            edit(page, p, study);
            plan(page, p, study);
            return page.get("id");
        } else {
            List<Object> names = new ArrayList<>(Collections.singletonList("全部"));
            for (Map<String, Object> share : db.rows("studyShares")) {
                if (!names.contains(share.get("sharetype"))) {
                    names.add(share.get("sharetype"));
                }
            }
            return names;
        }
    }

    /** Copies the page's fields that the request carries. */
    private static void edit(Map<String, Object> page, Map<String, String> p, boolean study) {
        for (String[] field : study ? STUDY : MISTAKE) {
            if (p.containsKey(field[0])) {
                page.put(field[1], p.get(field[0]));
            }
        }
    }

    /** The page's plan, or null. */
    private Map<String, Object> plan(Map<String, Object> page, boolean study) {
        for (Map<String, Object> plan : db.where("plans", "targetID", page.get("id"))) {
            if (eq(plan.get("plantype"), study ? 21 : 11)) {
                return plan;
            }
        }
        return null;
    }

    /** isplanit 1 turns the page's plan on (a plan for today, made once), 0 turns it off. */
    private void plan(Map<String, Object> page, Map<String, String> p, boolean study) {
        if (p.get("isplanit") == null) {
            return;
        }
        Map<String, Object> plan = plan(page, study);
        String today = LocalDate.now().toString();
        if (plan == null && "1".equals(p.get("isplanit"))) {
            db.insert("plans", row("userId", page.get("userId"), "plantype", study ? 21 : 11, "targetID", String.valueOf(page.get("id")),
                    "title", page.get("title"), "repeatmode", 0L, "starttime", today, "endtime", today, "status", 1,
                    "completedDays", new ArrayList<String>(), "createTime", today));
        } else if (plan != null) {
            plan.put("status", (int) num(p.get("isplanit")));
        }
    }

    /** The page as the lists read it: its photos also as a list. */
    private static Map<String, Object> show(Map<String, Object> page, boolean study) {
        Map<String, Object> ret = new LinkedHashMap<>(page);
        String photos = study ? "studyPhotos" : "answerPhotos";
        Object list = page.get(photos);
        ret.put(photos + "Local", list == null || list.toString().isEmpty() ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(list.toString().split(","))));
        return ret;
    }

    /** A mistake page matches the filters booktype, booksource, mistaketype; a study page the keyword (title or content). */
    private static boolean matches(Map<String, Object> page, Map<String, String> p) {
        String[][] filters = {{"booktype", "bookType"}, {"booksource", "bookSource"}, {"mistaketype", "mistakeType"}};
        for (String[] f : filters) {
            if (p.get(f[0]) != null && !p.get(f[0]).equals(page.get(f[1]))) {
                return false;
            }
        }
        String keyword = p.get("keyword");
        return keyword == null || String.valueOf(page.get("title")).contains(keyword)
                || String.valueOf(page.get("studyContent")).contains(keyword);
    }

    /** The rows with the key's value that are not deleted, newest first. */
    private List<Map<String, Object>> live(String table, String key, Object value) {
        List<Map<String, Object>> ret = new ArrayList<>();
        for (Map<String, Object> r : db.where(table, key, value)) {
            if (num(r.get("status")) != 0) {
                ret.add(r);
            }
        }
        return ret;
    }

    /** The user's row with this id, deleted or not; null when there is none. */
    private Map<String, Object> own(String table, String id, Object userId) {
        Map<String, Object> r = db.find(table, id);
        return r != null && eq(r.get("userId"), userId) ? r : null;
    }

    private static boolean empty(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The grade's name: tens digit the stage (primary to college), units digit the year; 51 adult, 52 other. */
    private static String grade(int code) {
        if (code == 51 || code == 52) {
            return code == 51 ? "成人" : "其他";
        }
        return code / 10 < STAGES.length && code % 10 >= 1 && code % 10 <= YEARS.length ? STAGES[code / 10] + YEARS[code % 10 - 1] : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
