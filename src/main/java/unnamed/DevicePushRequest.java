/*
 * Sends this device's push id and token to the diagmon server as an XML body in an HTTP PUT, as a
 * NetworkTask. prepare must run before createRequest, because prepare is the only place the body
 * is built. createRequest signs the request with the nonce stored for this service id, and
 * onHeadersReceived stores the nonce from each response, so one exchange feeds the next.
 * onSuccess, onError and shouldRetry record the outcome in a ResponseState that callers read
 * through getResult.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fota.network.ObjectRequest;
import com.samsung.android.fota.network.ObjectRequest.HttpMethod;
import com.samsung.android.fota.network.NetworkTask;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class DevicePushRequest extends NetworkTask {
    private String deviceId;
    private String requestBody;
    private Context context;
    private String serviceId;
    /**
     * Holds the status code and any parsed error data; it is created once in the constructor and
     * reused across attempts.
     */
    private ResponseState result;
    /**
     * Counts shouldRetry calls for this instance and is never reset.
     */
    private int retryAttempts;
    private String pushId;
    private String token;

    public DevicePushRequest(Context context, String deviceId, String serviceId, String pushId, String token) {
        this.context = context;
        this.deviceId = deviceId;
        this.serviceId = serviceId;
        this.pushId = pushId;
        this.token = token;
        this.result = new ResponseState();
    }

    /**
     * The XML built from pushId and token becomes the request body in createRequest; context is
     * not used.
     */
    public String buildRequestBody(Context context) {
        return new DeviceInfoXml(this.pushId, this.token).toXml();
    }

    private boolean isValid() {
        return true;
    }

    public ResponseState getResult() {
        return this.result;
    }

    @Override
    public boolean prepare() {
        // Stays false unless the network check and the deviceId check both pass.
        boolean retCode = false;
        // Network state is checked first. If not ok, that code stays as the result and deviceId
        // is never checked.
        this.result.setStatusCode(this.result.statusForNetwork(this.context));
        if (!this.result.isSuccess()) {
            return retCode;
        }
        // A null or empty deviceId gives 400 and leaves requestBody unset.
        if (TextUtils.isEmpty(this.deviceId)) {
            this.result.setStatusCode(400);
        } else {
            this.requestBody = buildRequestBody(this.context);
            if (isValid()) {
                retCode = true;
            } else {
                this.result.setStatusCode(400);
            }
        }
        return retCode;
    }

    @Override
    public void onHeadersReceived(HttpURLConnection connection) {
        // Only the first value of the nonce header is used.
        List<String> headers = connection.getHeaderFields().get("nonce");
        if (headers == null) {
            FotaLog.warn("nonce header is null");
            return;
        }
        // The nonce is stored per service id, which is where createRequest reads it when signing
        // the next request.
        LogAgreementClient.setNonce(this.context, this.serviceId, NonceConverter.convert(headers.get(0)));
    }

    @Override
    public ObjectRequest createRequest() {
        URL url;
        try {
            // The stored index picks the base URL; with the default index 2 the URL is
            // serverUrls[2] plus the push path. A malformed URL is logged and null is returned
            // instead of a request.
            url = new URL(ServerUrls.serverUrls[DiagmonPrefs.getServerTypeIndex(this.context)] + "/service/diagmon/device/push");
        } catch (MalformedURLException e) {
            FotaLog.exception(e);
            return null;
        }
        ObjectRequest request = new ObjectRequest(url);
        request.setMethod(HttpMethod.PUT.toString());
        // The body must be set before the auth input is built, because that input covers the URL
        // path, the body and the stored nonce for this service id.
        request.setBody(this.requestBody);
        String authHeaderInputValue = AuthHeaderBuilder.instance.buildAuthHeader("YOUR_APP_ID", this.deviceId, this.serviceId, url.getPath(), request.getBody(), LogAgreementClient.getNonce(this.context, this.serviceId));
        request.setHeaders(AuthHeaderBuilder.instance.buildHeaders(authHeaderInputValue));
        return request;
    }

    @Override
    public boolean onSuccess(HttpURLConnection connection) {
        // Success clears the result, and true is returned on every path.
        this.result.clear();
        return true;
    }

    @Override
    public void onError(int responseCode, HttpURLConnection connection) {
        // An empty error body yields 900, one of the two codes that shouldRetry retries.
        String content = readResponse(connection);
        if (TextUtils.isEmpty(content)) {
            FotaLog.warn("error message is empty.");
            this.result.setStatusCode(900);
            return;
        }
        this.result.setData(ErrorResponseParser.INSTANCE.parseErrorResponse(content));
        // The code inside the parsed body decides the status; the responseCode argument is not
        // used.
        this.result.setStatusCode(this.result.statusForError(this.result.getCode()));
    }

    @Override
    public boolean shouldRetry() {
        // The counter goes up before the test. The first call yields 1, which retries on 500 or
        // 900. The second call yields 2, which stops, so there is at most one retry per instance.
        this.retryAttempts++;
        FotaLog.error("retry: " + this.retryAttempts);
        return this.retryAttempts < 2 && (500 == this.result.getStatusCode() || 900 == this.result.getStatusCode());
    }
}
