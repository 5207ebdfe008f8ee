package a;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for okhttp3's Callback under the ProGuard name the code uses: an okhttp3.Callback that
 * hands each call on to the methods written with the stand-in types.
 */
public interface f extends Callback {

    void onFailure(e call, IOException ex);

    void onResponse(e call, ad response) throws IOException;

    @Override
    default void onFailure(Call call, IOException ex) {
        onFailure(new e(call), ex);
    }

    @Override
    default void onResponse(Call call, Response response) throws IOException {
        onResponse(new e(call), new ad(response));
    }
}
