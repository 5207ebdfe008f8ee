/*
 * Shows two class operations against the common service, each started from the onSuccess of the
 * inherited authority login. testStdntJoin builds an async IClass proxy with a "stdntJoin"
 * callback and sends a join request. That request carries the session, a mobile number, a
 * password, a reference uuid, a verification code and a class id. testShare builds a similar proxy
 * with a "share" callback that prints the ShareClassResponse. main runs only the share case. Both
 * proxies and requests are created inside the login callback, never before a Session exists.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.interfaces.IClass;
import com.talrorel.api.common.request.ClassStdntJoinRequest;
import com.talrorel.api.common.request.ShareClassRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.ShareClassResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class ClassDemo extends BaseDemo {
    public static void main(String[] args) throws Exception {
        new ClassDemo().testShare();
    }

    /**
     * Errors from building the proxy or sending the request are caught in the callback and
     * printed, not thrown out of testStdntJoin.
     */
    public void testStdntJoin() throws BusException {
        authority(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                try {
                    IClass ic = new TalrorelServiceBuilder<IClass>(IClass.class).handler(OkhttpHandler.instance()).async(true).baseUrl("http://localhost:8080/talrorel_api_common")
                            .registerCallback(new OkhttpCallbackAdapter<ClassStdntJoinRequest, Object>("stdntJoin") {
                                @Override
                                public void onSuccess(Call call, Response httpResponse, Object resp) {

                                }
                            }).build();

                    ClassStdntJoinRequest req = new ClassStdntJoinRequest();
                    req.setSession(session);

                    // Besides the target class, the join needs the student's mobile and password
                    // plus a reference uuid and a verification code.
                    req.setMobile("13800000001");
                    req.setPwd("PASSWORD_PLACEHOLDER");
                    req.setRefUuid("b8d6b806ba6c11e5aa4f00163e000ad3");
                    req.setVrfcode("6039");
                    req.setClassId(101028);
                    ic.stdntJoin(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same pattern as testStdntJoin, but the adapter's second type argument is ShareClassResponse,
     * so onSuccess receives a typed share result to print.
     */
    public void testShare() throws BusException {
        authority(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                try {
                    IClass ic = new TalrorelServiceBuilder<IClass>(IClass.class).handler(OkhttpHandler.instance()).async(true).baseUrl("http://localhost:8080/talrorel_api_common")
                            .registerCallback(new OkhttpCallbackAdapter<ShareClassRequest, ShareClassResponse>("share") {
                                @Override
                                public void onSuccess(Call call, Response httpResponse, ShareClassResponse resp) {
                                    System.out.println(resp);
                                }
                            }).build();

                    ShareClassRequest req = new ShareClassRequest();
                    req.setSession(session);
                    // Only the session and the class id are needed to ask for a share.
                    req.setClassId(101034);
                    ic.share(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
