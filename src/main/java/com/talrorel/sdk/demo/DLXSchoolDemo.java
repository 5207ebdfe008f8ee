/*
 * Performs the whole sign-in sequence by hand, without BaseDemo, then lists schools. Three
 * asynchronous calls are chained so that each starts from the previous one's onSuccess. A
 * generated client greeting goes out in a handshake, and the reply's server greeting and signature
 * are checked against it. A login request then carries a handshake code built from the server
 * greeting and a locally generated session key, plus a password derived from the server greeting.
 * The returned Session gets that same session key set as its md5 key before it is attached to a
 * school list request. No base url is set on any builder.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.interfaces.ISchool;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.SimpleSchoolListRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.TalrorelResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.SimpleSchoolListResponse;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;
import com.talrorel.sdk.serializer.GenericType;
import com.talrorel.sdk.utils.SecurityUtil;

import java.util.List;

import org.codehaus.jackson.map.type.CollectionType;
import org.codehaus.jackson.map.type.SimpleType;
import org.codehaus.jackson.type.JavaType;

public class DLXSchoolDemo {

    /**
     * One handler instance is shared by the handshake, login and school list proxies.
     */
    public static final TalrorelHttpHandler handler = OkhttpHandler.instance();

    public static void main(String[] args) {
        asyncListSchool();
    }

    public static void asyncListSchool() {

        // Kept final so the handshake callback can verify the server's signature against the exact
        // greeting that was sent.
        final String clientGreeting = SecurityUtil.genClientGreeting();
        HandshakeRequest handshake = new HandshakeRequest();

        handshake.setGreeting(clientGreeting);

        // Created before the handshake and captured by both later callbacks: it feeds the
        // handshake code and later becomes the session's md5 key, so both steps must see the same
        // value.
        final String sessionKey = SecurityUtil.genSessionKey();

        IHandshake entry = new TalrorelServiceBuilder<IHandshake>(IHandshake.class).handler(handler).async(true)
                .registerCallback(new OkhttpCallbackAdapter<HandshakeRequest, HandshakeResponse>("hello") {
                    @Override
                    public void onSuccess(Call call1, Response httpResponse1, HandshakeResponse resp1) {
                        String serverGreeting = resp1.getServerGreeting();

                        // If the server greeting and signature do not verify against the client
                        // greeting, the chain stops here and neither login nor the school list is
                        // attempted.
                        if (!SecurityUtil.verifyServer(clientGreeting, serverGreeting, resp1.getServerSign()))
                            return;

                        LoginRequest loginReq = new LoginRequest();
                        loginReq.setAppSrc(AppSrc.STUDENT);
                        // The session key is not sent directly; SecurityUtil combines it with the
                        // server greeting into the handshake code.
                        loginReq.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, sessionKey));
                        loginReq.setMobile("13800000004");
                        // The password is combined with the server greeting before sending, so it
                        // is only valid for this handshake's greeting.
                        loginReq.setPassword(SecurityUtil.genClientPassword("PASSWORD_PLACEHOLDER", serverGreeting));
                        loginReq.setDeviceID("abtca1");

                        IAccount passport = new TalrorelServiceBuilder<IAccount>(IAccount.class).handler(handler).async(true)
                                .registerCallback(new OkhttpCallbackAdapter<LoginRequest, Session>("login") {
                                    @Override
                                    public void onSuccess(Call call3, Response httpResponse3, Session resp3) {
                                        // The client attaches its own session key to the Session
                                        // the server returned, and the school list request below
                                        // then carries that Session.
                                        resp3.setMd5key(sessionKey);

                                        // Describes a TalrorelResponse whose type parameter T is a
                                        // List of SimpleSchoolListResponse, the element type
                                        // behind the raw List the list callback receives.
                                        new GenericType(TalrorelResponse.class, new String[]{"T"},
                                                new JavaType[]{CollectionType.construct(List.class, SimpleType.construct(SimpleSchoolListResponse.class))});
                                        ISchool ap = new TalrorelServiceBuilder<ISchool>(ISchool.class).handler(handler).async(true)
                                                .registerCallback(new OkhttpCallbackAdapter<SimpleSchoolListRequest, List>("list") {
                                                    @Override
                                                    public void onSuccess(Call call, Response httpResponse, List resp) {
                                                        System.out.println(resp);
                                                    }
                                                }).build();

                                        // The request combines the logged-in session with a length
                                        // of 15, a geography code and a one-character keyword.
                                        SimpleSchoolListRequest req = new SimpleSchoolListRequest();
                                        req.setSession(resp3);
                                        req.setLength(15);
                                        req.setGgrphyCd("420104");
                                        req.setKeyword("北");

                                        // A BusException from this call, as from the login and
                                        // handshake calls further down, is caught and discarded,
                                        // so the chain ends silently at whichever step fails.
                                        try {
                                            ap.list(req);
                                        } catch (BusException e3) {

                                        }
                                    }
                                }).build();

                        try {
                            passport.login(loginReq);
                        } catch (BusException e2) {

                        }

                    }
                }).build();

        try {
            // Starts the chain; login and the school list run only from the callbacks registered
            // above.
            entry.hello(handshake);
        } catch (BusException e) {

        }
    }

}
