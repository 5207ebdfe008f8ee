/*
 * After the inherited authority login supplies a Session, fetches the class timer for a fixed
 * class id from the student service and prints the ClassTimer handed to the callback. The
 * IStdntClassTimer proxy is built inside the login callback with the OkHttp handler in async mode
 * and an adapter named "get", matching the call made at the end. The default authority base url
 * from BaseDemo is used, since no override is present.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.request.GetClassTimerRequest;
import com.talrorel.api.common.response.ClassTimer;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IStdntClassTimer;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class ClassTimerDemo extends BaseDemo {
    public static void main(String[] args) throws Exception {
        new ClassTimerDemo().test();
    }

    public void test() throws BusException {
        authority(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                // Building the proxy and sending the request share one try, so any failure is
                // printed and the callback returns normally.
                try {
                    IStdntClassTimer ic = new TalrorelServiceBuilder<IStdntClassTimer>(IStdntClassTimer.class).handler(OkhttpHandler.instance()).async(true)
                            .baseUrl("http://localhost:9191/talrorel_api_stdnt")
                            .registerCallback(new OkhttpCallbackAdapter<GetClassTimerRequest, ClassTimer>("get") {
                                @Override
                                public void onSuccess(Call call, Response httpResponse, ClassTimer resp) {
                                    System.out.println(resp);
                                }
                            }).build();

                    GetClassTimerRequest req = new GetClassTimerRequest();
                    // The Session from login is the only credential the request carries; the class
                    // id selects which timer is fetched.
                    req.setSession(session);
                    req.setClassId(101028);
                    ic.get(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
