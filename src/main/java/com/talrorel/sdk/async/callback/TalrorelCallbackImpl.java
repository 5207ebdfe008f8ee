/*
 * Base for async callbacks: it combines the OkHttp Callback with a binding to one service method
 * and turns a response body into the payload of type T. Each constructor sets either the method
 * name or the Method, leaving the other null, and AsyncHelper checks which one is empty.
 * deserializeResponse parses the body with responseType and then checks the result code inside the
 * envelope before unwrapping the payload.
 */
package com.talrorel.sdk.async.callback;

import okhttp3.Callback;

import com.talrorel.api.common.response.TalrorelResponse;
import com.talrorel.common.errorcode.CommonCode;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.exception.IllegalResponseException;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public abstract class TalrorelCallbackImpl<T> implements Callback, TalrorelCallback {

    /**
     * 请求体类型
     */
    protected JavaType requestType;

    /**
     * 响应体类型，用于反序列化
     */
    protected JavaType responseType;

    public JavaType getRequestType() {
        return requestType;
    }

    public void setRequestType(JavaType requestType) {
        this.requestType = requestType;
    }

    public JavaType getResponseType() {
        return responseType;
    }

    public void setResponseType(JavaType responseType) {
        this.responseType = responseType;
    }


    /**
     * Each callback has its own mapper, which deserializeResponse reads with.
     */
    public ObjectMapper om = new ObjectMapper();


    /**
     * 目标方法名，用于判断是否进行回调
     */
    protected String applyMethodName;

    /**
     * 目标方法，用于判断是否进行回调
     */
    protected Method applyMethod;

    @Override
    public String getApplyMethodName() {
        return applyMethodName;
    }

    @Override
    public Method getApplyMethod() {
        return applyMethod;
    }

    /**
     * Binds by name only; applyMethod stays null.
     */
    public TalrorelCallbackImpl(String methodName) {
        this.applyMethodName = methodName;
    }

    /**
     * Binds by Method only; applyMethodName stays null.
     */
    public TalrorelCallbackImpl(Method method) {
        this.applyMethod = method;
    }

    /**
     * 解析响应体
     * 无法反序列化时抛出IllegalResponseException，api返回的响应码不为成功码时抛出BusException
     */
    public T deserializeResponse(byte[] body) throws BusException, IllegalResponseException {
        Object result;
        try {
            // Prints every response body to standard output before parsing.
            System.out.println(new String(body));
            // Any failure, whether malformed JSON or a mismatch with responseType, becomes an
            // IllegalResponseException that keeps the cause.
            result = om.readValue(body, this.responseType);
        } catch (Exception e) {
            throw new IllegalResponseException("错误的返回结果，无法反序列化", e);
        }
        // Typed responses are unwrapped through TalrorelResponse; anything else is treated as a map
        // with resultCode, resultMsg, debugMsg and result keys.
        if (result instanceof TalrorelResponse) {
            TalrorelResponse response = (TalrorelResponse) result;
            // The comparison is called on the success code, so a null result code counts as a
            // failure rather than throwing.
            if (!CommonCode.COM_SUCCESSFUL.getCode().equals(response.getResultCode())) {
                throw new BusException(response.getResultCode(), response.getResultMsg(), response.getDebugMsg());
            }
            // Only the payload inside the envelope is returned, and the envelope fields are
            // dropped.
            result = ((TalrorelResponse) result).getResult();
        } else {
            // Throws ClassCastException, not IllegalResponseException, when the body is neither an
            // TalrorelResponse nor a LinkedHashMap.
            LinkedHashMap resultMap = (LinkedHashMap) result;
            // Keys are looked up by exact name, and a missing key gives null; a map without
            // resultCode therefore fails the success check and raises a BusException whose fields
            // are null.
            String resultCode = (String) resultMap.get("resultCode");
            String resultMsg = (String) resultMap.get("resultMsg");
            String debugMsg = (String) resultMap.get("debugMsg");
            if (!CommonCode.COM_SUCCESSFUL.getCode().equals(resultCode)) {
                throw new BusException(resultCode, resultMsg, debugMsg);
            }
            result = resultMap.get("result");
        }
        // The cast is unchecked because of erasure, so a payload that does not match T fails with
        // ClassCastException where the caller uses it, not here.
        return (T) result;
    }
}
