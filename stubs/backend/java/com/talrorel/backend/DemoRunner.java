package com.talrorel.backend;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one SDK demo (com.talrorel.sdk.demo.NAME.main) against the backend stand-in: starts it, makes
 * it the JVM's HTTP proxy, calls the demo and ends once the demo's asynchronous calls have come back
 * (no request in flight and none for two seconds, at most a minute). Exit status 1 when a request
 * was refused or a callback threw.
 * <p>
 * mvn -q test-compile exec:exec@demo -Ddemo=AccountDemo
 */
public class DemoRunner {

    public static void main(String[] args) throws Exception {
        final List<Throwable> thrown = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                thrown.add(e);
                e.printStackTrace();
            }
        });
        Backend.log = true;
        System.err.println("[backend] on 127.0.0.1:" + Backend.start());
        Backend.proxy(true);
        String demo = args.length > 0 ? args[0] : "";
        try {
            Class.forName("com.talrorel.sdk.demo." + demo).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } catch (Exception e) {
            Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
            thrown.add(t);
            t.printStackTrace();
        }
        boolean idle = Backend.awaitIdle(2000, 60000);
        Backend.stop();
        boolean ok = idle && thrown.isEmpty() && Backend.refused() == 0;
        System.err.println("[backend] " + demo + (ok ? " ran" : " failed") + " (refused requests: " + Backend.refused() + ")");
        System.exit(ok ? 0 : 1);
    }
}
