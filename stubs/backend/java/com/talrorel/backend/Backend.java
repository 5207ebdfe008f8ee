package com.talrorel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.TalrorelResponse;
import com.talrorel.common.errorcode.CommonCode;
import com.talrorel.common.exception.BusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Backend stand-in: stands in for the app's servers, which can't be had. One HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 with a free port, state in memory ({@link Store}, seeded from
 * seed.json). It is also the HTTP proxy for every host the code names: whoever runs the app or a demo
 * sets http.proxyHost=127.0.0.1, http.proxyPort=port and http.nonProxyHosts= (empty) first
 * ({@link #proxy(boolean)}), and the server dispatches on host and path. https base URLs send CONNECT,
 * which the server does not tunnel (it drops the connection): they are not reachable through it.
 * <p>
 * SDK family: the first path segment is the service base (…common, …stdnt, …tchr), the rest is a
 * com.talrorel.api interface path (class and method @RequestMapping), answered by CommonService,
 * StdntService and TchrService; the family only decides between paths that several families have.
 * Other families (Api, Legacy) add their handlers with {@link #route(String, HttpHandler)}.
 */
public class Backend {

    /** Methods answered without a session. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("hello", "isRegister", "register", "login", "reset",
            "getSendCode", "sendShareSMS", "sendTextSMS", "sendVoiceSMS", "_3rdpLogin", "_3rdpRegister", "getAdInfo", "upgradeInfo", "capture"));

    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    /** interface path -> family -> {service, method} */
    private static final Map<String, Map<String, Object[]>> SDK = new HashMap<>();

    private static HttpServer server;
    private static Store store;
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static final AtomicInteger refused = new AtomicInteger();
    private static volatile long lastActive;
    /** Prints a line for each request (main and the demo runner set it). */
    public static volatile boolean log;

    public static void main(String[] args) throws IOException {
        log = true;
        System.out.println("backend stand-in on 127.0.0.1:" + start() + " (set it as the HTTP proxy)");
    }

    /** Starts the server with fresh state (once) and returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            store = new Store();
            SDK.clear();
            add("common", new CommonService(store));
            add("stdnt", new StdntService(store));
            add("tchr", new TchrService(store));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    dispatch(ex);
                }
            });
            server.start();
            lastActive = System.currentTimeMillis();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Sets (or clears) the JVM's HTTP proxy properties so that every http request comes here. */
    public static void proxy(boolean on) {
        if (on) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            System.setProperty("http.nonProxyHosts", "");
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    public static Store store() {
        return store;
    }

    /** The SMS code last sent to the mobile. */
    public static String lastSmsCode(String mobile) {
        return store.lastSmsCode(mobile);
    }

    /** Requests answered with an error (a business error code or an HTTP error). */
    public static int refused() {
        return refused.get();
    }

    /** Waits until no request is in flight and none came for quietMs, at most maxMs. */
    public static boolean awaitIdle(long quietMs, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (inFlight.get() > 0 || System.currentTimeMillis() - lastActive < quietMs) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** Routes the requests whose host + path start with the prefix (e.g. "api.example/user/") to the handler. */
    public static void route(String hostAndPathPrefix, HttpHandler handler) {
        ROUTES.put(hostAndPathPrefix, handler);
    }

    private static void add(String family, Object service) {
        for (Class<?> api : service.getClass().getInterfaces()) {
            String[] base = api.getAnnotation(RequestMapping.class).value();
            for (Method m : api.getMethods()) {
                String[] path = m.getAnnotation(RequestMapping.class).value();
                String key = (base.length == 0 ? "" : base[0]) + (path.length == 0 ? "" : path[0]);
                if (!SDK.containsKey(key)) {
                    SDK.put(key, new HashMap<String, Object[]>());
                }
                SDK.get(key).put(family, new Object[]{service, m});
            }
        }
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = uri.getRawPath();
            if (log) {
                System.err.println("[backend] " + ex.getRequestMethod() + " " + host + path);
            }
            HttpHandler route = null;
            String best = "";
            for (Map.Entry<String, HttpHandler> e : ROUTES.entrySet()) {
                if ((host + path).startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
            if (route != null) {
                route.handle(ex);
            } else {
                sdk(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastActive = System.currentTimeMillis();
            inFlight.decrementAndGet();
            ex.close();
        }
    }

    private static void sdk(HttpExchange ex, String path) throws IOException {
        int cut = path.indexOf('/', 1);
        String api = cut < 0 ? "" : path.substring(cut);
        String base = cut < 0 ? "" : path.substring(1, cut);
        Map<String, Object[]> families = SDK.get(api);
        Object[] target = null;
        if (families != null) {
            target = families.size() == 1 ? families.values().iterator().next()
                    : families.get(base.contains("tchr") ? "tchr" : base.contains("stdnt") ? "stdnt" : "common");
        }
        if (target == null) {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Method m = (Method) target[1];
        Map<String, String> params = params(ex);
        TalrorelResponse<Object> resp = new TalrorelResponse<>();
        try {
            synchronized (store) {
                TalrorelRequest req = (TalrorelRequest) Store.OM.convertValue(params, m.getParameterTypes()[0]);
                if (!PUBLIC.contains(m.getName())) {
                    req.setSession(store.check(ex.getRequestHeaders(), api, params));
                }
                resp.setResult(m.invoke(target[0], req));
            }
            resp.setResultCode(CommonCode.COM_SUCCESSFUL.getCode());
            resp.setResultMsg(CommonCode.COM_SUCCESSFUL.getDesc());
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof BusException)) {
                throw new IllegalStateException(e.getCause());
            }
            fail(resp, (BusException) e.getCause());
        } catch (BusException e) {
            fail(resp, e);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            fail(resp, Store.bus("10001", "参数错误", String.valueOf(e)));
        }
        json(ex, resp);
    }

    private static void fail(TalrorelResponse<Object> resp, BusException e) {
        resp.setResultCode(e.getResultCode());
        resp.setResultMsg(e.getResultMsg());
        resp.setDebugMsg(e.getDebugMsg());
    }

    /** The query and form (x-www-form-urlencoded) parameters of the request. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Answers 200 with the object as JSON; a TalrorelResponse with another code than success counts as refused. */
    public static void json(HttpExchange ex, Object body) throws IOException {
        if (body instanceof TalrorelResponse && !CommonCode.COM_SUCCESSFUL.getCode().equals(((TalrorelResponse<?>) body).getResultCode())) {
            refused.incrementAndGet();
            if (log) {
                System.err.println("[backend]   -> " + ((TalrorelResponse<?>) body).getResultCode() + " " + ((TalrorelResponse<?>) body).getResultMsg());
            }
        }
        send(ex, 200, "application/json;charset=utf-8", Store.OM.writeValueAsBytes(body));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (status != 200) {
            refused.incrementAndGet();
            if (log) {
                System.err.println("[backend]   -> HTTP " + status);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
