/*
 * A local HttpServer that the JVM uses as its HTTP proxy. Each request's URI and lower-cased
 * headers are recorded, and each is answered with the fixed status and body. The latch lets a test
 * wait for the first request. stop must be called to clear the proxy properties, or later tests
 * still send through a dead port.
 */
package com.talrorel.student.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A server on 127.0.0.1 set as the JVM's HTTP proxy: it records the last request (its URI and
 * headers) and answers with a fixed status and body.
 */
class ProxyServer {

    private final HttpServer server;
    /**
     * It counts down once, so awaitRequest returns after the first request; later requests still
     * overwrite uri and headers.
     */
    private final CountDownLatch received = new CountDownLatch(1);
    volatile String uri;
    volatile Map<String, String> headers = new HashMap<String, String>();

    ProxyServer(final int status, final String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            uri = exchange.getRequestURI().toString();
            Map<String, String> h = new HashMap<String, String>();
            // Names are lower-cased and only the first value of each is kept, so a lookup such as
            // "apikey" works whatever case the client sent.
            exchange.getRequestHeaders().forEach((k, v) -> h.put(k.toLowerCase(), v.get(0)));
            headers = h;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // The latch is counted down only after uri and headers are set, so a waiting test sees
            // both.
            received.countDown();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // An empty list leaves no host exempt from the proxy.
        System.setProperty("http.nonProxyHosts", "");
    }

    boolean awaitRequest() throws InterruptedException {
        return received.await(10, TimeUnit.SECONDS);
    }

    void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        server.stop(0);
    }
}
