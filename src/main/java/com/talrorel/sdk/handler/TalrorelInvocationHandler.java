/*
 * Dynamic-proxy handler that turns each call on a service interface into an HTTP request. The
 * class-level and method-level Spring RequestMapping annotations give the URL and verb. The
 * method's return type, or a type configured on the builder, gives the response type. Security
 * headers are added before the shared HTTP handler takes over. When the builder's async flag is
 * set, the request is enqueued with a callback chosen for the method and the call returns null;
 * otherwise it runs synchronously and returns the decoded result. All settings are copied once
 * from the builder at construction.
 */
package com.talrorel.sdk.handler;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.TalrorelResponse;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.AsyncHelper;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.model.TalrorelRequestInfo;
import com.talrorel.sdk.serializer.GenericType;
import com.talrorel.sdk.utils.SecurityUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

import org.codehaus.jackson.map.type.SimpleType;
import org.codehaus.jackson.type.JavaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public class TalrorelInvocationHandler implements InvocationHandler {

    private String baseUrl;
    /**
     * Service interface whose type-level RequestMapping supplies the path prefix; it must carry
     * that annotation, or parsing fails on the null annotation.
     */
    private final Class<?> clz;
    /**
     * Optional override for the response payload class; when null, the proxied method's return
     * type is used.
     */
    private final Class<?> respClz;
    private Map<String, String> headers;
    private TalrorelHttpHandler talrorelHttpHandler;
    private AsyncHelper asyncHelper;
    private boolean async;
    private String mediaType;
    private JavaType respType;

    public TalrorelInvocationHandler(TalrorelServiceBuilder builder) {

        this.baseUrl = builder.baseUrl();

        this.clz = builder.serviceClz();
        this.respClz = builder.responseClz();
        this.headers = builder.headers();
        this.talrorelHttpHandler = builder.handler();
        this.asyncHelper = builder.asyncHelper();
        this.async = builder.async();
        this.mediaType = builder.mediaType();
        this.respType = builder.responseType();
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // Only the first argument is used, and it must be a TalrorelRequest; a proxied method with
        // no arguments fails here.
        TalrorelRequest req = (TalrorelRequest) args[0];
        TalrorelRequestInfo reqInfo = parseHttpRequestInfo(method);

        // 注入安全相关头信息
        reqInfo.setHeaders(SecurityUtil.buildSecurityRequestHeaders(reqInfo, req, headers));

        // In async mode the proxy returns null at once, so results reach only the callback
        // selected for this method.
        if (async) {   // 异步请求调用
            talrorelHttpHandler.handleAsync(reqInfo, req, asyncHelper.selectCallback(method));
            return null;
        } else { // 同步请求调用
            return talrorelHttpHandler.handleSync(reqInfo, req);
        }
    }

    private TalrorelRequestInfo parseHttpRequestInfo(Method method) throws Exception {
        Class<?> returnClz = method.getReturnType();

        // -------------------------解析请求路径----------------------------------
        RequestMapping ctrl = clz.getAnnotation(RequestMapping.class);
        Method m = ctrl.getClass().getDeclaredMethod("value");
        String[] ctrlPaths = (String[]) m.invoke(ctrl);
        // Only the first path of each annotation is used, and an empty value array counts as no
        // path.
        String ctrlPath = ctrlPaths != null && ctrlPaths.length != 0 ? ctrlPaths[0] : "";

        RequestMapping reqMap = method.getAnnotation(RequestMapping.class);
        m = reqMap.getClass().getDeclaredMethod("value");
        String[] mthPaths = (String[]) m.invoke(reqMap);
        // The paths are joined as they are, with no separator added: class path "/user" and method
        // path "/login" give the relative path "/user/login", and baseUrl is put in front of that
        // for the full URL.
        String mthPath = mthPaths != null && mthPaths.length != 0 ? mthPaths[0] : "";

        //服务请求相对路径，不带host(host请求配置)
        String urlPath = ctrlPath + mthPath;
        //服务请求全量路径，带host
        String url = baseUrl + ctrlPath + mthPath;
        m = ctrl.getClass().getDeclaredMethod("method");
        RequestMethod[] mtds = (RequestMethod[]) m.invoke(reqMap);

        // With no method listed on the method-level mapping, the request defaults to POST; with
        // several, only the first is used.
        RequestMethod httpMth = mtds != null && mtds.length != 0 ? mtds[0] : RequestMethod.POST;
        // --------------------------------------------------------------------

        // -------------------- 解析请求、响应SimpleType-----------------------
        SimpleType reqType = SimpleType.construct(method.getParameterTypes()[0].getClass());
        JavaType respType = null;

        String retClzName = returnClz.getName();
        // A void method still decodes into a base TalrorelResponse, so its result code is checked.
        if ("void".equals(retClzName)) {
            respType = SimpleType.construct(TalrorelResponse.class);
        } else {
            // When respClz is configured, it replaces the declared return type as the payload
            // class.
            Class<?> realRetClz = respClz != null ? respClz : returnClz;
            // A full response type taken from the builder wins over both and is used as given.
            if (this.respType != null) {
                respType = this.respType;
            } else {
                try {
                    // Otherwise the type is TalrorelResponse parameterized by the payload class;
                    // if building it fails, decoding falls back to Object, which Jackson turns
                    // into a map that deserializeResponse reads by key.
                    respType = new GenericType(TalrorelResponse.class, new String[]{retClzName}, new JavaType[]{SimpleType.construct(realRetClz)});
                } catch (Exception e) {
                    respType = SimpleType.construct(Object.class);
                }
            }
        }
        // --------------------------------------------------------------------
        TalrorelRequestInfo info = new TalrorelRequestInfo();
        info.setUrl(url);
        info.setPath(urlPath);
        info.setRequestMethod(httpMth);
        info.setRequestType(reqType);
        info.setResponseType(respType);
        // The media type later selects the FORM or JSON body encoding in OkhttpHandler.
        info.setMediaType(mediaType);

        return info;
    }
}
