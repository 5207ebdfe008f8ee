package a;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

/**
 * Stand-in for okhttp3's ConnectionPool under the ProGuard name the code uses.
 */
public class k {

    public final ConnectionPool pool;

    public k(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        pool = new ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
    }
}
