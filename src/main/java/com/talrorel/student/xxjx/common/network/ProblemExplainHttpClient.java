/*
 * Wraps the answer endpoints for explained problems: listing and searching by title, reading and
 * deleting one entry, listing a class's answers, and saving answered items. Listing and searching
 * send the same uuid and title but differ in method: GET for the list, POST for the search. Detail
 * and delete send only their id, with no uuid. Everything runs asynchronously on the static client
 * and reports to the caller's handler.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.google.gson.Gson;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ProblemExplainHttpClient {
    private static AsyncHttpClient client = StudentManager.httpClient();
    public ProblemExplainHttpClient() {
        // This runs on every construction and resets the static client's timeout to 5000 ms.
        client.setTimeout(5000);
    }
    public void ProblemExplainList(String title,  AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("title", title);

        client.get("http://api2.learnapp.example/learn_api//api/student/schoolbag/answer/answerList", param, _handler);

    }

    public void ProblemExplainSearch(String title,  AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("title", title);

        client.post("http://api2.learnapp.example/learn_api//api/student/schoolbag/answer/answerSearch", param, _handler);
    }
    public void problemExplainDetail(int qid, AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("qid", qid);
        client.get("http://api2.learnapp.example/learn_api//api/student/schoolbag/answer/answerDetail", param, _handler);
    }
    public void problemExplainDelete(int fid, AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("fid", fid);
        // The delete is sent as a GET carrying only fid, the same shape as the detail read.
        client.get("http://api2.learnapp.example/learn_api//api/student/schoolbag/answer/answerDelete", param, _handler);
    }
    public void classProblemExplain(int classId, AsyncHttpResponseHandler _handler)
    {
        RequestParams param = new RequestParams();
        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("classId", classId);
        // Sends uuid and classId to the class answer list under the netclass path.
        client.get("http://api2.learnapp.example/learn_api//api/student/netclass/class/answerList", param, _handler);
    }

    //答题记录保存
    public void netClassSaveAnswers(Integer[] faqIds, AsyncHttpResponseHandler _handler){
        RequestParams param = new RequestParams();

        param.put("uuid",StudentManager.getInstance().getUserInfoData().getUuid());
        // faqIds is sent as one JSON array string built by Gson. For example, {3, 7} becomes
        // [3,7]; a null element appears as null inside the array, and a null array becomes the
        // text null.
        param.put("faqId", new Gson().toJson(faqIds));
        Log.e(Constant.TAG,"--netClassSaveAnswers--"+param.toString());
        client.post("http://api2.learnapp.example/learn_api//api/student/netclass/class/saveAnswers",param,_handler);
    }

}
