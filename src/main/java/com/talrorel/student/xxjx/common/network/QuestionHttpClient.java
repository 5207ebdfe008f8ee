/*
 * Wraps the per-class question endpoints: listing a class's questions, adding one, and reading,
 * resending or deleting one by id. Every method sends the current user's uuid from StudentManager
 * together with the class or question id. Adding is a POST form, and the other four calls,
 * including resend and delete, are GETs. Responses arrive asynchronously in the caller's handler.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class QuestionHttpClient {
    private static AsyncHttpClient client = StudentManager.httpClient();
    public QuestionHttpClient() {
        // Each construction resets the static client's timeout to 5000 ms.
        client.setTimeout(5000);
    }
    //问题列表
    public void questionList(int classId, AsyncHttpResponseHandler _handler){
        RequestParams param = new RequestParams();
        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("classId",classId);
        client.get("http://api2.learnapp.example/learn_api//api/student/netclass/class/questionList",param,_handler);
    }

    //提交问题
    public void questionAdd(int classId, String title, String cmmnt, String quizPctr, AsyncHttpResponseHandler _handler){
        RequestParams param = new RequestParams();
        param.put("uuid",StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("classId",classId);
        param.put("title",title);
        param.put("cmmnt",cmmnt);
        // title, cmmnt and quizPctr are sent as given, with no checks here.
        param.put("quizPctr",quizPctr);
        client.post("http://api2.learnapp.example/learn_api//api/student/netclass/class/questionAdd",param,_handler);
    }

    //问题详情
    public void questionDetail(int id, AsyncHttpResponseHandler _handler){
        RequestParams param = new RequestParams();
        param.put("uuid",StudentManager.getInstance().getUserInfoData().getUuid());
        // Detail, resend and delete share this shape: the uuid plus the question id under id. They
        // differ only in endpoint.
        param.put("id",id);
        client.get("http://api2.learnapp.example/learn_api//api/student/netclass/class/questionDetail",param,_handler);
    }

    //重新发起提问
    public void questionResend(int id,AsyncHttpResponseHandler _handler){
        RequestParams param = new RequestParams();
        param.put("uuid",StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("id",id);
        client.get("http://api2.learnapp.example/learn_api//api/student/netclass/class/reSendQuestion",param,_handler);
    }

    //删除提问
    public void questionDelete(int id,AsyncHttpResponseHandler _handler){
        RequestParams param = new RequestParams();
        param.put("uuid",StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("id",id);
        client.get("http://api2.learnapp.example/learn_api//api/student/netclass/class/questionDelete", param, _handler);
    }
}
