/*
 * Decodes an asynchronous login response, stores the session key set earlier through
 * sessionKey(...) on the Session, then passes it to the subclass handler.
 */
package com.talrorel.sdk.demo.callback;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;

public abstract class LoginCallback extends OkhttpCallbackAdapter<LoginRequest, Session> {

    protected String sessionKey;
    public LoginCallback() {
        super("login");
    }

    public LoginCallback sessionKey(String sessionKey) {

        this.sessionKey = sessionKey;
        return this;
    }

    protected abstract void onSuccess(Session session);

    @Override
    public void onSuccess(Call req, Response resp, Session data) {
        try {
            data.setMd5key(sessionKey);
            onSuccess(data);
        } catch (Exception e1) {
           e1.printStackTrace();
        }
    }


}
