package com.talrorel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.TalrorelResponse;
import com.talrorel.common.errorcode.CommonCode;
import com.talrorel.common.exception.BusException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Backend stand-in: stands in for the app's servers, which can't be had. An HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1, state in memory ({@link Store}, seeded from seed.json). It is
 * also the HTTP(S) proxy for every host the code names: whoever runs the app or a demo calls
 * {@link #proxy(boolean)} first (http(s).proxyHost=127.0.0.1, http(s).proxyPort=port,
 * http.nonProxyHosts= empty, and the trust store), and the server dispatches on host and path. The
 * port is a small front: a CONNECT (https) is answered 200 and its tunnel piped to an HttpsServer whose
 * certificate (made by keytool at the first start) names *.example, *.learning.example, *.school.example,
 * *.service.example, *.learnapp.example and *.eduportal.example; any other request is piped to the
 * plain HttpServer. Both dispatch alike (the host from the Host header).
 * <p>
 * SDK family: the first path segment is the service base (…common, …stdnt, …tchr), the rest is a
 * com.talrorel.api interface path (class and method @RequestMapping), answered by CommonService,
 * StdntService and TchrService; the family only decides between paths that several families have.
 * Other families (Api, Legacy) add their handlers with {@link #route(String, HttpHandler)} (ApiService).
 */
public class Backend {

    /** Methods answered without a session. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("hello", "isRegister", "register", "login", "reset",
            "getSendCode", "sendShareSMS", "sendTextSMS", "sendVoiceSMS", "_3rdpLogin", "_3rdpRegister", "getAdInfo", "upgradeInfo", "capture"));

    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    /** interface path -> family -> {service, method} */
    private static final Map<String, Map<String, Object[]>> SDK = new HashMap<>();

    private static ServerSocket front;
    private static HttpServer server;
    private static HttpsServer tls;
    private static File trust;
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
            ApiService.add(store);
            QiniuService.register(store);
            V2Service.register(store);
            V1Service.register(store);
            MeService.register(store);
            BagService.register(store);
            CourseService.register(store);
            CircleService.register(store);
            FoundService.register(store);
            NoteService.register(store);
            HomeService.register(store);
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    dispatch(ex);
                }
            };
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", handler);
            server.start();
            tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            tls.createContext("/", handler);
            tls.start();
            front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            daemon(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final Socket client = front.accept();
                            daemon(new Runnable() {
                                @Override
                                public void run() {
                                    tunnel(client);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            });
            lastActive = System.currentTimeMillis();
        }
        return front.getLocalPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            close(front);
            server.stop(0);
            tls.stop(0);
            server = null;
        }
    }

    /**
     * Sets (or clears) the JVM's HTTP and HTTPS proxy properties so that every request comes here, and
     * the trust store so that the stand-in's certificate is trusted.
     */
    public static void proxy(boolean on) {
        String[] keys = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
        String[] values = {"127.0.0.1", String.valueOf(front.getLocalPort()), "127.0.0.1", String.valueOf(front.getLocalPort()), "",
                trust.getPath(), "backend", "PKCS12"};
        for (int i = 0; i < keys.length; i++) {
            if (on) {
                System.setProperty(keys[i], values[i]);
            } else {
                System.clearProperty(keys[i]);
            }
        }
    }

    /**
     * A key store with a certificate for the hosts the code names, made at the first start and kept for
     * the JVM (a client made during an earlier start still trusts it); its certificate alone goes to the
     * trust store.
     */
    private static SSLContext tlsContext() throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            if (trust == null) {
                File dir = Files.createTempDirectory("backend").toFile();
                trust = new File(dir, "trust.p12");
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                        new File(dir, "keys.p12").getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-alias", "backend",
                        "-keyalg", "EC", "-validity", "3650", "-dname", "CN=backend stand-in", "-ext",
                        "SAN=dns:*.example,dns:*.learning.example,dns:*.school.example,dns:*.service.example,dns:*.learnapp.example,"
                                + "dns:*.eduportal.example")
                        .redirectErrorStream(true).start();
                read(keytool.getInputStream());
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore ts = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(new File(dir, "keys.p12")); OutputStream out = new FileOutputStream(trust)) {
                    ks.load(in, "backend".toCharArray());
                    ts.load(null, null);
                    ts.setCertificateEntry("backend", ks.getCertificate("backend"));
                    ts.store(out, "backend".toCharArray());
                }
            } else {
                try (InputStream in = new FileInputStream(new File(trust.getParentFile(), "keys.p12"))) {
                    ks.load(in, "backend".toCharArray());
                }
            }
            // the default provider: under Robolectric that is Conscrypt, and the JDK's own TLS fails there
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "backend".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * One connection to the front: a CONNECT is answered and its tunnel piped to the HttpsServer;
     * anything else (its first line included) is piped to the HttpServer.
     */
    private static void tunnel(final Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
                line.write(c);
            }
            line.write('\n');
            boolean connect = line.toString("ISO-8859-1").startsWith("CONNECT ");
            final Socket back = new Socket("127.0.0.1", (connect ? tls : server).getAddress().getPort());
            if (connect) {
                // the rest of the head, up to the empty line
                for (int c, n = 1; n < 2 && (c = in.read()) >= 0; ) {
                    n = c == '\n' ? n + 1 : c == '\r' ? n : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                back.getOutputStream().write(line.toByteArray());
            }
            daemon(new Runnable() {
                @Override
                public void run() {
                    pipe(back, client);
                }
            });
            pipe(client, back);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-front");
        t.setDaemon(true);
        t.start();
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

    /**
     * The user of a Legacy request (vender.common.JsonUtil sends the SDK session's signed headers, signed
     * over the URL path and the parameters), or null without a valid session.
     */
    public static Map<String, Object> user(HttpExchange ex, Map<String, String> params) {
        try {
            return store.find("users", store.check(ex.getRequestHeaders(), ex.getRequestURI().getRawPath(), params).getUserId());
        } catch (BusException e) {
            return null;
        }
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

    static byte[] read(InputStream in) throws IOException {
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
