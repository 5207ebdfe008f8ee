package a;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttp3's OkHttpClient under the ProGuard name the code uses.
 */
public class y {

    public final OkHttpClient client;

    public y() {
        this(new OkHttpClient());
    }

    private y(OkHttpClient client) {
        this.client = client;
    }

    /** newCall(Request) */
    public e a(ab request) {
        return new e(client.newCall(request.request));
    }

    /** OkHttpClient.Builder */
    public static class a_2 {

        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** connectionPool(ConnectionPool) */
        public a_2 a(k pool) {
            builder.connectionPool(pool.pool);
            return this;
        }

        /** connectTimeout(long, TimeUnit) */
        public a_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout(long, TimeUnit) */
        public a_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout(long, TimeUnit) */
        public a_2 c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** cookieJar(CookieJar) */
        public a_2 a(CookieJar cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        /** sslSocketFactory(SSLSocketFactory, X509TrustManager) */
        public a_2 a(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        /** build() */
        public y c() {
            return new y(builder.build());
        }
    }
}
