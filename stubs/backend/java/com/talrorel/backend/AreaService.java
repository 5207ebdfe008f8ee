package com.talrorel.backend;

import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Api family: the area list (AreaApi.AREA_LIST_PATH) from the "areas" table, each area as the app's
 * Province (ggrphyCd, ggrphyLvl, prvnc, city, cnty), in {"resultCode":0,"result":[...]}.
 */
public class AreaService implements HttpHandler {

    private final Store db;

    AreaService(Store db) {
        this.db = db;
    }

    static void register(Store db) {
        Backend.route("api2.learning.example/talrorel_api/api/institution/common/getAreaList", new AreaService(db));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> a : db.rows("areas")) {
            result.add(row("ggrphyCd", String.valueOf(a.get("id")), "ggrphyLvl", a.get("ggrphyLvl"), "prvnc", a.get("prvnc"),
                    "city", a.get("city"), "cnty", a.get("cnty")));
        }
        Backend.json(ex, row("resultCode", 0, "result", result));
    }
}
