/*
 * Serves the home, timer, settings, tips, notice and logout paths from the in-memory Store under
 * both legacy hosts, plus two Api paths, and serves fixed bytes for the ad and upgrade URLs named
 * in the seed. handle answers files.example requests and the two Api paths before any session
 * check. Every other path needs a user from Backend.user and runs while holding the Store's lock,
 * which is also where the per-user device record and settings rows are first created.
 */
package com.talrorel.backend;

import static com.talrorel.backend.Store.eq;
import static com.talrorel.backend.Store.num;
import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backend stand-in for the start and the home shell (HomeActivity), the study timer and the settings
 * screens: the IM token per user (Api family), the device record and the settings per user, the
 * timers (the rows MeService's statistics read: startTm, seconds studied, success), tips and tricks, the system notices (seed table "systemNotices") and logout (Legacy family,
 * answered {"errorCode":0,"errorStr":"","results":...}; without a session errorCode 2), and the files
 * of files.example that the seed's ad and upgrade entries name (the ad picture, the upgrade package).
 */
class HomeService implements HttpHandler {

    private static final String LEGACY = "www.learning.example/api/";
    private static final String API = "api2.learning.example/talrorel_api/api/";
    /** A 1x1 PNG: the start-up ad's picture. */
    static final byte[] AD_PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final Store db;

    private HomeService(Store db) {
        this.db = db;
    }

    static void register(Store db) {
        HomeService service = new HomeService(db);
        for (String path : new String[]{"my/device", "device/update", "my/setting", "my/setting-save", "my/last-timer",
                "timer/add", "timer/stop", "timer/confirm", "trick/add", "tips/list", "tips/add", "user/logout",
                "system/notification-list", "system/notification-detail"}) {
            Backend.route(LEGACY + path, service);
            Backend.route("test.learning.example/api/" + path, service);
        }
        Backend.route(API + "rong/getToken", service);
        Backend.route(API + "student/schoolbag/tips/doDelTips", service);
        // the seed's ad pictures and upgrade packages (other files of files.example are other parts')
        for (Map<String, Object> ad : db.rows("ads")) {
            Backend.route(String.valueOf(ad.get("adPctrUrl")).replaceFirst("^https?://", ""), service);
        }
        for (Map<String, Object> up : db.rows("upgrades")) {
            Backend.route(String.valueOf(up.get("url")).replaceFirst("^https?://", ""), service);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        if ("files.example".equals(host)) {
            file(ex, path);
            return;
        }
        Map<String, String> p = Backend.params(ex);
        if (path.endsWith("/rong/getToken")) {
            imToken(ex, p);
            return;
        }
        if (path.endsWith("/tips/doDelTips")) {
            deleteTip(ex, p);
            return;
        }
        Map<String, Object> me = Backend.user(ex, p);
        if (me == null) {
            fail(ex, 2, "请先登录");
            return;
        }
        Object uid = me.get("id");
        String op = path.substring(path.indexOf("/api/") + 5);
        synchronized (db) {
            switch (op) {
                case "my/device":
                    ok(ex, device(uid));
                    break;
                case "device/update":
                    deviceUpdate(ex, uid, p);
                    break;
                case "my/setting":
                    ok(ex, settings(uid));
                    break;
                case "my/setting-save":
                    settingSave(ex, uid, p);
                    break;
                case "my/last-timer":
                    ok(ex, lastTimer(uid));
                    break;
                case "timer/add":
                    timerAdd(ex, uid, p);
                    break;
                case "timer/stop":
                    timerStop(ex, uid, p);
                    break;
                case "timer/confirm":
                    timerConfirm(ex, uid, p);
                    break;
                case "trick/add":
                    ok(ex, row("id", db.insert("tricks", row("userId", uid, "trickType", p.get("tricktype")))));
                    break;
                case "tips/list":
                    ok(ex, db.where("tips", "userId", uid));
                    break;
                case "tips/add":
                    tipsAdd(ex, uid, p);
                    break;
                case "user/logout":
                    db.close(ex.getRequestHeaders().getFirst(com.talrorel.sdk.utils.SecurityUtil.HEADER_TOKEN));
                    ok(ex, row("userId", uid));
                    break;
                case "system/notification-list":
                    notices(ex, p);
                    break;
                default:
                    Map<String, Object> notice = db.find("systemNotices", p.get("id"));
                    if (notice == null) {
                        fail(ex, 1, "通知不存在");
                    } else {
                        ok(ex, notice);
                    }
            }
        }
    }

    // ---------------------------------------------------------------- IM token, files

    /** The IM token of the user (the Api client sends the session's vendor user id), made once. */
    private void imToken(HttpExchange ex, Map<String, String> p) throws IOException {
        Map<String, Object> user = db.find("users", p.get("userId"));
        if (user == null) {
            Backend.json(ex, row("resultCode", "20003", "resultMsg", "用户不存在"));
            return;
        }
        Map<String, Object> token = db.find("imTokens", "userId", user.get("id"));
        if (token == null) {
            token = row("userId", user.get("id"), "token", UUID.randomUUID().toString());
            db.insert("imTokens", token);
        }
        Backend.json(ex, row("resultCode", "0", "resultMsg", "成功", "result", row("userId", user.get("id"), "token", token.get("token"))));
    }

    private void file(HttpExchange ex, String path) throws IOException {
        for (Map<String, Object> ad : db.rows("ads")) {
            if (String.valueOf(ad.get("adPctrUrl")).endsWith("files.example" + path)) {
                Backend.send(ex, 200, "image/png", AD_PICTURE);
                return;
            }
        }
        for (Map<String, Object> up : db.rows("upgrades")) {
            if (String.valueOf(up.get("url")).endsWith("files.example" + path)) {
                Backend.send(ex, 200, "application/vnd.android.package-archive", apk(String.valueOf(up.get("ver"))));
                return;
            }
        }
        Backend.send(ex, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** The upgrade package: a zip naming its version. */
    static byte[] apk(String ver) throws IOException {
        // The zip holds only version.txt, so the bytes sent with the Android package type are not
        // an installable package, which needs a manifest and compiled code and must be signed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(ver.getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- device record, settings

    private Map<String, Object> device(Object uid) {
        Map<String, Object> device = db.find("deviceRecords", "userId", uid);
        if (device == null) {
            device = row("userId", uid, "isSound", 1, "isShake", 1, "denyPushTypesLocal", new ArrayList<String>());
            db.insert("deviceRecords", device);
        }
        return device;
    }

    private void deviceUpdate(HttpExchange ex, Object uid, Map<String, String> p) throws IOException {
        Map<String, Object> device = device(uid);
        if (p.containsKey("devicetoken")) {
            device.put("deviceToken", p.get("devicetoken"));
        }
        if (p.containsKey("deviceinfo")) {
            device.put("deviceInfo", p.get("deviceinfo"));
        }
        for (String[] k : new String[][]{{"issound", "isSound"}, {"isshake", "isShake"}}) {
            if (p.containsKey(k[0])) {
                if (!p.get(k[0]).matches("[01]")) {
                    fail(ex, 1, "参数错误");
                    return;
                }
                device.put(k[1], Integer.parseInt(p.get(k[0])));
            }
        }
        if (p.containsKey("denypushtypes")) {
            List<String> types = new ArrayList<>();
            for (String t : p.get("denypushtypes").split(",")) {
                if (!t.isEmpty()) {
                    types.add(t);
                }
            }
            device.put("denyPushTypesLocal", types);
        }
        ok(ex, device);
    }

    private Map<String, Object> settings(Object uid) {
        Map<String, Object> s = db.find("timerSettings", "userId", uid);
        if (s == null) {
            s = row("userId", uid, "soundInSelfStudy", 1, "shakeInSelfStudy", 1, "superviseTypeInSelfStudy", 21,
                    "tipsInfo", null, "moniUserIDLocal", null);
            db.insert("timerSettings", s);
        }
        return s;
    }

    private void settingSave(HttpExchange ex, Object uid, Map<String, String> p) throws IOException {
        Map<String, Object> s = settings(uid);
        String[][] keys = {{"soundinselfstudy", "soundInSelfStudy", "[01]"}, {"shakeinselfstudy", "shakeInSelfStudy", "[01]"},
                {"supervisetypeinselfstudy", "superviseTypeInSelfStudy", "11|21|31"}};
        for (String[] k : keys) {
            if (p.containsKey(k[0]) && !p.get(k[0]).matches(k[2])) {
                fail(ex, 1, "参数错误");
                return;
            }
        }
        for (String[] k : keys) {
            if (p.containsKey(k[0])) {
                s.put(k[1], Integer.parseInt(p.get(k[0])));
            }
        }
        if (p.containsKey("tipsinfo")) {
            s.put("tipsInfo", p.get("tipsinfo"));
        }
        if (p.containsKey("moniuserid")) {
            Map<String, Object> moni = db.find("users", p.get("moniuserid"));
            if (moni == null) {
                fail(ex, 1, "账号不存在");
                return;
            }
            s.put("moniUserIDLocal", row("id", moni.get("id"), "nicknameLocal", moni.get("nicknm")));
        }
        ok(ex, s);
    }

    // ---------------------------------------------------------------- timers, tips

    /** The user's running timer (status 0, or 3 waiting for the sign-in), or null. */
    private Map<String, Object> running(Object uid) {
        for (Map<String, Object> t : db.where("timers", "userId", uid)) {
            if (Arrays.asList(0L, 3L).contains(num(t.get("timerStatus")))) {
                return t;
            }
        }
        return null;
    }

    /**
     * The latest timer with its remaining time: seconds for the countdown types 11 and 21 (negative when
     * over), else the minutes run so far; an empty map when the user never ran one.
     */
    private Map<String, Object> lastTimer(Object uid) {
        List<Map<String, Object>> timers = db.where("timers", "userId", uid);
        if (timers.isEmpty()) {
            return row();
        }
        Map<String, Object> t = row();
        t.putAll(timers.get(0));
        long seconds = (System.currentTimeMillis() - num(t.get("startTm"))) / 1000;
        long type = num(t.get("timerType"));
        t.put("timeLongRemain", type == 11 || type == 21 ? num(t.get("timeLongSeconds")) - seconds : seconds / 60);
        return t;
    }

    private void timerAdd(HttpExchange ex, Object uid, Map<String, String> p) throws IOException {
        String type = p.get("timertype");
        String seconds = p.get("timelong");
        if (type == null || !type.matches("11|21|31") || seconds == null || !seconds.matches("\\d+")) {
            fail(ex, 1, "参数错误");
        } else if (running(uid) != null) {
            fail(ex, 1, "已有进行中的计时");
        } else {
            Integer id = db.insert("timers", row("userId", uid, "timerType", Integer.parseInt(type),
                    "timeLongSeconds", Long.parseLong(seconds), "timeLong", Long.parseLong(seconds) / 60,
                    "startTm", System.currentTimeMillis(), "seconds", 0, "success", false, "timerStatus", 0));
            ok(ex, row("id", id));
        }
    }

    /** Ends the running timer: status 1 when it succeeded, 2 when not. */
    private void timerStop(HttpExchange ex, Object uid, Map<String, String> p) throws IOException {
        Map<String, Object> t = running(uid);
        if (t == null) {
            fail(ex, 1, "没有进行中的计时");
        } else {
            t.put("timerStatus", "1".equals(p.get("issuccess")) ? 1 : 2);
            t.put("success", "1".equals(p.get("issuccess")));
            t.put("seconds", (System.currentTimeMillis() - num(t.get("startTm"))) / 1000);
            ok(ex, t);
        }
    }

    private void timerConfirm(HttpExchange ex, Object uid, Map<String, String> p) throws IOException {
        Map<String, Object> t = db.find("timers", p.get("id"));
        if (t == null || !eq(t.get("userId"), uid) || num(t.get("timerStatus")) != 3) {
            fail(ex, 1, "没有待签到的计时");
        } else {
            t.put("timerStatus", 0);
            ok(ex, t);
        }
    }

    private void tipsAdd(HttpExchange ex, Object uid, Map<String, String> p) throws IOException {
        String info = p.get("tipsinfo");
        if (info == null || info.trim().isEmpty()) {
            fail(ex, 1, "提示语不能为空");
        } else if (db.where("tips", "userId", uid).size() >= 9) {
            fail(ex, 1, "提示语最多9条");
        } else {
            ok(ex, row("id", db.insert("tips", row("userId", uid, "tipsInfo", info))));
        }
    }

    /**
     * Api family: deletes the tip (tipsId) of the student (stdntUuid); userId is sent when the tip is the
     * one in use, which then is cleared from the settings too.
     */
    private void deleteTip(HttpExchange ex, Map<String, String> p) throws IOException {
        synchronized (db) {
            Map<String, Object> user = db.find("users", "uuid", p.get("stdntUuid"));
            Map<String, Object> tip = db.find("tips", p.get("tipsId"));
            if (user == null || tip == null || !eq(tip.get("userId"), user.get("id"))) {
                Backend.json(ex, row("resultCode", "30001", "resultMsg", "记录不存在"));
                return;
            }
            db.delete("tips", tip);
            if (eq(p.get("userId"), user.get("id"))) {
                settings(user.get("id")).put("tipsInfo", null);
            }
            Backend.json(ex, row("resultCode", "0", "resultMsg", "成功", "result", row("id", tip.get("id"))));
        }
    }

    // ---------------------------------------------------------------- system notices

    /** The notices for the client (clientinfo), newest first, a page of size. */
    private void notices(HttpExchange ex, Map<String, String> p) throws IOException {
        int page = Math.max(1, (int) num(p.containsKey("page") ? p.get("page") : "1"));
        int size = Math.max(1, (int) num(p.containsKey("size") ? p.get("size") : "10"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> n : db.where("systemNotices", null, null)) {
            if (n.get("clientinfo") == null || eq(n.get("clientinfo"), p.get("clientinfo"))) {
                all.add(n);
            }
        }
        int from = Math.min(all.size(), (page - 1) * size);
        ok(ex, all.subList(from, Math.min(all.size(), from + size)));
    }

    private static void ok(HttpExchange ex, Object results) throws IOException {
        Backend.json(ex, row("errorCode", 0, "errorStr", "", "results", results));
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        Backend.json(ex, row("errorCode", code, "errorStr", msg));
    }
}
