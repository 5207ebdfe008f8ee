/*
 * Lists subjects for a given grade after login. The LoginCallback hands the Session to
 * asyncOthers. That method builds an async IConditionSbjct proxy against the common service with a
 * "list" callback that prints the ConditionSbjctListResponse, then sends a request for grade 4.
 * The return value of list is not read, so the callback is the only place the response is printed.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.request.ConditionSbjctListRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IConditionSbjct;
import com.talrorel.api.stdnt.response.ConditionSbjctListResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class ConditionSbjctDemo extends BaseDemo {
    public static void main(String[] args) throws Exception {
        new ConditionSbjctDemo().test();
    }

    public void test() throws BusException {
        authority(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                try {

                    // Exceptions from asyncOthers, including builder failures, are caught and
                    // printed here.
                    asyncOthers(session);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void asyncOthers(Session session) throws Exception {
        IConditionSbjct passport = new TalrorelServiceBuilder<IConditionSbjct>(IConditionSbjct.class).handler(OkhttpHandler.instance()).async(true)
                .baseUrl("http://localhost:8080/talrorel_api_common")
                .registerCallback(new OkhttpCallbackAdapter<ConditionSbjctListRequest, ConditionSbjctListResponse>("list") {

                    @Override
                    public void onSuccess(Call call, Response httpResponse, ConditionSbjctListResponse resp) {
                        System.out.println(resp);
                    }

                }).build();

        // Only a BusException from the list call is handled inside asyncOthers; other failures
        // travel up to the login callback.
        try {
            ConditionSbjctListRequest apireq = new ConditionSbjctListRequest();
            apireq.setSession(session);
            // Besides the session, the grade is the only filter the request sets.
            apireq.setGrade(4);
            passport.list(apireq);
        } catch (BusException e) {
            e.printStackTrace();
        }

    }

}
