/*
 * Sends the study-share requests to a separate absolute host, covering share lists and the
 * favorite status of a share, and signs them with a local buildSignedParams instead of ApiSigner.
 * Each method builds two maps with the same entries: params is what is sent and kv is what is
 * signed. Both identify the user by the session's vendor user id. buildSignedParams merges the
 * common headers, kv and the URL's host under "link", signs the result with SignUtils, and returns
 * the common headers plus Signature for use as request headers.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.api.SignUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class StudyShareApi {
    int defaultPage = 1;

    /**
     * 获取学生分享的收藏状态
     */
    public void getFavoriteStatus(final int studyshareid, JsonCallback jsonCallback) {

        // studyshareid is put as a boxed Integer here, while updateFavoriteStatus puts it as a
        // string.
        Map<String, Object> params = new HashMap<>();
        params.put("studyshareid", studyshareid);
        params.put("userid",String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
        Map<String, Object> kv = new HashMap<>();
        kv.put("studyshareid", studyshareid);
        kv.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

        OkHttpUtils.get()
                .url("http://phpapi.example/studysharefavorite/GetStatus").params(params)
                .headers(buildSignedParams("http://phpapi.example/studysharefavorite/GetStatus", kv))
                .build()
                .execute(jsonCallback);
    }


    /**
     * 更新学生分享的收藏状态
     */
    public void updateFavoriteStatus(final int studyshareid, JsonCallback jsonCallback) {

        // Same two keys as getFavoriteStatus, but sent as a POST with studyshareid already
        // converted to a string.
        Map<String, Object> params = new HashMap<>();
        params.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
        params.put("studyshareid", studyshareid + "");


        Map<String, Object> kv = new HashMap<>();
        kv.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
        kv.put("studyshareid", studyshareid + "");

        OkHttpUtils.post()
                .url("http://phpapi.example/studysharefavorite/UpdateStatus")
                .params(params)
                .headers(buildSignedParams("http://phpapi.example/studysharefavorite/UpdateStatus", kv))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 获取学生分享列表
     */
    public void getStudyShareList(String sharetype, String size, String keyword, int page, JsonCallback jsonCallback) {
        // A null sharetype is replaced with "" so the length checks below cannot throw; an empty
        // sharetype leaves the key out of both maps.
        if (sharetype == null)
            sharetype = "";

        Map<String, Object> params = new HashMap<>();
        params.put("page", page + "");
        // size is a String, so a null size is sent as "null".
        params.put("size", size + "");

        if (sharetype.length() > 0)
            params.put("sharetype", sharetype + "");

        params.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
        // favoriteduserid carries the same vendor user id as userid.
        params.put("favoriteduserid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

        Map<String, Object> kv = new HashMap<>();
        // keyword is added to both maps only when it is non-null and non-empty; otherwise the key
        // is omitted from both.
        if (keyword != null && keyword.length() > 0) {
            params.put("keyword", keyword + "");
            kv.put("keyword", keyword + "");
        }

        // kv repeats each entry of params, including the conditional ones, so the signature covers
        // exactly the parameters that are sent.
        kv.put("page", page + "");
        kv.put("size", size + "");
        if (sharetype.length() > 0)
            kv.put("sharetype", sharetype + "");
        kv.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
        kv.put("favoriteduserid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));


        OkHttpUtils.get()
                .url("http://phpapi.example/studyshare/list").params(params)
                .headers(buildSignedParams("http://phpapi.example/studyshare/list", kv))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 分页获取学生分享列表
     */
    public void getStudyShareListByPage(int page, String size, JsonCallback jsonCallback) {
        // Sends only page, size and userid, with no sharetype, keyword or favoriteduserid, to the
        // same list path as getStudyShareList.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

        Map<String, Object> kv = new HashMap<>();
        kv.put("page", page + "");
        kv.put("size", size + "");
        kv.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

        OkHttpUtils.get()
                .url("http://phpapi.example/studyshare/list").params(params)
                .headers(buildSignedParams("http://phpapi.example/studyshare/list", kv))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 构建带签名的params
     */
    public Map buildSignedParams(String url, Map<String, Object> paramsMap) {
        // Matches LoginApi.buildSignedParams except that values are typed as Object, so boxed
        // Integers such as studyshareid reach SignUtils.sign unconverted. Only the common headers
        // are returned as headers; params and link stay in the signature input.
        Map<String, String> commonHeaders = StudentDataManager.buildCommonHeaders();
        // 签名参数包含公共头、请求参数和链接
        Map signParams = new HashMap<>();
        signParams.putAll(commonHeaders);
        signParams.putAll(paramsMap);
        String host = StudentDataManager.extractHost(url);
        // The anonymous map adds a single "link" entry holding the host taken from the URL.
        signParams.putAll(new HashMap<String, Object>() {{
            put("link", host);
        }});
        // Signature is added only after signing, so it is not part of its own input.
        commonHeaders.put("Signature", SignUtils.sign(signParams));
        return commonHeaders;
    }

}
