/*
 * Checks that a request from the Api family goes to the expected URL with the channel apikey and a
 * timestamp header. It also checks that the signature header verifies against the key that
 * ClassFormatUtils.getValue returns. The request is caught by ProxyServer, and the public key is
 * rebuilt from the private key, so no separate public key is needed.
 */
package com.talrorel.student.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.network.ClassMiscApi;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Api family: each request carries the channel's apikey, a timestamp and an RSA signature of
 * "/talrorel_api" + path + "?apikey=..@timestamp=.." that the key pair in the manifest verifies.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiSigningTest {

    @Test
    public void requestCarriesVerifiableSignature() throws Exception {
        ProxyServer server = new ProxyServer(200, "{\"resultCode\":0}");
        try {
            // The callback is empty; only the request that reaches the server matters.
            new ClassMiscApi().getTeacherClassDetail(9, new JsonCallback() {
                @Override
                public void onResponse(Object response, int id) {
                }
            });
            // Waiting before stop keeps the proxy alive until the request has been recorded.
            assertTrue(server.awaitRequest());
        } finally {
            server.stop();
        }
        // Through a proxy the request line carries the full URL, so host, path and query are all
        // checked here.
        assertEquals("http://api2.learning.example/talrorel_api/api/teacher/cls/detail?classId=9", server.uri);
        assertEquals("student_android", server.headers.get("apikey"));
        String timestamp = server.headers.get("timestamp");
        assertNotNull(timestamp);

        // An RSA CRT private key holds its modulus and public exponent, so the matching public key
        // is rebuilt from them.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(ClassFormatUtils.getValue("API_PRIVATE_KEY_RSA"))));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(publicKey);
        // The signed text is the path with the /talrorel_api prefix, then apikey and timestamp
        // joined by '@', without classId.
        verifier.update(("/talrorel_api/api/teacher/cls/detail?apikey=student_android@timestamp=" + timestamp).getBytes());
        assertTrue(verifier.verify(Base64.getDecoder().decode(server.headers.get("signature"))));
    }
}
