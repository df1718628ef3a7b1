package com.samsung.android.fota.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the outside HTTP helper library's request task (not to be had here), on
 * HttpURLConnection: prepare, then send createRequest's request, hand the response headers to
 * onHeadersReceived, a 2xx to onSuccess and anything else (-1 when the call fails) to onError,
 * and send again while shouldRetry says so.
 */
public abstract class NetworkTask {
    private static final int TIMEOUT = 30000;

    public abstract boolean prepare();

    public abstract ObjectRequest createRequest();

    public abstract void onHeadersReceived(HttpURLConnection connection);

    public abstract boolean onSuccess(HttpURLConnection connection);

    public abstract void onError(int responseCode, HttpURLConnection connection);

    public abstract boolean shouldRetry();

    public void execute() {
        if (!prepare()) {
            return;
        }
        do {
            ObjectRequest request = createRequest();
            if (request == null) {
                return;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) request.getUrl().openConnection();
                connection.setRequestMethod(request.getMethod());
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                if (request.getHeaders() != null) {
                    for (Iterator i = request.getHeaders().entrySet().iterator(); i.hasNext();) {
                        Map.Entry header = (Map.Entry) i.next();
                        connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
                    }
                }
                if (request.getBody() != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.getBody().getBytes());
                    }
                }
                int code = connection.getResponseCode();
                onHeadersReceived(connection);
                if (code / 100 == 2) {
                    onSuccess(connection);
                    return;
                }
                onError(code, connection);
            } catch (IOException e) {
                onError(-1, connection);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } while (shouldRetry());
    }

    /**
     * The response body, or "" when there is none or it can't be read.
     */
    protected String readResponse(HttpURLConnection connection) {
        if (connection == null) {
            return "";
        }
        try {
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            return in == null ? "" : new String(in.readAllBytes());
        } catch (IOException e) {
            return "";
        }
    }
}
