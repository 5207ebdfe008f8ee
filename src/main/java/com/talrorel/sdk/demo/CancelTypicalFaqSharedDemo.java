/*
 * Logs in through the inherited authority flow, then sends one asynchronous request to cancel a
 * FAQ share with a fixed share id. The login callback passes its Session to run. run builds an
 * ICancelTypicalFaqShared proxy that uses the OkHttp handler in async mode, points at the teacher
 * service, and registers an adapter whose onSuccess is empty. getAuthorityBaseUrl sends the login
 * step to the common service on the same host.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.ICancelTypicalFaqShared;
import com.talrorel.api.tchr.request.CancelTypicalFaqSharedRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class CancelTypicalFaqSharedDemo extends BaseDemo {
    public static void main(String[] args) throws Exception {
        new CancelTypicalFaqSharedDemo().test();
    }

    /**
     * An exception thrown by run is caught and printed inside the login callback, so it never
     * reaches the caller of test.
     */
    public void test() throws BusException {
        authority(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                try {
                    run(session);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected String getAuthorityBaseUrl() {
        return "http://192.168.1.10:7089/talrorel_api_common";
    }

    public void run(Session session) throws Exception {
        // The name given to the adapter matches the interface method called at the end of run.
        ICancelTypicalFaqShared ap = new TalrorelServiceBuilder<ICancelTypicalFaqShared>(ICancelTypicalFaqShared.class).handler(OkhttpHandler.instance()).async(true)
                .baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
                .registerCallback(new OkhttpCallbackAdapter<CancelTypicalFaqSharedRequest, Object>("run") {
                    @Override
                    public void onSuccess(Call call, Response httpResponse, Object resp) {
                    }

                }).build();

        CancelTypicalFaqSharedRequest req = new CancelTypicalFaqSharedRequest();
        // The request carries the Session from the login callback, so run can only be reached
        // after authority has produced one.
        req.setSession(session);
        req.setFaqShareId(4);

        ap.run(req);
    }

}
