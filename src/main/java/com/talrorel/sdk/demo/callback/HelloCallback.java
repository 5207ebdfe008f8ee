/*
 * Handles the response to a "hello" handshake call by checking the server's signed greeting
 * against the stored client greeting. Only when that check passes does it hand the stored values
 * and the response to the subclass's three-argument onSuccess.
 */
package com.talrorel.sdk.demo.callback;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.utils.SecurityUtil;

public abstract class HelloCallback extends OkhttpCallbackAdapter<HandshakeRequest, HandshakeResponse> {
    public String clientGreeting;
    public String sessionKey;

    public HelloCallback() {
        super("hello");
    }

    /**
     * Returns this so the greeting and session key can be chained after construction. Set both
     * before the response arrives, because onSuccess reads them.
     */
    public HelloCallback clientGreeting(String clientGreeting) {
        this.clientGreeting = clientGreeting;
        return this;
    }

    public HelloCallback sessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public abstract void onSuccess(String clientGreeting, String sessionKey, HandshakeResponse resp);

    @Override
    public void onSuccess(Call req, Response resp, HandshakeResponse data) {

        String serverGreeting = data.getServerGreeting();
        boolean verifyServerOk = SecurityUtil.verifyServer(clientGreeting, serverGreeting, data.getServerSign());
        if (verifyServerOk) {        // 服务端合法验证通过
            LoginRequest loginReq = new LoginRequest();
            loginReq.setAppSrc(AppSrc.STUDENT);
            // The handshake code combines the server greeting from this response with the session
            // key supplied earlier.
            loginReq.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, sessionKey));
            loginReq.setMobile("13000000000");
            loginReq.setPassword(SecurityUtil.genClientPassword("PASSWORD", serverGreeting));
            loginReq.setDeviceID("123456");
            // If verification fails, nothing is called, so a subclass gets no signal from this
            // method about the rejection.
            onSuccess(clientGreeting, sessionKey, data);
        }
    }

}
