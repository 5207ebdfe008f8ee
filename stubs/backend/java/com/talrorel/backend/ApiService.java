package com.talrorel.backend;

import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, Api family (the app's xxjx.common.network.*Api clients on
 * http://api2.learning.example/talrorel_api): the paths they call, answered from the {@link Store} as
 * {"resultCode":"0","result":...}.
 */
class ApiService {

    private static final String BASE = "api2.learning.example/talrorel_api";

    static void add(final Store db) {
        // AreaApi.getAreaList: the areas as the app's Province records
        Backend.route(BASE + "/api/institution/common/getAreaList", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                List<Map<String, Object>> areas = new ArrayList<>();
                for (Map<String, Object> r : db.rows("areas")) {
                    Map<String, Object> area = new HashMap<>(r);
                    area.put("ggrphyCd", String.valueOf(area.remove("id")));
                    areas.add(area);
                }
                Backend.json(ex, row("resultCode", "0", "resultMsg", "成功", "result", areas));
            }
        });
        // NetClassApi.getStudentList: the members of a class
        Backend.route(BASE + "/api/teacher/netCls/stdnt/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                List<Map<String, Object>> members = new ArrayList<>();
                for (Map<String, Object> e : db.where("enrollments", "classId", Backend.params(ex).get("classId"))) {
                    Map<String, Object> u = db.find("users", e.get("userId"));
                    members.add(row("nickName", e.get("nickNm"), "stdntUuid", u.get("uuid"), "stdntId", u.get("id"), "avatar", u.get("avatar")));
                }
                Backend.json(ex, row("resultCode", "0", "result", row("stdntList", members)));
            }
        });
    }
}
