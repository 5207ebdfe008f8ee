/*
 * Works with class notices on the common service after the inherited authority login yields a
 * Session. test passes that Session only to add, which posts a notice with a title and content for
 * a fixed class id. list fetches notices by notice id and class id. Each method builds an
 * IClassNotice proxy with the OkHttp handler in async mode and an adapter named after the method
 * it calls. Each prints both what the callback receives and what the call returns.
 * getAuthorityBaseUrl points the login at the same common host.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.interfaces.IClassNotice;
import com.talrorel.api.common.request.ClassNoticeRequest;
import com.talrorel.api.common.response.ClassNoticeInfo;
import com.talrorel.api.common.response.ClassNoticeListResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class ClassNoticeDemo extends BaseDemo {
    public static void main(String[] args) throws Exception {
        new ClassNoticeDemo().test();
    }

    /**
     * Any exception from add is caught and printed inside the login callback, not propagated out
     * of test.
     */
    public void test() throws BusException {
        authority(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                try {
                    add(session);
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
     * The proxy is built outside the try, so builder failures escape as Exception, while only a
     * BusException from the call itself is caught below.
     */
    public void list(Session session) throws Exception {
        IClassNotice ap = new TalrorelServiceBuilder<IClassNotice>(IClassNotice.class).handler(OkhttpHandler.instance()).async(true)
                .baseUrl("http://192.168.1.10:7089/talrorel_api_common")
                .registerCallback(new OkhttpCallbackAdapter<ClassNoticeRequest, ClassNoticeListResponse>("getClassNoticeList") {

                    @Override
                    public void onSuccess(Call call, Response httpResponse, ClassNoticeListResponse resp) {
                        System.out.println(resp);
                    }

                }).build();

        try {
            ClassNoticeRequest req = new ClassNoticeRequest();
            req.setSession(session);
            req.setId(1);
            req.setClassId(101000);

            // The response may be printed twice, once by the adapter's onSuccess and once from
            // this return value.
            ClassNoticeListResponse resp = ap.getClassNoticeList(req);
            System.out.println(resp);
        } catch (BusException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors list but creates a notice; the adapter expects a ClassNoticeInfo, the same type the
     * call returns.
     */
    public void add(Session session) throws Exception {
        IClassNotice ap = new TalrorelServiceBuilder<IClassNotice>(IClassNotice.class).handler(OkhttpHandler.instance()).async(true)
                .baseUrl("http://192.168.1.10:7089/talrorel_api_common")
                .registerCallback(new OkhttpCallbackAdapter<ClassNoticeRequest, ClassNoticeInfo>("addClassNotice") {
                    @Override
                    public void onSuccess(Call call, Response httpResponse, ClassNoticeInfo resp) {
                        System.out.println(resp);
                    }
                }).build();

        try {
            ClassNoticeRequest req = new ClassNoticeRequest();
            req.setSession(session);

            // Unlike list, no notice id is set; the class id, title and content describe the new
            // notice.
            req.setClassId(101000);
            req.setTitle("公告公告公告公告公告~~");
            req.setCntnt("内容内容内容内容内容~~");

            // As in list, the result is printed here and again from the callback.
            ClassNoticeInfo resp = ap.addClassNotice(req);
            System.out.println(resp);
        } catch (BusException e) {
            e.printStackTrace();
        }

    }

}
