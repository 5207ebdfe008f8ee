/*
 * Issues two GET requests for area data, each to a fixed absolute URL, through a static client
 * from StudentManager. The constructor sets that client's timeout to 5000 ms.
 */
package com.talrorel.student.xxjx.common.network;

import com.loopj.android.http.AsyncHttpClient;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class CityAreasClient {

    private static AsyncHttpClient client = StudentManager.httpClient();

    public CityAreasClient() {
        client.setTimeout(5000);
    }

    public void getCityAreas(AsyncHttpResponseHandler responseHandler) {
        // Passes null params, so only the fixed URL is requested.
        client.get("http://api.example/talrorel_api/api/institution/common/getAllAreas", null, responseHandler);
    }

    public void getAreaList(AsyncHttpResponseHandler responseHandler) {
        client.get("http://api.example/talrorel_api/api/institution/common/getAreaList", null, responseHandler);
    }
}
