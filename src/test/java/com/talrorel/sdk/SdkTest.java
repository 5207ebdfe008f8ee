/*
 * Tests the SDK's service proxies against a local HttpServer. Each request is recorded into
 * volatile fields and answered with the status and body the test set beforehand. One test checks
 * that a synchronous call follows the interface's mapping, sends form or query parameters and
 * signs them with the session key. The other runs asynchronous calls and reads which
 * OkhttpCallback branch each answer ends in. The server is started fresh before each test and
 * stopped after it.
 */
package com.talrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import okhttp3.Response;
import okhttp3.Call;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talrorel.api.common.interfaces.IAidToolFav;
import com.talrorel.api.common.request.AidToolFavRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.response.AidToolFavListResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.async.callback.OkhttpCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;
import com.talrorel.sdk.utils.SecurityUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SDK's request building and callback branches, against a server on 127.0.0.1.
 */
public class SdkTest {

    private HttpServer server;
    private String baseUrl;
    /**
     * These are written on one thread and read on another (the test sets status and body, and the
     * handler records the rest), hence volatile.
     */
    private volatile int status;
    private volatile String body;
    private volatile String method;
    private volatile String path;
    private volatile String query;
    private volatile String form;
    private volatile Map<String, String> headers;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        // The base ends in /api, so every service path arrives with that prefix.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        query = ex.getRequestURI().getRawQuery();
        // The \A delimiter makes next return the whole body as one token; an empty body has no
        // token, giving "".
        Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        form = in.hasNext() ? URLDecoder.decode(in.next(), "UTF-8") : "";
        headers = new HashMap<>();
        for (String h : new String[]{"token", "timestamp", "nonce", "sign"}) {
            headers.put(h, ex.getRequestHeaders().getFirst(h));
        }
        // body must be set before any request reaches the handler.
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Session session() {
        Session session = new Session();
        session.setToken("tok-1");
        // Each session gets a fresh key, so signatures differ between runs and are recomputed from
        // the headers the request sent.
        session.setMd5key(SecurityUtil.genSessionKey());
        return session;
    }

    @Test
    public void requestFollowsRequestMappingAndIsSigned() throws Exception {
        status = 200;
        body = "{\"resultCode\":\"00000\",\"result\":7}";
        Session session = session();
        IAidToolFav fav = new TalrorelServiceBuilder<IAidToolFav>(IAidToolFav.class)
                .baseUrl(baseUrl).handler(OkhttpHandler.instance()).build();
        AidToolFavRequest req = new AidToolFavRequest();
        req.setSession(session);
        req.setId(5);
        req.setToolNm("尺子");

        // The synchronous call returns the parsed result field, 7, directly.
        assertEquals(Integer.valueOf(7), fav.addAidToolFav(req));
        assertEquals("POST", method);
        assertEquals("/api/aid/fav/add", path);
        Map<String, String> params = new HashMap<>();
        // The decoded form is split into name/value pairs, so a body such as "id=5&toolNm=尺子"
        // gives id→5 and toolNm→尺子.
        for (String kv : form.split("&")) {
            params.put(kv.split("=")[0], kv.split("=")[1]);
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("id", "5");
        expected.put("toolNm", "尺子");
        assertEquals(expected, params);
        assertEquals("tok-1", headers.get("token"));
        // The sign is recomputed over the path without the /api base prefix, the sent parameters,
        // and the request's own timestamp and nonce, using the session's key.
        assertEquals(SecurityUtil.sign("/aid/fav/add", expected, headers.get("timestamp"), headers.get("nonce"),
                session.getMd5key()), headers.get("sign"));

        // The same request and server are reused; only the answer body changes.
        body = "{\"resultCode\":\"00000\",\"result\":{\"items\":[]}}";
        AidToolFavListResponse list = fav.getAidToolFavList(req);
        assertEquals("GET", method);
        assertEquals("/api/aid/fav/list", path);
        // A GET carries its parameters in the query string instead of the form.
        assertTrue(query.contains("id=5"));
        assertTrue(list.getItems().isEmpty());
    }

    /** Sends one async call and returns the name of the callback branch it ended in. */
    private String asyncBranch(int status, String body) throws Exception {
        this.status = status;
        this.body = body;
        // A one-slot array lets the anonymous callback hand its branch name back to this method.
        final String[] branch = new String[1];
        // The latch blocks until one branch has run.
        final CountDownLatch done = new CountDownLatch(1);
        IAidToolFav fav = new TalrorelServiceBuilder<IAidToolFav>(IAidToolFav.class).baseUrl(baseUrl)
                .handler(OkhttpHandler.instance()).async(true)
                .registerCallback(new OkhttpCallback<AidToolFavRequest, Integer>("addAidToolFav") {
                    public void onFailure(Call call, IOException ex) {
                        branch[0] = "failure";
                        done.countDown();
                    }

                    public void onBusException(Call call, Response response, Integer result, BusException ex) {
                        branch[0] = "bus:" + ex.getResultCode() + ":" + ex.getResultMsg();
                        done.countDown();
                    }

                    public void onHttpCodeFailure(Call call, Response response, byte[] body) {
                        branch[0] = "http:" + response.code();
                        done.countDown();
                    }

                    public void onSuccess(Call call, Response response, Integer result) {
                        branch[0] = "ok:" + result;
                        done.countDown();
                    }

                    public void onUnparsableResponseException(Call call, Response response, byte[] body) {
                        branch[0] = "unparsable";
                        done.countDown();
                    }
                }).build();
        AidToolFavRequest req = new AidToolFavRequest();
        req.setSession(session());
        req.setId(1);
        fav.addAidToolFav(req);
        // Waits at most 10 seconds, so a call whose callback never runs fails here rather than
        // hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return branch[0];
    }

    @Test
    public void okhttpCallbackBranches() throws Exception {
        // Status 200 with result code 00000 ends in onSuccess with the result; any other code ends
        // in onBusException with that code and message.
        assertEquals("ok:3", asyncBranch(200, "{\"resultCode\":\"00000\",\"result\":3}"));
        assertEquals("bus:20001:已收藏", asyncBranch(200, "{\"resultCode\":\"20001\",\"resultMsg\":\"已收藏\"}"));
        // Status 500 ends in onHttpCodeFailure, and a 200 whose body is not JSON ends in
        // onUnparsableResponseException.
        assertEquals("http:500", asyncBranch(500, "oops"));
        assertEquals("unparsable", asyncBranch(200, "<html>"));
    }
}
