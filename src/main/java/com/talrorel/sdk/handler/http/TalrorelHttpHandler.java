/*
 * Base for HTTP handlers. It holds the Option settings and a Jackson ObjectMapper that ignores
 * unknown JSON properties, declares the synchronous and asynchronous entry points, and turns a
 * response body into its result payload. Decoding accepts either a typed TalrorelResponse or a
 * plain map. In both cases a result code other than the common success code becomes a
 * BusException.
 */
package com.talrorel.sdk.handler.http;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.TalrorelResponse;
import com.talrorel.common.errorcode.CommonCode;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.async.callback.TalrorelCallback;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.sdk.model.TalrorelRequestInfo;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public abstract class TalrorelHttpHandler {

    protected Option option;

    protected ObjectMapper om;
    /**
     * Shared by all subclasses, so only one handler of any kind is kept.
     */
    protected static TalrorelHttpHandler HANDLER;

    protected TalrorelHttpHandler(Option option) {

        this.option = option;
        this.om = new ObjectMapper();
        om.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    /**
     * 同步调用
     */
    public abstract Object handleSync(TalrorelRequestInfo reqInfo, TalrorelRequest req) throws BusException, IOException, IllegalResponseException;

    /**
     * 异步调用
     */
    public abstract void handleAsync(TalrorelRequestInfo reqInfo, TalrorelRequest req, TalrorelCallback cb);


    /**
     * Example: a body whose resultCode equals the success code returns its result field, while any
     * other code, including a missing one, throws BusException with the code, message and debug
     * text.
     */
    public Object deserializeResponse(JavaType respType, byte[] data) throws BusException, IllegalResponseException {
        Object res;
        try {
            res = om.readValue(data, respType);
        } catch (Exception e) {
            throw new IllegalResponseException("错误的返回结果，无法反序列化", e);
        }
        Object ok = null;
        if (res instanceof TalrorelResponse) {
            TalrorelResponse r = (TalrorelResponse) res;
            if (!CommonCode.COM_SUCCESSFUL.getCode().equals(r.getResultCode())) {
                throw new BusException(r.getResultCode(), r.getResultMsg(), r.getDebugMsg());
            } else {
                ok = r.getResult();
            }
        } else {
            // Reached when the response type was Object, so Jackson produced a map keyed by the
            // JSON field names.
            LinkedHashMap<String, String> r = (LinkedHashMap<String, String>) res;
            String resultCode = r.get("resultCode");
            String resultMsg = r.get("resultMsg");
            String debugMsg = r.get("debugMsg");
            if (!CommonCode.COM_SUCCESSFUL.getCode().equals(resultCode)) {
                throw new BusException(resultCode, resultMsg, debugMsg);
            } else {
                ok = r.get("result");
            }
        }
        return ok;
    }

    /**
     * OkhttpHandler reads the timeouts, in seconds, on each call, and the pool sizes once at
     * construction, with keepAliveDuration in minutes.
     */
    public static final class Option {
        public boolean getPostOnly = true;
        public boolean retryOnConnectionFailure = false;
        public int connectTimeout = 30;
        public int readTimeout = 30;
        public int writeTimeout = 30;
        public int maxIdleConnections = 5;
        public int keepAliveDuration = 5;
    }
}
