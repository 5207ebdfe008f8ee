package com.talrorel.backend;

import com.sun.net.httpserver.Headers;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.utils.SecurityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * State of the backend stand-in, in memory: tables of rows (each row a map with an "id"), seeded
 * from seed.json beside this class, plus the issued handshake greetings and the open sessions.
 */
public class Store {

    public static final ObjectMapper OM = new ObjectMapper();

    static {
        OM.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
        OM.disable(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS);
    }

    public final long started = System.currentTimeMillis();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final Map<String, List<String>> grades;
    final Map<String, Object> config;
    private final Set<String> greetings = new LinkedHashSet<>();
    private final Map<String, Session> sessions = new HashMap<>();

    @SuppressWarnings("unchecked")
    Store() throws IOException {
        Map<String, Object> seed = OM.readValue(Store.class.getResourceAsStream("seed.json"), Map.class);
        grades = (Map<String, List<String>>) seed.remove("grades");
        config = (Map<String, Object>) seed.remove("config");
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            tables.put(e.getKey(), new ArrayList<>((List<Map<String, Object>>) e.getValue()));
        }
        for (List<Map<String, Object>> rows : tables.values()) {
            for (Map<String, Object> row : rows) {
                if (!row.containsKey("insrtTmstmp")) {
                    row.put("insrtTmstmp", started);
                }
            }
        }
        for (Map<String, Object> u : rows("users")) {
            u.put("pwdMd5", SecurityUtil.md5Hex((String) u.remove("password")));
        }
        for (Map<String, Object> p : rows("periods")) {
            long start = started + 60000L * num(p.remove("start"));
            p.put("periodStartTm", start);
            p.put("periodEndTm", start + 60000L * num(p.get("minutes")));
        }
    }

    // ---------------------------------------------------------------- tables

    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    public synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : rows(table)) {
            if (eq(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    public Map<String, Object> find(String table, Object id) {
        return find(table, "id", id);
    }

    /** The rows whose key holds the value, newest (highest id) first. */
    public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> ret = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (value == null || eq(row.get(key), value)) {
                ret.add(row);
            }
        }
        Collections.sort(ret, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b.get("id")), num(a.get("id")));
            }
        });
        return ret;
    }

    /** The row of the table with this id, or a business error when there is none. */
    Map<String, Object> need(String table, Object id) {
        Map<String, Object> row = find(table, id);
        if (row == null) {
            throw bus("30001", "记录不存在", table + " " + id);
        }
        return row;
    }

    /** Adds the row under the next free id, stamped with the time, and returns the id. */
    synchronized Integer insert(String table, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : rows(table)) {
            max = Math.max(max, num(r.get("id")));
        }
        Integer id = (int) max + 1;
        row.put("id", id);
        row.put("insrtTmstmp", System.currentTimeMillis());
        rows(table).add(row);
        return id;
    }

    synchronized int delete(String table, Map<String, Object> row) {
        return row != null && rows(table).remove(row) ? 1 : 0;
    }

    /** The page of rows (newest first) that a PageRequest's action, startId and length ask for. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Integer action, Integer startId, Integer length) {
        List<Map<String, Object>> ret = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            long id = num(row.get("id"));
            if (action == 0 || action == 1 && id > startId || action == 2 && id < startId) {
                ret.add(row);
            }
        }
        return action == 0 || ret.size() <= length ? ret : ret.subList(0, length);
    }

    /** The row as the given response class; the row's id goes under idName. */
    static <T> T as(Map<String, Object> row, String idName, Class<T> clz) {
        Map<String, Object> m = new HashMap<>(row);
        m.put(idName, row.get("id"));
        return OM.convertValue(m, clz);
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Copies the request's non-null simple fields into the row. */
    @SuppressWarnings("unchecked")
    static void update(Map<String, Object> row, Object request) {
        for (Map.Entry<String, Object> e : ((Map<String, Object>) OM.convertValue(request, Map.class)).entrySet()) {
            if (e.getValue() != null && !(e.getValue() instanceof Map) && !e.getKey().matches("id|uuid")) {
                row.put(e.getKey(), e.getValue());
            }
        }
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    static long num(Object o) {
        return o == null ? 0 : Long.parseLong(o.toString());
    }

    static BusException bus(String code, String msg, String debug) {
        return new BusException(code, msg, debug);
    }

    // ---------------------------------------------------------------- accounts and sessions

    synchronized String greet() {
        String serverGreeting = SecurityUtil.genClientGreeting();
        greetings.add(serverGreeting);
        return serverGreeting;
    }

    /**
     * Finds the issued greeting that the handshake code was encrypted with, uses it up and returns
     * the session key and the decrypted secret (null when none is given).
     */
    synchronized String[] unwrap(String handshakeCode, String secret) {
        for (Iterator<String> it = greetings.iterator(); it.hasNext() && handshakeCode != null; ) {
            String greeting = it.next();
            try {
                String key = SecurityUtil.decrypt(greeting, handshakeCode);
                if (key.matches("\\p{Graph}+")) {
                    it.remove();
                    return new String[]{key, secret == null ? null : SecurityUtil.decrypt(greeting, secret)};
                }
            } catch (IllegalArgumentException e) {
                // not this greeting
            }
        }
        throw bus("20001", "握手已失效，请重试", null);
    }

    /** Opens a session for the user, keeping the session key; the answer carries no key. */
    synchronized Session open(Map<String, Object> user, AppSrc appSrc, String sessionKey) {
        Session kept = new Session();
        kept.setToken(SecurityUtil.genSessionKey());
        kept.setUuid((String) user.get("uuid"));
        kept.setUserId((Integer) user.get("id"));
        kept.setVendorUserId((Integer) user.get("id"));
        kept.setAppSrc(appSrc);
        kept.setMd5key(sessionKey);
        sessions.put(kept.getToken(), kept);
        Session ret = OM.convertValue(kept, Session.class);
        ret.setMd5key(null);
        return ret;
    }

    public synchronized Session session(String token) {
        return sessions.get(token);
    }

    synchronized void close(String token) {
        sessions.remove(token);
    }

    /** The session of a request in a session: a known token and a sign made with its key. */
    Session check(Headers h, String path, Map<String, String> params) {
        Session s = session(h.getFirst(SecurityUtil.HEADER_TOKEN));
        if (s == null) {
            throw bus("20006", "未登录或登录已失效", null);
        }
        String sign = SecurityUtil.sign(path, params, h.getFirst(SecurityUtil.HEADER_TIMESTAMP), h.getFirst(SecurityUtil.HEADER_NONCE), s.getMd5key());
        if (!sign.equalsIgnoreCase(h.getFirst(SecurityUtil.HEADER_SIGN))) {
            throw bus("20008", "签名错误", null);
        }
        return s;
    }

    Map<String, Object> me(TalrorelRequest request) {
        return find("users", request.getSession().getUserId());
    }

    Map<String, Object> user(String mobile) {
        Map<String, Object> u = find("users", "mobile", mobile);
        if (u == null) {
            throw bus("20003", "该手机号未注册", mobile);
        }
        return u;
    }

    /** The code last sent to the mobile (SMS is kept here, nothing is sent). */
    public synchronized String lastSmsCode(String mobile) {
        for (Map<String, Object> row : where("sms", "mobile", mobile)) {
            if (row.get("code") != null) {
                return (String) row.get("code");
            }
        }
        return null;
    }

    /** Checks the validate code against the last one sent to the mobile and uses it up. */
    synchronized void useSmsCode(String mobile, String code) {
        String last = lastSmsCode(mobile);
        if (last == null || !last.equals(code)) {
            throw bus("20005", "验证码错误", mobile);
        }
        for (Map<String, Object> row : where("sms", "mobile", mobile)) {
            row.remove("code");
        }
    }
}
