/*
 * Issues two parameterless GET requests for area data. Each method turns its path constant into a
 * full URL through ApiClient, passes that same path to ApiSigner to build the request headers, and
 * hands the asynchronous response to the caller's JsonCallback.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

public class AreaApi {

    public static final String ALL_AREAS_PATH = "/api/institution/common/getAllAreas";
    public static final String AREA_LIST_PATH = "/api/institution/common/getAreaList";


    /**
     * 获取城市地区
     */
    public void getCityAreas(JsonCallback jsonCallback) {
        // The URL and the signed headers both come from ALL_AREAS_PATH, so a new endpoint has to
        // change both calls together.
        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(ALL_AREAS_PATH))
                .headers(ApiSigner.getInstance().buildSignedParams(ALL_AREAS_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * Works like getCityAreas but targets AREA_LIST_PATH, again with no query parameters.
     */
    public void getAreaList(JsonCallback jsonCallback) {
        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(AREA_LIST_PATH))
                .headers(ApiSigner.getInstance().buildSignedParams(AREA_LIST_PATH))
                .build()
                .execute(jsonCallback);
    }
}
