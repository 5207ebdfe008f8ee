package com.talrorel.backend;

import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v2's Legacy paths (vender.constants.Constant): completing the profile after registration
 * (api/student/update-and-user: the session's user takes the fields sent, answered as the v2 user
 * with its genreLocalModel; its gold is the user's balance), the user's own details (api/my/detail, the same v2 user) and the school list (api/school/list: keyword in the name, schools of
 * the area aroundofareaid, pages). Answers are {errorCode, errorStr, results}.
 */
public class V2Service implements HttpHandler {

    private final Store db;

    V2Service(Store db) {
        this.db = db;
    }

    static void register(Store db) {
        V2Service service = new V2Service(db);
        for (String host : new String[]{"www.learning.example/", "test.learning.example/"}) {
            Backend.route(host + "api/student/update-and-user", service);
            Backend.route(host + "api/school/list", service);
            Backend.route(host + "api/my/detail", service);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = Backend.params(ex);
        if (ex.getRequestURI().getPath().endsWith("/school/list")) {
            String keyword = params.get("keyword") == null ? "" : params.get("keyword");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : db.rows("schools")) {
                if (String.valueOf(s.get("schoolNm")).contains(keyword)
                        && (params.get("aroundofareaid") == null || params.get("aroundofareaid").equals(String.valueOf(s.get("ggrphyCd"))))) {
                    list.add(row("id", s.get("id"), "name", s.get("schoolNm")));
                }
            }
            int size = params.get("size") == null ? 20 : Integer.parseInt(params.get("size"));
            int from = params.get("page") == null ? 0 : (Integer.parseInt(params.get("page")) - 1) * size;
            Backend.json(ex, row("errorCode", 0, "errorStr", "",
                    "results", new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())))));
            return;
        }
        Map<String, Object> me = Backend.user(ex, params);
        if (me == null) {
            Backend.json(ex, row("errorCode", 2, "errorStr", "请先登录"));
            return;
        }
        if (ex.getRequestURI().getPath().endsWith("/my/detail")) {
            Backend.json(ex, row("errorCode", 0, "errorStr", "", "results", v2User(me)));
            return;
        }
        Map<String, Object> school = params.get("schoolid") == null ? null : db.find("schools", params.get("schoolid"));
        if (params.get("schoolid") != null && school == null) {
            Backend.json(ex, row("errorCode", 1, "errorStr", "学校不存在"));
            return;
        }
        synchronized (db) {
            put(me, "nicknm", params.get("nickname"));
            put(me, "stdntNo", params.get("studentno"));
            put(me, "indvdlSgntr", params.get("feeling"));
            put(me, "birthday", params.get("birthday"));
            put(me, "ggrphyCd", params.get("currentareaid"));
            put(me, "avatar", params.get("avatar"));
            put(me, "gndr", "1".equals(params.get("sex")) ? "MALE" : "2".equals(params.get("sex")) ? "FEMALE" : null);
            put(me, "stdntClass", params.get("studentclass") == null ? null : Integer.valueOf(params.get("studentclass")));
            if (school != null) {
                me.put("schoolId", school.get("id"));
                me.put("schoolNm", school.get("schoolNm"));
            }
        }
        Backend.json(ex, row("errorCode", 0, "errorStr", "", "results", v2User(me)));
    }

    /** The user as v2 reads it: the account fields, the profile and its genreLocalModel (student number, area, school, grade). */
    private Map<String, Object> v2User(Map<String, Object> me) {
        Map<String, Object> area = db.find("areas", me.get("ggrphyCd"));
        return row("id", me.get("id"), "telephoneLocal", me.get("mobile"),
                "username", me.get("mobile"), "usernameLocal", me.get("mobile"), "nickname", me.get("nicknm"), "nicknameLocal", me.get("nicknm"),
                "gold", MeService.balance(me), "genre", 11, "genreLocal", "学生", "level", 1, "avatar", me.get("avatar") == null ? "" : me.get("avatar"),
                "avatarLocal", me.get("avatar") == null ? "" : me.get("avatar"), "feeling", me.get("indvdlSgntr"), "birthday", me.get("birthday"),
                "sex", "MALE".equals(me.get("gndr")) ? 1 : "FEMALE".equals(me.get("gndr")) ? 2 : 0,
                "lastLoginTime", "", "createTime", "", "modifyTime", "",
                "genreLocalModel", row("studentNO", me.get("stdntNo"), "schoolIDLocalName", me.get("schoolNm"), "currentAreaID", me.get("ggrphyCd"),
                        "currentAreaIDLocalName", area == null ? "" : area.get("ggrphyNm"), "studentClass", me.get("stdntClass")));
    }

    private static void put(Map<String, Object> user, String key, Object value) {
        if (value != null) {
            user.put(key, value);
        }
    }
}
