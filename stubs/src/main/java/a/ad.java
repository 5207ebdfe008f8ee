package a;

import okhttp3.Response;

/**
 * Stand-in for okhttp3's Response under the ProGuard name the code uses: hands on to okhttp3.Response.
 */
public class ad {

    public final Response response;

    public ad(Response response) {
        this.response = response;
    }

    /** code() */
    public int c() {
        return response.code();
    }

    /** isSuccessful() */
    public boolean d() {
        return response.isSuccessful();
    }

    /** body() */
    public ae h() {
        return new ae(response.body());
    }
}
