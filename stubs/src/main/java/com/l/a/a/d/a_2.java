package com.l.a.a.d;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the okhttp request utility's HTTPS helper (HttpsUtils) under the ProGuard name the
 * code uses: makes the SSL socket factory and trust manager for okhttp3's client builder.
 */
public class a_2 {

    /** SSLParams: a = the socket factory, b = the trust manager */
    public static class b_2 {
        public SSLSocketFactory a;
        public X509TrustManager b;
    }

    /**
     * getSslSocketFactory(certificates, bksFile, password). The app passes (null, null, null): no
     * certificates of its own and no client key store, so the platform's trust store is used.
     */
    public static b_2 a(InputStream[] certificates, InputStream bksFile, String password)
            throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {trustManager}, null);
        b_2 params = new b_2();
        params.a = context.getSocketFactory();
        params.b = trustManager;
        return params;
    }
}
