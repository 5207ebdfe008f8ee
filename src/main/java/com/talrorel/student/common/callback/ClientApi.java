package com.talrorel.student.common.callback;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.l.a.a.b_2;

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

        b_2.d().a(ApiClient.getInstance().buildUrl(newestVersionPath))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(newestVersionPath))
                .a()
                .execute(callback);
    }

    public void deleteTips(String tipsId, String uuid, JsonCallback callback) {
        Map<String,String> params=new HashMap<String,String>();
        params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("userId",""+uuid);
        params.put("tipsId", ""+tipsId);

        b_2.d().a(ApiClient.getInstance().buildUrl(delTipsPath))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(delTipsPath))
                .a()
                .execute(callback);
    }

    /**
     * 查询评价
     * @param uuid 老师uuid
     */
    public void listEvaluations(String uuid,int startId, int action, int length, JsonCallback callback) {
        Map<String,String> params=new HashMap<String,String>();
        params.put("uuid",uuid+"");
        params.put("startId","" + startId);
        params.put("action","" + action);
        params.put("length",""+length);

        b_2.d().a(ApiClient.getInstance().buildUrl(evalListPath))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(evalListPath))
                .a()
                .execute(callback);
    }
}
