package a;

import okhttp3.MediaType;

/**
 * Stand-in for okhttp3's MediaType under the ProGuard name the code uses.
 */
public class w {

    public final MediaType mediaType;

    private w(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** MediaType.parse(String) */
    public static w a(String type) {
        return new w(MediaType.parse(type));
    }
}
