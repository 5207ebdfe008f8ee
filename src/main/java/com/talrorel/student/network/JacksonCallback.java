/*
 * Base OkHttpUtils callback that decodes a response body with Jackson into the type a handler
 * stored on it, then unwraps the server's result envelope. A handler sets requestType and
 * responseType before the call runs. parseNetworkResponse reads the bytes, compares resultCode
 * with the success code, and either returns the inner result or throws. onError turns a failure
 * into a short toast whose text depends on the exception type.
 */
package com.talrorel.student.network;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;
import android.widget.Toast;

import com.talrorel.api.common.response.TalrorelResponse;
import com.talrorel.common.errorcode.CommonCode;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.async.callback.TalrorelCallback;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * 基于jackson的回调基类
 * 继承这个类的callback能够自动解析对应的ResponseType(继承自IstudyResponse的类)
 */
public  abstract class JacksonCallback<A, B> extends Callback<B> implements TalrorelCallback {

    //请求和响应参数类型
    protected JavaType requestType;
    /**
     * Must be set before the call runs, because parseNetworkResponse passes it straight to
     * readValue.
     */
    protected JavaType responseType;

    protected String applyMethodName;
    protected Method applyMethod;

    // 设置RequestType
    public void setRequestType(JavaType requestType) {
        this.requestType = requestType;
    }
    public JavaType getRequestType() {
        return this.requestType;
    }

    public void setResponseType(JavaType responseType) {
        this.responseType = responseType;
    }
    public JavaType getResponseType() {
        return this.responseType;
    }

    @Override
    public String getApplyMethodName() {
        return this.applyMethodName;
    }

    @Override
    public Method getApplyMethod() {
        return applyMethod;
    }

    protected ObjectMapper objectMapper;

    private Context context;

    /**
     * Each constructor sets only one of applyMethodName and applyMethod, and the other stays null.
     * Unknown JSON fields are ignored, so the server can add fields without breaking parsing.
     */
    public JacksonCallback(String applyMethodName, Context context) {
        super();
        this.applyMethodName = applyMethodName;
        this.context = context;
        this.objectMapper = new ObjectMapper();
        objectMapper.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public JacksonCallback(Method applyMethod, Context context) {
        this.applyMethod = applyMethod;
        this.context = context;
        this.objectMapper = new ObjectMapper();
        objectMapper.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    @Override
    public B parseNetworkResponse(Response httpResponse, int i) throws Exception {
        byte[] data = httpResponse.body().bytes();

        //采用Jackson解析为指定类型
        Object result;
        TalrorelResponse talrorelResponse;
        try {
            // Any Jackson failure, whether malformed JSON or a type mismatch, is rethrown as
            // IllegalResponseException with the localized parse-error text, keeping the cause.
            result = objectMapper.readValue(data, responseType);
        } catch (Exception e) {
            throw new IllegalResponseException(StudentApplication.getInstance().getString(R.string.parse_json_error), e);
        }
        // 响应类型不是IstudyResponse时，按LinkedHashMap读取各字段
        if (result instanceof TalrorelResponse) {
            talrorelResponse = (TalrorelResponse)result;
            //业务异常
            if (!CommonCode.COM_SUCCESSFUL.getCode().equals(talrorelResponse.getResultCode())) {
                throw new BusException(talrorelResponse.getResultCode(), talrorelResponse.getResultMsg(), talrorelResponse.getDebugMsg());
            }

            //调用成功没有业务异常，返回结果
            return (B)talrorelResponse.getResult();
        } else {
            // The result must be a LinkedHashMap here, which Jackson produces for a generic map
            // target; any other type fails this cast. For example,
            // {"resultCode":...,"result":{...}} gives a map whose "result" entry is returned.
            LinkedHashMap linkedHashMap = (LinkedHashMap)result;
            // The values are cast to String, so a numeric resultCode in the JSON would fail here
            // with ClassCastException.
            String resultCode = (String)linkedHashMap.get("resultCode");
            String resultMsg = (String)linkedHashMap.get("resultMsg");
            String debugMsg = (String)linkedHashMap.get("debugMsg");

            if (!CommonCode.COM_SUCCESSFUL.getCode().equals(resultCode)) {
                throw new BusException(resultCode, resultMsg, debugMsg);
            }

            //调用成功没有业务异常，返回结果
            return (B)linkedHashMap.get("result");
        }
    }

    /**
     * Error处理回调
     * @param e
     * @param i
     */
    @Override
    public void onError(Call call, Exception e, int i) {
        // Wraps the OkHttp Call in ApiError and delegates to the public overload, which subclasses
        // can override.
        onError(new ApiError(call), e, i);
    }

    public void onError(ApiError call, Exception e, int i) {
        // A BusException shows the server's resultMsg, an IllegalResponseException shows its own
        // message (the parse-error text), and anything else, such as an IOException, shows the
        // generic network-disconnect string.
        if(e instanceof BusException) {
            BusException busException = (BusException)e;
            Toast.makeText(context, busException.getResultMsg(), Toast.LENGTH_SHORT).show();
        } else if (e instanceof IllegalResponseException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.network_disconnect_error, Toast.LENGTH_SHORT).show();
        }
    }

}
