package com.talrorel.backend;

import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.num;
import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Legacy paths of the study bag's study notes and mistake notes (vender.api.ApiConfig studyNote*,
 * studyPage*, mistakeNote*, mistakePage*, planComplete, planUpdate, shareTypeList), answered
 * {"errorCode":0,"errorStr":"","results":...}. Notebooks and their pages belong to the session's user
 * (tables studyNotes, studyPages, mistakeNotes, mistakePages); deleting sets status 0 and hides the row.
 * A page added or saved with isplanit=1 has a plan (table plans, planType 1 study page, 2 mistake page,
 * status 1 on, 0 off), shown with the page as planLocal.
 */
public class NoteService implements HttpHandler {

    private static final String[] HOSTS = {"www.learning.example/", "test.learning.example/"};
    private static final String[] TERMS = {"", "上学期", "下学期"};

    private final Store db;

    NoteService(Store db) {
        this.db = db;
    }

    static void register(Store db) {
        NoteService service = new NoteService(db);
        for (String host : HOSTS) {
            for (String path : new String[]{"api/study/note-", "api/study/page-", "api/mistake/note-", "api/mistake/page-",
                    "api/plan/complete", "api/plan/update", "api/share/type-list"}) {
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
        String notes = study ? "studyNotes" : "mistakeNotes";
        String pages = study ? "studyPages" : "mistakePages";
        String noteKey = study ? "studyNoteId" : "mistakeNoteId";
        if (path.endsWith("/note-add")) {
            if (empty(p, "studentclass", "studentterm", "teachersubject")) {
                return "请选择年级、学期和学科";
            }
            return db.insert(notes, row("userId", userId, "studentClass", p.get("studentclass"), "studentTerm", p.get("studentterm"),
                    "teacherSubject", p.get("teachersubject"), "status", 1, "createTime", now()));
        } else if (path.endsWith("/note-list")) {
            List<Map<String, Object>> ret = new ArrayList<>();
            for (Map<String, Object> note : page(live(notes, "userId", userId), p)) {
                ret.add(note(note));
            }
            return ret;
        } else if (path.endsWith("/note-update")) {
            Map<String, Object> note = own(notes, p.get("id"), userId);
            if (note == null) {
                return "记录不存在";
            }
            set(note, p, "status");
            return note.get("id");
        } else if (path.endsWith("/page-add")) {
            Map<String, Object> note = own(notes, p.get(study ? "studynoteid" : "mistakenoteid"), userId);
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
            for (Map<String, Object> page : live(pages, noteKey, p.get(study ? "studynoteid" : "mistakenoteid"))) {
                if (eq(page.get("userId"), userId) && matches(page, p)) {
                    rows.add(page);
                }
            }
            if ("0".equals(p.get("isreverse"))) {
                Collections.reverse(rows);
            }
            List<Map<String, Object>> ret = new ArrayList<>();
            for (Map<String, Object> page : page(rows, p)) {
                ret.add(page(page, study));
            }
            return ret;
        } else if (path.endsWith("/page-detail")) {
            Map<String, Object> page = own(pages, p.get("id"), userId);
            if (page == null) {
                return "记录不存在";
            }
            Map<String, Object> ret = page(page, study);
            ret.put(study ? "studyNoteIDLocal" : "mistakeNoteIDLocal", note(db.find(notes, page.get(noteKey))));
            ret.put("planLocal", db.find("plans", "targetId", planTarget(page, study)));
            return ret;
        } else if (path.endsWith("/page-update")) {
            Map<String, Object> page = own(pages, p.get("id"), userId);
            if (page == null) {
                return "记录不存在";
            }
            set(page, p, "status");
            edit(page, p, study);
            plan(page, p, study);
            return page.get("id");
        } else if (path.endsWith("api/plan/complete") || path.endsWith("api/plan/update")) {
            Map<String, Object> plan = own("plans", p.get("id"), userId);
            if (plan == null) {
                return "计划不存在";
            }
            if (path.endsWith("complete")) {
                plan.put("completeDay", now().substring(0, 10));
            } else {
                set(plan, p, "status");
            }
            return plan.get("id");
        } else {
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> type : db.rows("shareTypes")) {
                names.add(type.get("name"));
            }
            return names;
        }
    }

    /** Copies the page's fields that the request carries (photos as a comma list). */
    private static void edit(Map<String, Object> page, Map<String, String> p, boolean study) {
        if (study) {
            set(page, p, "title", "studycontent", "studyphotos");
        } else {
            set(page, p, "title", "teachersubject", "mistakephoto", "booktype", "booksource", "mistaketype", "answercontent", "answerphotos");
        }
    }

    /** isplanit 1 turns the page's plan on (made once), 0 turns it off. */
    private void plan(Map<String, Object> page, Map<String, String> p, boolean study) {
        if (p.get("isplanit") == null) {
            return;
        }
        Map<String, Object> plan = db.find("plans", "targetId", planTarget(page, study));
        if (plan == null && "1".equals(p.get("isplanit"))) {
            db.insert("plans", row("userId", page.get("userId"), "planType", study ? 1 : 2, "targetId", planTarget(page, study),
                    "title", page.get("title"), "status", 1));
        } else if (plan != null) {
            plan.put("status", num(p.get("isplanit")));
        }
    }

    private static String planTarget(Map<String, Object> page, boolean study) {
        return (study ? "study-" : "mistake-") + page.get("id");
    }

    private Map<String, Object> note(Map<String, Object> note) {
        Map<String, Object> ret = row("id", note.get("id"), "teacherSubject", note.get("teacherSubject"),
                "studentClass", note.get("studentClass"), "studentTerm", note.get("studentTerm"), "createTime", note.get("createTime"));
        int term = (int) num(note.get("studentTerm"));
        ret.put("studentTermLocal", term > 0 && term < TERMS.length ? TERMS[term] : "");
        return ret;
    }

    private static Map<String, Object> page(Map<String, Object> page, boolean study) {
        Map<String, Object> ret = row("id", page.get("id"), "title", page.get("title"), "createTime", page.get("createTime"));
        if (study) {
            ret.put("studyContent", page.get("studycontent"));
            ret.put("studyPhotos", page.get("studyphotos"));
            ret.put("studyPhotosLocal", list(page.get("studyphotos")));
        } else {
            ret.put("teacherSubject", page.get("teachersubject"));
            ret.put("mistakePhoto", page.get("mistakephoto"));
            ret.put("bookType", page.get("booktype"));
            ret.put("bookSource", page.get("booksource"));
            ret.put("mistakeType", page.get("mistaketype"));
            ret.put("answerContent", page.get("answercontent"));
            ret.put("answerPhotosLocal", list(page.get("answerphotos")));
        }
        return ret;
    }

    /** A mistake page matches the filters booktype, booksource, mistaketype; a study page the keyword (title or content). */
    private static boolean matches(Map<String, Object> page, Map<String, String> p) {
        for (String key : new String[]{"booktype", "booksource", "mistaketype"}) {
            if (p.get(key) != null && !p.get(key).equals(page.get(key))) {
                return false;
            }
        }
        String keyword = p.get("keyword");
        return keyword == null || String.valueOf(page.get("title")).contains(keyword)
                || String.valueOf(page.get("studycontent")).contains(keyword);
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

    /** The page (from 1) of the given size. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p) {
        int size = p.get("size") == null ? 10 : Integer.parseInt(p.get("size"));
        int from = (p.get("page") == null ? 0 : Integer.parseInt(p.get("page")) - 1) * size;
        return from >= rows.size() ? new ArrayList<Map<String, Object>>() : rows.subList(Math.max(from, 0), Math.min(from + size, rows.size()));
    }

    private static void set(Map<String, Object> row, Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.containsKey(key)) {
                row.put(key, p.get(key));
            }
        }
    }

    private static boolean empty(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static List<String> list(Object commaList) {
        return commaList == null || commaList.toString().isEmpty() ? new ArrayList<String>()
                : new ArrayList<>(Arrays.asList(commaList.toString().split(",")));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
