/*
 * Lombok-generated data holder describing one HTTP call: its URL and path, method, headers, the
 * Jackson types of the request and response bodies, and the media type.
 */
package com.talrorel.sdk.model;

import java.util.Map;

import lombok.Data;
import org.codehaus.jackson.type.JavaType;
import org.springframework.web.bind.annotation.RequestMethod;

@Data
public class TalrorelRequestInfo {

    private String url;

    private String path;

    private RequestMethod requestMethod;

    private Map<String, String> headers;

    private JavaType requestType;

    private JavaType responseType;

    private String mediaType;

}
