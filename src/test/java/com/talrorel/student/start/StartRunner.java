package com.talrorel.student.start;

import com.talrorel.backend.Backend;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program as Android would, under Robolectric: the backend stand-in is started and made
 * the proxy, then {@link StartProgram} launches the manifest's launcher activity and shows each
 * screen until the program waits for the user.
 * <p>
 * mvn -q test-compile exec:exec@start
 */
public class StartRunner {

    public static void main(String[] args) throws Exception {
        // The port printed is the value Backend.start() returns.
        System.out.println("backend stand-in on 127.0.0.1:" + Backend.start());
        Backend.proxy(true);
        Result result = new JUnitCore().run(StartProgram.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The backend is shut down before exit. The exit code is 0 only if StartProgram passed, so
        // the exec goal fails otherwise.
        Backend.proxy(false);
        Backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
