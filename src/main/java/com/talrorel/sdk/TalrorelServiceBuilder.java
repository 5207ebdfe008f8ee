/*
 * Collects settings for a client proxy over a service interface, then build() wraps that interface
 * in a JDK dynamic proxy. Every proxied call goes to a TalrorelInvocationHandler created with this
 * builder, which reads the settings back through the no-argument accessors. Setters return this so
 * they can be chained. In async mode the callbacks must be registered through registerCallback
 * before asyncHelper() is read, and a handler must be set before handler() is read; both accessors
 * throw otherwise.
 */
package com.talrorel.sdk;

import com.talrorel.sdk.async.AsyncHelper;
import com.talrorel.sdk.async.callback.TalrorelCallback;
import com.talrorel.sdk.handler.TalrorelInvocationHandler;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.JavaType;

/**
 * 用于创建检出服务代理的工具类
 * <p>
 * 代理创建需要先创建{@link com.talrorel.sdk.TalrorelServiceBuilder}对象,
 * 底层Http发送支持为Okhttp3
 * <p>
 * 底层支持同步和异步,{@link com.talrorel.sdk.TalrorelServiceBuilder#async} = true 表明该代理进入异步模式,请求以异步方式发送
 * 异步模式需要预先将调用后的响应回调 {@link TalrorelCallback}
 * 通过{@link com.talrorel.sdk.TalrorelServiceBuilder#registerCallback(TalrorelCallback)}注册
 * {@link com.talrorel.sdk.TalrorelServiceBuilder#async} = false 表明该代理进入同步模式,响应操作会堵塞直至返回最终结果
 * <p>
 */
public class TalrorelServiceBuilder<S> {

    /**
     * 需要代理的服务接口
     */
    private Class<?> serviceClz;

    /**
     * 异步辅助工具
     */
    private AsyncHelper asyncHelper;

    /**
     * 是否异步，默认为false
     */
    private boolean async = false;
    /**
     * 基础访问路径，默认为本地路径
     */
    private String baseUrl = "http://localhost:8080/talrorel_api_common";
    /**
     * http请求处理器
     */
    private TalrorelHttpHandler handler;
    /**
     * 请求头部Map
     */
    private Map<String, String> headers;
    /**
     * 响应体类型
     */
    private Class<?> responseClz;
    /**
     * 相应信息类型，用于反序列化
     */
    private JavaType responseType;

    /**
     * Default request content type; call mediaType(String) to send another body format.
     */
    private String mediaType = "application/x-www-form-urlencoded; charset=utf-8";

    public TalrorelServiceBuilder(Class<?> serviceClz) {
        this.serviceClz = serviceClz;

    }


    public Class<?> serviceClz() {
        return this.serviceClz;
    }


    public String baseUrl() {
        return baseUrl;
    }

    /**
     * 设置服务器请求基础路径
     */
    public TalrorelServiceBuilder<S> baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }


    public boolean async() {
        return this.async;
    }

    /**
     * 设置是否异步
     */
    public TalrorelServiceBuilder<S> async(boolean async) {
        this.async = async;
        return this;
    }


    /**
     * Creates the map on first use and returns the field itself, so entries put into the returned
     * map take effect just as addHeader does.
     */
    public Map<String, String> headers() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    /**
     * 在请求头部添加名值对
     */
    public TalrorelServiceBuilder<S> addHeader(String key, String value) {
        // Same lazy creation as headers(); a repeated key replaces the earlier value, as
        // HashMap.put does.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    /**
     * 注册{@link TalrorelCallback}回调
     */
    public TalrorelServiceBuilder<S> registerCallback(TalrorelCallback callback) {
        // The first registration creates the helper, so a builder with no registered callbacks
        // keeps a null helper.
        if (asyncHelper == null) {
            asyncHelper = new AsyncHelper();
        }
        // 同一方法重复绑定callback时AsyncHelper会抛出异常
        asyncHelper.registerCallback(callback);
        return this;
    }

    /**
     * 获取保存已注册回调的异步辅助工具
     */
    public AsyncHelper asyncHelper() {
        // Throws only in async mode with nothing registered; in sync mode a null helper is
        // returned as is.
        if (async && asyncHelper == null) {
            throw new IllegalArgumentException("async mode is on, please register callbacks by TalrorelServiceBuilder.registerCallback(TalrorelCallback callback)");
        }
        return asyncHelper;
    }

    /**
     * Replaces the whole helper, so callbacks registered earlier through registerCallback are
     * dropped.
     */
    public TalrorelServiceBuilder<S> asyncHelper(AsyncHelper asyncHelper) {
        this.asyncHelper = asyncHelper;
        return this;
    }

    /**
     * 将服务器响应和请求使用指定的http请求处理器进行处理
     */
    public TalrorelServiceBuilder<S> handler(TalrorelHttpHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * 获取当前的http请求处理器
     */
    public TalrorelHttpHandler handler() {
        // Fails fast rather than returning null when no handler has been set.
        if (handler == null) {
            throw new IllegalArgumentException("please set a handler by TalrorelServiceBuilder.handler(TalrorelHttpHandler handler)");
        }
        return handler;
    }


    public TalrorelServiceBuilder<S> responseClz(Class<?> responseClz) {
        this.responseClz = responseClz;
        return this;
    }


    public Class<?> responseClz() {
        return responseClz;
    }


    public TalrorelServiceBuilder<S> mediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }


    public String mediaType() {
        return mediaType;
    }


    public TalrorelServiceBuilder<S> responseType(JavaType responseType) {
        this.responseType = responseType;
        return this;
    }


    public JavaType responseType() {
        return responseType;
    }


    /**
     * 根据当前构造的Builder进行服务代理的构建
     */
    @SuppressWarnings("unchecked")
    public <T> T build() {
        // The proxy implements only serviceClz and is defined in that type's class loader; Proxy
        // throws IllegalArgumentException when serviceClz is not an interface. Each call returns a
        // new proxy that shares this builder.
        return (T) Proxy.newProxyInstance(serviceClz.getClassLoader(), new Class<?>[]{serviceClz}, new TalrorelInvocationHandler(this));
    }
}
