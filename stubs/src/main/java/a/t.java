package a;

import java.util.Map;

import okhttp3.Headers;

/**
 * Stand-in for okhttp3's Headers under the ProGuard name the code uses.
 */
public class t {

    public final Headers headers;

    private t(Headers headers) {
        this.headers = headers;
    }

    /** Headers.of(Map) */
    public static t a(Map<String, String> headers) {
        return new t(Headers.of(headers));
    }
}
