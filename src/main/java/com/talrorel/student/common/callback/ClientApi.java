/*
 * Wraps three GET endpoints. Each method builds its query map and sends it to the ApiClient URL
 * for a fixed path. It attaches signature headers computed for that same path, and hands the reply
 * to the given JsonCallback. A path used in the URL and a path passed to the signer must stay
 * identical, or the signature covers a different path.
 */
package com.talrorel.student.common.callback;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ClientApi {

    private static String newestVersionPath="/api/client/newestVersion";
    private static String delTipsPath="/api/student/schoolbag/tips/doDelTips";
    //根据教师列出评价
    private static String evalListPath="/api/teacher/cls/eval/listByTeacher";

    public void getNewestVersion(JsonCallback callback) {

        Map<String,String> params=new HashMap<String,String>();
        params.put("appSrc","1");
        params.put("pltfrm","1");
        params.put("device","1");

        OkHttpUtils.get().url(ApiClient.getInstance().buildUrl(newestVersionPath))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(newestVersionPath))
                .build()
                .execute(callback);
    }

    public void deleteTips(String tipsId, String uuid, JsonCallback callback) {
        Map<String,String> params=new HashMap<String,String>();
        // Reads the student uuid from the stored session, which must exist; the uuid argument goes
        // in as userId. String concatenation turns a null uuid or tipsId into the text "null".
        params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("userId",""+uuid);
        params.put("tipsId", ""+tipsId);

        OkHttpUtils.get().url(ApiClient.getInstance().buildUrl(delTipsPath))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(delTipsPath))
                .build()
                .execute(callback);
    }

    /**
     * 查询评价
     * @param uuid 老师uuid
     */
    public void listEvaluations(String uuid,int startId, int action, int length, JsonCallback callback) {
        // The paging arguments go out as decimal strings, and uuid+"" turns a null uuid into
        // "null".
        Map<String,String> params=new HashMap<String,String>();
        params.put("uuid",uuid+"");
        params.put("startId","" + startId);
        params.put("action","" + action);
        params.put("length",""+length);

        OkHttpUtils.get().url(ApiClient.getInstance().buildUrl(evalListPath))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(evalListPath))
                .build()
                .execute(callback);
    }
}
