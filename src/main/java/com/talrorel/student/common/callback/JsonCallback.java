/*
 * Base callback for the API wrappers. OkHttpUtils passes each response through
 * parseNetworkResponse, which yields a JSONObject or null, and failed calls show a network error
 * toast.
 */
package com.talrorel.student.common.callback;

import okhttp3.Response;
import okhttp3.Call;

import android.util.Log;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.zhy.http.okhttp.callback.Callback;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        JSONObject jsonObject = parseJson(response, id);
        return jsonObject;
    }

    /**
     * Reads the body line by line as UTF-8 and ends each line with a newline. A null response
     * leaves the text empty. Text that is not a JSON object is printed and yields null instead of
     * an exception, but read errors still propagate.
     */
    public JSONObject parseJson(Response response, int id) throws Exception {
        String json = "";
        JSONObject jsonObject = null;
        if (response != null) {
            StringBuilder sb = new StringBuilder();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.body().byteStream(), "utf-8"), 8);

            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }

            bufferedReader.close();

            json = sb.toString();
        }
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onError(Call error, Exception e, int id) {
        // Uses the application context, so it needs no activity; subclasses that override this
        // method lose the toast unless they call super.
        Toast.makeText(StudentApplication.getInstance().getBaseContext(),R.string.network_disconnect_error, Toast.LENGTH_SHORT).show();
        Log.e("", "onError:" + e.getMessage());
    }
}
