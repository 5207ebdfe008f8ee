package com.talrorel.backend;

import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * v1's Legacy paths (vender.constants.Constant): the pay records of v1's recharge details
 * (api/paylog/list: the logged-in user's "recharges" {userId, money, status "paid"/"unpaid",
 * createTime}, the rows MeService's recharge makes included, pages of "size").
 * Answers are {errorCode, errorStr, results}.
 */
public class V1Service implements HttpHandler {

    private final Store db;

    V1Service(Store db) {
        this.db = db;
    }

    static void register(Store db) {
        V1Service service = new V1Service(db);
        for (String host : new String[]{"www.learning.example/", "test.learning.example/"}) {
            Backend.route(host + "api/paylog/list", service);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = Backend.params(ex);
        Map<String, Object> me = Backend.user(ex, params);
        if (me == null) {
            Backend.json(ex, row("errorCode", 2, "errorStr", "请先登录"));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : db.where("recharges", "userId", me.get("id"))) {
            Object time = r.get("createTime") != null ? r.get("createTime")
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Number) r.get("insrtTmstmp")).longValue()));
            list.add(row("id", r.get("id"), "money", r.get("money"),
                    "payStatusLocal", "paid".equals(r.get("status")) ? "已支付" : "未支付", "createTime", time));
        }
        Backend.json(ex, row("errorCode", 0, "errorStr", "", "results", CircleService.page(list, params)));
    }
}
