/*
 * Fetches the list of teachers a student can add as contacts, after logging in. test's login
 * callback passes the Session to tchrList. That method builds an async IContractsAddable proxy on
 * the student service whose "tchrList" callback prints the ContractsAddableTchrListResponse, then
 * sends a request carrying only the session. It also prints the method's return value.
 * getAuthorityBaseUrl moves the login onto the same host.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IContractsAddable;
import com.talrorel.api.stdnt.request.ContractsAddableTchrListRequest;
import com.talrorel.api.stdnt.response.ContractsAddableTchrListResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class ContactsAddableDemo extends BaseDemo {
    public static void main(String[] args) throws Exception {
        new ContactsAddableDemo().test();
    }

    public void test() throws BusException {
        authority(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                try {
                    tchrList(session);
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

    /**
     * Builder errors escape as Exception to the login callback's catch, whereas a BusException
     * from the list call is caught and printed here.
     */
    public void tchrList(Session session) throws Exception {
        IContractsAddable ap = new TalrorelServiceBuilder<IContractsAddable>(IContractsAddable.class).handler(OkhttpHandler.instance()).async(true)
                .baseUrl("http://192.168.1.10:7089/talrorel_api_stdnt")
                .registerCallback(new OkhttpCallbackAdapter<ContractsAddableTchrListRequest, ContractsAddableTchrListResponse>("tchrList") {

                    @Override
                    public void onSuccess(Call call, Response httpResponse, ContractsAddableTchrListResponse resp) {
                        System.out.println(resp);
                    }

                }).build();

        try {
            ContractsAddableTchrListRequest req = new ContractsAddableTchrListRequest();
            // No filter fields are set; the session alone identifies whose addable teachers are
            // requested.
            req.setSession(session);

            ContractsAddableTchrListResponse resp = ap.tchrList(req);
            System.out.println(resp);
        } catch (BusException e) {
            e.printStackTrace();
        }

    }

}
