package a;

import java.io.IOException;

import okhttp3.Call;

/**
 * Stand-in for okhttp3's Call under the ProGuard name the code uses: hands on to okhttp3.Call.
 */
public class e {

    public final Call call;

    public e(Call call) {
        this.call = call;
    }

    /** execute() */
    public ad b() throws IOException {
        return new ad(call.execute());
    }

    /** enqueue(Callback) */
    public void enqueue(f callback) {
        call.enqueue(callback);
    }
}
