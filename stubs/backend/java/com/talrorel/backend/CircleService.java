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
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The circle's Legacy paths (vender.api.ApiConfig): the follow list (table "follows": userId follows
 * targetId; followType 2 when the two follow each other, else 1), the users search, the binding
 * requests (table "bindingRequests": userId asks targetId; requestType 3 waiting, 1 agreed, 2 rejected), the class search
 * and the binding groups (table "bindingGroups": userId, groupName). Every call needs the session
 * (Backend.user); answers are {errorCode, errorStr, results}.
 */
public class CircleService implements HttpHandler {

    private final Store db;

    CircleService(Store db) {
        this.db = db;
    }

    static void register(Store db) {
        CircleService service = new CircleService(db);
        for (String host : new String[]{"www.learning.example/", "test.learning.example/"}) {
            for (String path : new String[]{"api/userfollow/list", "api/user/list", "api/binding/", "api/teacher/list"}) {
                Backend.route(host + path, service);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = Backend.params(ex);
        Map<String, Object> me = Backend.user(ex, params);
        String path = ex.getRequestURI().getPath();
        Object results;
        if (me == null) {
            Backend.json(ex, row("errorCode", 2, "errorStr", "请先登录"));
            return;
        } else if (path.endsWith("/userfollow/list")) {
            results = follows(params);
        } else if (path.endsWith("/user/list")) {
            results = users(params);
        } else if (path.endsWith("/teacher/list")) {
            results = teachers(params);
        } else if (path.endsWith("/binding/request-add")) {
            Map<String, Object> target = db.find("users", params.get("targetid"));
            if (target == null || eq(target.get("id"), me.get("id"))) {
                Backend.json(ex, row("errorCode", 1, "errorStr", "参数错误"));
                return;
            }
            results = request(db.find("bindingRequests", db.insert("bindingRequests", row("userId", me.get("id"),
                    "targetId", target.get("id"), "requestType", 3, "requestInfo", params.get("requestinfo")))));
        } else if (path.endsWith("/binding/request-list")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : db.where("bindingRequests", "targetId", params.get("targetid"))) {
                if (params.get("requesttype") == null || eq(r.get("requestType"), params.get("requesttype"))) {
                    list.add(request(r));
                }
            }
            results = page(list, params);
        } else if (path.endsWith("/binding/group-list")) {
            results = page(db.where("bindingGroups", "userId", params.get("userid")), params);
        } else {
            Map<String, Object> r = db.find("bindingRequests", params.get("id"));
            if (r == null || !(eq(r.get("targetId"), me.get("id")) || eq(r.get("userId"), me.get("id")) && path.endsWith("/request-detail"))) {
                Backend.json(ex, row("errorCode", 1, "errorStr", "申请不存在"));
                return;
            } else if (path.endsWith("/request-update")) {
                if (!eq(r.get("requestType"), 3) || !"1".equals(params.get("requesttype")) && !"2".equals(params.get("requesttype"))) {
                    Backend.json(ex, row("errorCode", 1, "errorStr", "该申请已处理"));
                    return;
                }
                r.put("requestType", Integer.valueOf(params.get("requesttype")));
            }
            results = request(r);
        }
        Backend.json(ex, row("errorCode", 0, "errorStr", "", "results", results));
    }

    /** The follows of userid (or of those who follow targetid) whose followType is among followtype. */
    private List<Map<String, Object>> follows(Map<String, String> params) {
        List<String> types = Arrays.asList(String.valueOf(params.get("followtype")).split(","));
        String key = params.containsKey("userid") ? "userId" : "targetId";
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : db.where("follows", key, params.get(key.toLowerCase()))) {
            int type = FoundService.follow(db, f.get("targetId"), f.get("userId")) != null ? 2 : 1;
            if (types.contains(String.valueOf(type))) {
                list.add(row("id", f.get("id"), "userID", f.get("userId"), "targetID", f.get("targetId"), "followType", type,
                        "userIDLocal", user(db.find("users", f.get("userId"))), "targetIDLocal", user(db.find("users", f.get("targetId")))));
            }
        }
        return page(list, params);
    }

    /** Users of the genres asked for (11 student, 21 teacher) whose nickname or mobile holds the keyword. */
    private List<Map<String, Object>> users(Map<String, String> params) {
        List<String> genres = Arrays.asList(String.valueOf(params.get("genre")).split(","));
        String keyword = params.get("keyword") == null ? "" : params.get("keyword");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : db.where("users", "id", null)) {
            Map<String, Object> local = user(u);
            if (genres.contains(String.valueOf(local.get("genre")))
                    && (String.valueOf(u.get("nicknm")).contains(keyword) || String.valueOf(u.get("mobile")).contains(keyword))) {
                list.add(local);
            }
        }
        return page(list, params);
    }

    /**
     * The class search: teachers with a class, each with the newest of their classes that fits the subject,
     * grade and city asked for, where the keyword is in the teacher's nickname or the class name.
     */
    private List<Map<String, Object>> teachers(Map<String, String> params) {
        String keyword = params.get("keyword") == null ? "" : params.get("keyword");
        String subject = params.get("ishavingclasswithteachersubject");
        String grade = params.get("ishavingclasswithstudentclass");
        String city = params.get("ishavingclasswithareaid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : db.where("users", "appSrc", "TEACHER")) {
            Map<String, Object> area = db.find("areas", u.get("ggrphyCd"));
            if (city != null && (area == null || !String.valueOf(area.get("ggrphyNm")).contains(city))) {
                continue;
            }
            for (Map<String, Object> c : db.where("classes", "tchrId", u.get("id"))) {
                if ((subject == null || eq(c.get("sbjct"), subject)) && (grade == null || eq(c.get("grade"), grade))
                        && (String.valueOf(u.get("nicknm")).contains(keyword) || String.valueOf(c.get("classNm")).contains(keyword))) {
                    Map<String, Object> course = db.find("courses", c.get("courseId"));
                    list.add(row("userIDLocal", user(u), "teacherSubjects", u.get("tchrSbjct"), "lastClassLocal", row("lastClass",
                            row("id", c.get("id"), "title", c.get("classNm"), "studentClass", c.get("grade"),
                                    "logoPhoto", c.get("coursePictr") == null ? "" : c.get("coursePictr"),
                                    "costGold", course == null ? 0 : num(course.get("online_class_amt"))))));
                    break;
                }
            }
        }
        return page(list, params);
    }

    static Map<String, Object> user(Map<String, Object> u) {
        return row("id", u.get("id"), "uuid", u.get("uuid"), "nicknameLocal", u.get("nicknm"),
                "avatarLocal", u.get("avatar") == null ? "" : u.get("avatar"), "genre", "STUDENT".equals(u.get("appSrc")) ? 11 : 21);
    }

    private Map<String, Object> request(Map<String, Object> r) {
        Map<String, Object> from = db.find("users", r.get("userId"));
        return row("id", r.get("id"), "userID", r.get("userId"), "targetID", r.get("targetId"), "requestType", r.get("requestType"),
                "requestInfo", r.get("requestInfo") == null ? "" : r.get("requestInfo"),
                "requestTitleLocal", from.get("nicknm") + "申请与你绑定", "userIDLocal", user(from),
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(num(r.get("insrtTmstmp")))));
    }

    static <T> List<T> page(List<T> list, Map<String, String> params) {
        int size = params.get("size") == null ? 10 : Integer.parseInt(params.get("size"));
        int from = params.get("page") == null ? 0 : (Integer.parseInt(params.get("page")) - 1) * size;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }
}
