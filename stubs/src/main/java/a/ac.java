package a;

import okhttp3.RequestBody;

/**
 * Stand-in for okhttp3's RequestBody under the ProGuard name the code uses.
 */
public class ac {

    public final RequestBody body;

    private ac(RequestBody body) {
        this.body = body;
    }

    public static ac create(w type, String content) {
        return new ac(RequestBody.create(type.mediaType, content));
    }

    public static ac create(w type, byte[] content) {
        return new ac(RequestBody.create(type.mediaType, content));
    }
}
