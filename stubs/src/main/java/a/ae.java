package a;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Stand-in for okhttp3's ResponseBody under a ProGuard-style name: hands on to okhttp3.ResponseBody.
 */
public class ae {

    private final ResponseBody body;

    public ae(ResponseBody body) {
        this.body = body;
    }

    /** byteStream() */
    public InputStream d() {
        return body.byteStream();
    }

    /** bytes() */
    public byte[] e() throws IOException {
        return body.bytes();
    }

    /** string() */
    public String g() throws IOException {
        return body.string();
    }
}
