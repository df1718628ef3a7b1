package com.samsung.android.fota.network;

import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the outside HTTP helper library's request (not to be had here): URL, method,
 * headers and body of one call that NetworkTask sends.
 */
public class ObjectRequest {
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    private final URL url;
    private String method;
    private String body;
    private Map headers;

    public ObjectRequest(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map getHeaders() {
        return headers;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }
}
