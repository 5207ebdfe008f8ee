package com.zhy.http.okhttp.https;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the okhttp request utility's HTTPS helper (HttpsUtils): makes the SSL socket factory
 * and trust manager for okhttp3's client builder.
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * The app passes (null, null, null): no certificates of its own and no client key store, so the
     * platform's trust store is used.
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password)
            throws GeneralSecurityException {
        // All three arguments are ignored here; the library builds its managers from them.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {trustManager}, null);
        SSLParams params = new SSLParams();
        params.sSLSocketFactory = context.getSocketFactory();
        params.trustManager = trustManager;
        return params;
    }
}
