package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.l.a.a.b_2;

public class AreaApi {

    public static final String ALL_AREAS_PATH = "/api/institution/common/getAllAreas";
    public static final String AREA_LIST_PATH = "/api/institution/common/getAreaList";


    /**
     * 获取城市地区
     */
    public void getCityAreas(JsonCallback jsonCallback) {
        b_2.d()
                .a(ApiClient.getInstance().buildUrl(ALL_AREAS_PATH))
                .c(ApiSigner.getInstance().buildSignedParams(ALL_AREAS_PATH))
                .a()
                .execute(jsonCallback);
    }

    public void getAreaList(JsonCallback jsonCallback) {
        b_2.d()
                .a(ApiClient.getInstance().buildUrl(AREA_LIST_PATH))
                .c(ApiSigner.getInstance().buildSignedParams(AREA_LIST_PATH))
                .a()
                .execute(jsonCallback);
    }
}
