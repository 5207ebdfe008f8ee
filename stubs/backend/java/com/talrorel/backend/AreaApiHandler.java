package com.talrorel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Api family, xxjx.common.network.AreaApi: GET /api/institution/common/getAreaList answers the areas
 * of the store as the app's Province records ({"resultCode":0,"result":[{ggrphyCd, ggrphyLvl, prvnc,
 * city, cnty, ...}]}).
 */
public class AreaApiHandler implements HttpHandler {

    public static final String AREA_LIST = "api2.learning.example/talrorel_api/api/institution/common/getAreaList";

    private final Store db;

    public AreaApiHandler(Store db) {
        this.db = db;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        List<Map<String, Object>> areas = new ArrayList<>();
        for (Map<String, Object> row : db.rows("areas")) {
            Map<String, Object> area = new HashMap<>(row);
            area.put("ggrphyCd", String.valueOf(area.remove("id")));
            areas.add(area);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("resultCode", 0);
        body.put("resultMsg", "成功");
        body.put("result", areas);
        Backend.json(ex, body);
    }
}
