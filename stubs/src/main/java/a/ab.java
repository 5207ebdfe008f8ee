package a;

import okhttp3.Request;

/**
 * Stand-in for okhttp3's Request under the ProGuard name the code uses.
 */
public class ab {

    public final Request request;

    private ab(Request request) {
        this.request = request;
    }

    /** Request.Builder */
    public static class a_2 {

        private final Request.Builder builder = new Request.Builder();

        /** url(String) */
        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        /** headers(Headers) */
        public a_2 a(t headers) {
            builder.headers(headers.headers);
            return this;
        }

        /** get() */
        public a_2 a() {
            builder.get();
            return this;
        }

        /** post(RequestBody) */
        public a_2 a(ac body) {
            builder.post(body.body);
            return this;
        }

        /** method(String, RequestBody) */
        public a_2 a(String method, ac body) {
            builder.method(method, body == null ? null : body.body);
            return this;
        }

        /** build() */
        public ab d() {
            return new ab(builder.build());
        }
    }
}
