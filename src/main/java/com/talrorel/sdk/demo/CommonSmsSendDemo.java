/*
 * Sends a share SMS through the common service after logging in. test's login callback passes the
 * Session to sendShareSMS. That method builds an async ISendSmsClient proxy whose "sendShareSMS"
 * callback prints the Integer result, then fills a SendSmsRequest and calls the method. It also
 * prints the method's return value. getAuthorityBaseUrl points the login at the same host used for
 * the SMS call.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.interfaces.ISendSmsClient;
import com.talrorel.api.common.request.SendSmsRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class CommonSmsSendDemo extends BaseDemo {

    public static void main(String[] args) throws Exception {
        new CommonSmsSendDemo().test();
    }

    public void test() throws BusException {
        authority(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                try {
                    sendShareSMS(session);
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
     * The proxy is built outside the try, so its failures propagate as Exception to test's catch;
     * only a BusException from the send is caught here.
     */
    public void sendShareSMS(Session session) throws Exception {
        ISendSmsClient ap = new TalrorelServiceBuilder<ISendSmsClient>(ISendSmsClient.class).handler(OkhttpHandler.instance()).async(true)
                .baseUrl("http://192.168.1.10:7089/talrorel_api_common")
                .registerCallback(new OkhttpCallbackAdapter<SendSmsRequest, Integer>("sendShareSMS") {

                    @Override
                    public void onSuccess(Call call, Response httpResponse, Integer resp) {
                        System.out.println(resp);
                    }

                }).build();

        try {
            SendSmsRequest req = new SendSmsRequest();
            req.setSession(session);

            // The source app is passed as the TEACHER enum's code rather than the enum value.
            req.setAppSrc(AppSrc.TEACHER.getCode());
            // Two recipient numbers are packed into one comma-separated string in the single
            // mobile field.
            req.setMobile("13800000002,13800000003");
            req.setOpType(5);

            Integer resp = ap.sendShareSMS(req);
            System.out.println(resp);
        } catch (BusException e) {
            e.printStackTrace();
        }

    }

}
