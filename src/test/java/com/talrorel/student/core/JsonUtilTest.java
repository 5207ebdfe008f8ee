/*
 * Tests the legacy JsonUtil.request through ProxyServer. One answer is parsed into nested maps and
 * lists, and a 500 answer surfaces as a RequestException.
 */
package com.talrorel.student.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The legacy client: results are parsed into maps; a server error becomes a RequestException whose
 * message is what MessageUtil's error map shows.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    /**
     * Sends id=7 to the user-detail URL and stops the server in every case, including when the
     * request throws.
     */
    private static Map<String, Object> request(ProxyServer server) throws RequestException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", 7);
        try {
            // On success the map is the whole parsed answer, with errorCode and results both
            // included.
            return JsonUtil.request(ApiConfig.userDetailUrl, 0, params, null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void resultIsParsedIntoMaps() throws Exception {
        ProxyServer server = new ProxyServer(200,
                "{\"errorCode\":0,\"results\":{\"genre\":11,\"courses\":[{\"name\":\"数学\"}]}}");
        Map<String, Object> result = request(server);
        assertEquals(ApiConfig.userDetailUrl + "?id=7", server.uri);
        // Values are compared through their text, which holds whatever numeric type the parser
        // chose.
        assertEquals("0", "" + result.get("errorCode"));
        Map<?, ?> results = (Map<?, ?>) result.get("results");
        assertEquals(11, Integer.parseInt("" + results.get("genre")));
        // courses arrives as a list of maps, so the first course's name is read through two casts.
        assertEquals("数学", ((Map<?, ?>) ((List<?>) results.get("courses")).get(0)).get("name"));
    }

    @Test
    public void serverErrorIsShownThroughMessageUtil() throws Exception {
        try {
            request(new ProxyServer(500, "<html>Internal Server Error</html>"));
            // This is reached only if no exception was thrown, and it fails the test.
            fail("a server error must throw");
        } catch (RequestException e) {
            Map<String, Object> shown = MessageUtil.buildErrorMap(e.getMessage());
            assertTrue(!"0".equals("" + shown.get("errorCode")));
            // The error map built from the exception's message carries a non-zero code and text
            // that contains the status, 500.
            assertTrue(("" + shown.get("errorStr")).contains("500"));
        }
    }
}
