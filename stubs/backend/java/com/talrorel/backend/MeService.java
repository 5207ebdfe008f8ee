/*
 * Registers handlers that wrap Api and Legacy answers in the two reply formats. Api paths find the
 * user by the uuid or stdntUuid parameter and turn a thrown Refusal into resultCode 30001, while
 * Legacy paths need a session from Backend.user. Each answer runs while holding the Store's lock
 * and reads or edits its rows in place. Order views and statistics are rebuilt from those rows on
 * every request, and buckets supplies the six calendar periods that all the sheets share.
 */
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in for the "me" tab: orders, wallet, class ratings (Api family, answered
 * {"resultCode":"0","result":...}), statistics and feedback (Legacy family, answered
 * {"errorCode":0,"errorStr":"","results":...}).
 * <p>
 * Tables: "orders" {userId, classId, courseId, enrollPrice (yuan), tn, enrollStatus: 1 unpaid, 2 paid,
 * 3 refund asked; isEvaluate, refundAmt, refundRsn; answered with the course's refundType, and instCreated 1
 * when the course's instId names an institution}, made by FoundService's enroll and paid by its enrollPay (the class page and the order page both call SchoolbagClassApi.payEnroll);
 * the user's "amountBalance" (yuan) on the users row; "statements" {userId, entryType: 1 recharge, 2 withdrawal, 3 class payment,
 * 4 refund; entryDirection: 1 in, 2 out; amount, entryNm}; "recharges" {userId, money, orderInfo, payType,
 * status "unpaid"}; "withdrawals" {userId, withdrawAmount, cardsite, cardName, cardNumber, status 1
 * submitted}; "ratings" {userId, classId, star}; "institutions" {instName, cntctPhone, srvcPhone, intro},
 * a course's "instId" (table "courses"); "feedbacks" {userId, contact, title, description}. The
 * statistics read "timers" {userId, startTm (ms), seconds, success}, "studyPages" and "mistakePages"
 * (userId, insrtTmstmp) of the logged-in student.
 */
class MeService {

    private static final String API = "api2.learning.example/talrorel_api";
    private static final String[] LEGACY = {"www.learning.example/", "test.learning.example/"};
    private static final long DAY = 24 * 3600 * 1000L;

    interface Api {
        Object answer(Map<String, Object> user, Map<String, String> p) throws Refusal;
    }

    interface Legacy {
        Object answer(Map<String, Object> user, Map<String, String> p);
    }

    static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    static void register(final Store db) {
        api("/api/student/order/orderList", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> o : db.where("orders", "userId", user.get("id"))) {
                    Map<String, Object> order = order(db, o);
                    int status = ((Number) order.get("orderStatus")).intValue();
                    String want = p.get("status");
                    if ("1".equals(want) && status / 10 != 1 || "2".equals(want) && status / 10 != 2 || "3".equals(want) && status != 31) {
                        continue;
                    }
                    list.add(order);
                }
                return row("orderList", list);
            }
        });
        api("/api/student/order/orderDetail", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) throws Refusal {
                return row("orderDetail", order(db, own(db, user, p.get("id"))));
            }
        });
        api("/api/student/order/enrollRefund", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) throws Refusal {
                Map<String, Object> o = own(db, user, p.get("id"));
                long amt = num(p.get("amt"));
                if (!eq(o.get("tn"), p.get("tn")) || num(o.get("enrollStatus")) != 2 || amt < 0 || amt > num(o.get("enrollPrice"))) {
                    throw new Refusal("订单不可退款");
                }
                o.put("enrollStatus", 3);
                o.put("refundAmt", amt);
                o.put("refundRsn", p.get("refundRsn"));
                return row();
            }
        });
        api("/api/student/order/instcontact", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) throws Refusal {
                Map<String, Object> course = db.find("courses", p.get("courseId"));
                Map<String, Object> inst = course == null ? null : db.find("institutions", course.get("instId"));
                if (inst == null) {
                    throw new Refusal("机构不存在");
                }
                return row("instContactInfo", inst);
            }
        });
        api("/api/student/netclass/ev", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) throws Refusal {
                long star = num(p.get("star"));
                if (star < 1 || star > 5 || CourseService.enrollment(db, p.get("id"), user.get("id")) == null) {
                    throw new Refusal("不能评价该班级");
                }
                db.insert("ratings", row("userId", user.get("id"), "classId", num(p.get("id")), "star", star));
                for (Map<String, Object> o : db.where("orders", "classId", p.get("id"))) {
                    if (eq(o.get("userId"), user.get("id"))) {
                        o.put("isEvaluate", 1);
                    }
                }
                return row();
            }
        });
        // NetClassApi.getClassDetail: the class and its teacher
        api("/api/student/netclass/class/classDetail", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) throws Refusal {
                Map<String, Object> cls = db.find("classes", p.get("classId"));
                if (cls == null) {
                    throw new Refusal("班级不存在");
                }
                Map<String, Object> t = db.find("users", cls.get("tchrId"));
                return row("classDetail", row("id", cls.get("id"), "avatar", t.get("avatar"), "tchrNm", t.get("nicknm"), "tchrNo", t.get("uuid")));
            }
        });
        api("/api/amt/queryActBalance", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                return row("amountBalance", balance(user));
            }
        });
        // a recharge waits for Alipay, which never pays here: it stays unpaid and the balance unchanged
        api("/api/amt/createOrder", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) throws Refusal {
                double money = money(p.get("money"));
                if (money <= 0) {
                    throw new Refusal("充值金额有误");
                }
                Integer id = db.insert("recharges", row("userId", user.get("id"), "money", money, "payType", p.get("payType"),
                        "orderInfo", p.get("orderInfo"), "status", "unpaid"));
                return row("payInfo", "out_trade_no=\"R" + id + "\"&subject=\"" + p.get("orderInfo") + "\"&total_fee=\"" + money + "\"");
            }
        });
        api("/api/amt/withdrawCash/student", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) throws Refusal {
                double money = money(p.get("money"));
                if (money <= 0 || money > balance(user)) {
                    throw new Refusal("提现金额有误");
                }
                user.put("amountBalance", balance(user) - money);
                db.insert("withdrawals", row("userId", user.get("id"), "withdrawAmount", money, "cardsite", p.get("cardsite"),
                        "cardName", p.get("cardName"), "cardNumber", p.get("cardNumber"), "status", 1, "applyTime", now()));
                statement(db, user, 2, 2, money, "提现");
                return row();
            }
        });
        api("/api/student/wallet/rcptdisburse/wthdrwlist", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> w : db.where("withdrawals", "userId", user.get("id"))) {
                    Map<String, Object> m = new HashMap<>(w);
                    m.put("withdrawId", w.get("id"));
                    list.add(m);
                }
                return row("wthdrwList", list);
            }
        });
        api("/api/student/wallet/rcptdisburse/list", new Api() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> s : db.where("statements", "userId", user.get("id"))) {
                    Map<String, Object> m = new HashMap<>(s);
                    m.put("jrnlId", s.get("id"));
                    list.add(m);
                }
                return row("rcptDisbList", list);
            }
        });

        legacy("api/feedback/add", new Legacy() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                db.insert("feedbacks", row("userId", user.get("id"), "contact", p.get("contact"), "title", p.get("title"),
                        "description", p.get("description")));
                return row();
            }
        });
        legacy("api/timer/my-time-sheet", new Legacy() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                return sheet(timeSheet(db, user, p.get("sheettype")), p.get("sheettype"), 3600);
            }
        });
        legacy("api/timer/avg-time-sheet", new Legacy() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                return sheet(timeSheet(db, null, p.get("sheettype")), p.get("sheettype"), 3600);
            }
        });
        legacy("api/timer/nearest-info", new Legacy() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                long now = System.currentTimeMillis();
                return row("nearestDay", seconds(db, user.get("id"), now - DAY, now),
                        "nearestWeek", seconds(db, user.get("id"), now - 7 * DAY, now),
                        "nearestMonth", seconds(db, user.get("id"), now - 30 * DAY, now));
            }
        });
        legacy("api/timer/success-sheet", new Legacy() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                long[][] b = buckets(p.get("sheettype"));
                long[] rates = new long[b.length];
                for (int i = 0; i < b.length; i++) {
                    int all = 0;
                    int done = 0;
                    for (Map<String, Object> t : db.where("timers", "userId", user.get("id"))) {
                        if (num(t.get("startTm")) >= b[i][0] && num(t.get("startTm")) < b[i][1]) {
                            all++;
                            done += Boolean.TRUE.equals(t.get("success")) ? 1 : 0;
                        }
                    }
                    rates[i] = all == 0 ? 0 : 100 * done / all;
                }
                Map<String, Object> sheet = sheet(rates, p.get("sheettype"), 20);
                sheet.put("y", Arrays.asList(0, 20, 40, 60, 80, 100));
                return sheet;
            }
        });
        legacy("api/timer/beat-result", new Legacy() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                long now = System.currentTimeMillis();
                long mine = seconds(db, user.get("id"), now - 30 * DAY, now);
                Set<Object> others = new HashSet<>();
                int beaten = 0;
                for (Map<String, Object> u : db.rows("users")) {
                    if ("STUDENT".equals(u.get("appSrc")) && !eq(u.get("id"), user.get("id"))) {
                        others.add(u.get("id"));
                        beaten += seconds(db, u.get("id"), now - 30 * DAY, now) < mine ? 1 : 0;
                    }
                }
                return row("beatDescription", "近30天学习时长超过了" + (others.isEmpty() ? 0 : 100 * beaten / others.size()) + "%的同学");
            }
        });
        legacy("api/mistake/page-sheet", new Legacy() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                return sheet(counts(db, "mistakePages", user, p.get("sheettype")), p.get("sheettype"), 5);
            }
        });
        legacy("api/study/page-sheet", new Legacy() {
            public Object answer(Map<String, Object> user, Map<String, String> p) {
                return sheet(counts(db, "studyPages", user, p.get("sheettype")), p.get("sheettype"), 5);
            }
        });
    }

    // ---------------------------------------------------------------- routes

    /** An Api path; the user is the one the uuid names (instcontact needs none). */
    private static void api(final String path, final Api api) {
        Backend.route(API + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = Backend.params(ex);
                String uuid = p.containsKey("uuid") ? p.get("uuid") : p.get("stdntUuid");
                Store db = Backend.store();
                Object answer;
                synchronized (db) {
                    Map<String, Object> user = uuid == null ? null : db.find("users", "uuid", uuid);
                    try {
                        if (user == null && !path.endsWith("/instcontact")) {
                            throw new Refusal("用户不存在");
                        }
                        answer = row("resultCode", "0", "resultMsg", "成功", "result", api.answer(user, p));
                    } catch (Refusal e) {
                        answer = row("resultCode", "30001", "resultMsg", e.getMessage());
                    }
                }
                Backend.json(ex, answer);
            }
        });
    }

    private static void legacy(String path, final Legacy legacy) {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = Backend.params(ex);
                Map<String, Object> user = Backend.user(ex, p);
                Object answer;
                synchronized (Backend.store()) {
                    answer = user == null ? row("errorCode", 1, "errorStr", "请先登录")
                            : row("errorCode", 0, "errorStr", "", "extraInfo", new ArrayList<>(), "results", legacy.answer(user, p));
                }
                Backend.json(ex, answer);
            }
        };
        for (String host : LEGACY) {
            Backend.route(host + path, handler);
        }
    }

    // ---------------------------------------------------------------- orders and wallet

    private static Map<String, Object> own(Store db, Map<String, Object> user, Object id) throws Refusal {
        Map<String, Object> o = db.find("orders", id);
        if (o == null || !eq(o.get("userId"), user.get("id"))) {
            throw new Refusal("订单不存在");
        }
        return o;
    }

    /** The order row in the shape of the app's OrderData, its class, teacher, periods and its course's refund type and institution joined in. */
    private static Map<String, Object> order(Store db, Map<String, Object> o) {
        Map<String, Object> cls = db.find("classes", o.get("classId"));
        Map<String, Object> course = db.find("courses", o.get("courseId"));
        Map<String, Object> m = new HashMap<>(o);
        if (cls != null) {
            Map<String, Object> t = db.find("users", cls.get("tchrId"));
            m.put("classNm", cls.get("classNm"));
            m.put("sbjct", cls.get("sbjct"));
            m.put("grade", cls.get("grade"));
            m.put("tchrNm", t == null ? "" : t.get("nicknm"));
            m.put("area", t == null ? null : t.get("ggrphyCd"));
        }
        m.put("courseNm", course != null ? course.get("courseNm") : m.get("classNm"));
        m.put("refundType", course != null ? course.get("refundType") : 0);
        m.put("instCreated", course != null && db.find("institutions", course.get("instId")) != null ? 1 : 0);
        m.put("fee", String.valueOf(o.get("enrollPrice")));
        m.put("realPrice", o.get("enrollPrice"));
        long now = System.currentTimeMillis();
        List<Object> periods = new ArrayList<>();
        long first = Long.MAX_VALUE;
        long last = 0;
        for (Map<String, Object> p : db.where("periods", "classId", o.get("classId"))) {
            long start = num(p.get("periodStartTm"));
            long end = num(p.get("periodEndTm"));
            first = Math.min(first, start);
            last = Math.max(last, end);
            String ck = StdntService.checkin(db, p.get("id"), o.get("userId")) != null ? "CHECKED_IN"
                    : start <= now && now < end ? "PENDING_CHECKIN" : "CANT_CHECKIN";
            periods.add(0, row("perSeq", p.get("periodSeq"), "ckStatus", ck, "model", row("id", p.get("id"), "classId", p.get("classId"),
                    "startTm", start, "endTm", end, "cmmnt", p.get("periodCmmnt"))));
        }
        m.put("classPeriods", periods);
        int classStatus = now < first ? 2 : now < last ? 3 : 4;
        m.put("classStatus", classStatus);
        long enroll = num(o.get("enrollStatus"));
        m.put("orderStatus", enroll == 1 ? 20 : enroll == 3 ? 42 : num(o.get("isEvaluate")) == 1 ? 32 : classStatus == 2 ? 12 : 31);
        return m;
    }

    static double balance(Map<String, Object> user) {
        return user.get("amountBalance") == null ? 0 : ((Number) user.get("amountBalance")).doubleValue();
    }

    private static double money(String s) throws Refusal {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw new Refusal("金额有误");
        }
    }

    static void statement(Store db, Map<String, Object> user, int type, int direction, double amount, String name) {
        db.insert("statements", row("userId", user.get("id"), "entryType", type, "entryDirection", direction,
                "amount", amount, "entryNm", name, "entryTime", now()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    // ---------------------------------------------------------------- statistics

    /** Six periods (days, weeks or months by the sheet type) up to now, oldest first: {from, to} in ms. */
    private static long[][] buckets(String sheetType) {
        int field = "theseweeks".equals(sheetType) ? Calendar.WEEK_OF_YEAR : "thesemonths".equals(sheetType) ? Calendar.MONTH : Calendar.DAY_OF_YEAR;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (field == Calendar.WEEK_OF_YEAR) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        long[][] b = new long[6][2];
        c.add(field, -5);
        for (int i = 0; i < 6; i++) {
            b[i][0] = c.getTimeInMillis();
            c.add(field, 1);
            b[i][1] = c.getTimeInMillis();
        }
        return b;
    }

    /** Seconds of study per period: the student's, or (user null) the mean over the students who studied. */
    private static long[] timeSheet(Store db, Map<String, Object> user, String sheetType) {
        long[][] b = buckets(sheetType);
        long[] ret = new long[b.length];
        for (int i = 0; i < b.length; i++) {
            long sum = 0;
            Set<Object> who = new HashSet<>();
            for (Map<String, Object> t : db.rows("timers")) {
                if ((user == null || eq(t.get("userId"), user.get("id"))) && num(t.get("startTm")) >= b[i][0] && num(t.get("startTm")) < b[i][1]) {
                    sum += num(t.get("seconds"));
                    who.add(t.get("userId"));
                }
            }
            ret[i] = who.isEmpty() ? 0 : sum / who.size();
        }
        return ret;
    }

    private static int seconds(Store db, Object userId, long from, long to) {
        int sum = 0;
        for (Map<String, Object> t : db.where("timers", "userId", userId)) {
            if (num(t.get("startTm")) >= from && num(t.get("startTm")) < to) {
                sum += num(t.get("seconds"));
            }
        }
        return sum;
    }

    private static long[] counts(Store db, String table, Map<String, Object> user, String sheetType) {
        long[][] b = buckets(sheetType);
        long[] ret = new long[b.length];
        for (Map<String, Object> r : db.where(table, "userId", user.get("id"))) {
            for (int i = 0; i < b.length; i++) {
                if (num(r.get("insrtTmstmp")) >= b[i][0] && num(r.get("insrtTmstmp")) < b[i][1]) {
                    ret[i]++;
                }
            }
        }
        return ret;
    }

    /** {x: [{stringX, sheetNum}], y: six axis marks from 0, the last the top (a multiple of step above the largest value)}. */
    private static Map<String, Object> sheet(long[] values, String sheetType, long step) {
        long[][] b = buckets(sheetType);
        String pattern = "thesemonths".equals(sheetType) ? "yyyy-MM" : "MM-dd";
        List<Object> x = new ArrayList<>();
        long max = 0;
        for (int i = 0; i < values.length; i++) {
            x.add(row("stringX", new SimpleDateFormat(pattern).format(new Date(b[i][0])), "sheetNum", values[i]));
            max = Math.max(max, values[i]);
        }
        long top = Math.max(step, (max + step - 1) / step * step);
        List<Object> y = new ArrayList<>();
        for (int i = 0; i <= 5; i++) {
            y.add(top * i / 5);
        }
        return row("x", x, "y", y);
    }
}
