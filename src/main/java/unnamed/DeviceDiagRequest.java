package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fota.network.NetworkTask;
import com.samsung.android.fota.network.ObjectRequest;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

public class DeviceDiagRequest extends NetworkTask {
	private Context context;
	private ResponseState result;
	private String deviceId;
	private String serviceId;
	private int retryCount;
	private boolean usePut;
	private String requestBody;

	public DeviceDiagRequest(Context context, String deviceId, String serviceId) {
		this.context = context;

		this.deviceId = deviceId;
		this.serviceId = serviceId;
		this.result = new ResponseState();
	}

	public void setUsePut(boolean usePut) {
		this.usePut = usePut;
	}

	public String buildPayload(Context context) {
		DeviceInfoReporter deviceInfo = new DeviceInfoReporter(context,
				serviceId);
		return deviceInfo.report();
	}

	private boolean isValid() {
		return true;
	}

	public ResponseState getResult() {
		return result;
	}

	@Override
	public boolean prepare() {
		boolean valid = false;

		// When the network check fails, that status is kept and prepare returns false.
		result.setStatusCode(result.statusForNetwork(context));

		if (result.isSuccess()) {
			// Validate the device ID
			if (TextUtils.isEmpty(deviceId)) {
				// An empty deviceId gives 400 and no request.
				result.setStatusCode(400);
			} else {
				requestBody = buildPayload(context);
				if (!isValid()) {
					result.setStatusCode(400);
				} else {
					valid = true;
				}
			}
		}

		return valid;
	}

	@Override
	public void onHeadersReceived(HttpURLConnection conn) {
		// Get the nonce from the HTTP response headers
		Map<String, List<String>> headers = conn.getHeaderFields();
		List<String> nonceList = headers
				.get("nonce");

		if (nonceList == null) {
			FotaLog.warn("nonce header is null");
		} else {
			// Save it to be used as the input to later calculations
			String nonce = nonceList.get(0);
			// Only the first nonce value is used, and it is stored encoded per serviceId.
			String encoded = NonceConverter.convert(nonce);

			LogAgreementClient.setNonce(context, serviceId, encoded);
		}
	}

	@Override
	public ObjectRequest createRequest() {
		ObjectRequest req = null;
		URL url;
		try {
			url = new URL(
					ServerUrls.serverUrls[DiagmonPrefs.getServerTypeIndex(context)]
							+ "/service/diagmon/device");
		} catch (MalformedURLException e) {
			FotaLog.exception(e);
			// Returns null when the URL cannot be built.
			return req;
		}

		// Prepare the request with the device details
		req = new ObjectRequest(url);
		// PUT signs with the nonce that onHeadersReceived saved for this serviceId; POST passes
		// null instead.
		req.setMethod(usePut ? ObjectRequest.HttpMethod.PUT.toString()
				: ObjectRequest.HttpMethod.POST.toString());
		// The body is the payload that prepare stored in requestBody, so prepare must run first.
		req.setBody(requestBody);

		// Build the signed Authorization header and add it to the request
		String authHeaderString = AuthHeaderBuilder.instance.buildAuthHeader(
				"YOUR_SERVICE_ID", deviceId, serviceId, url.getPath(),
				req.getBody(),
				usePut ? LogAgreementClient.getNonce(context, serviceId) : null);

		req.setHeaders(AuthHeaderBuilder.instance
				.buildHeaders(authHeaderString));
		return req;
	}

	@Override
	public boolean onSuccess(HttpURLConnection conn) {
		// Cleared first so fields from an earlier error response don't carry over.
		result.clear();

		String message = readResponse(conn);

		if (TextUtils.isEmpty(message)) {
			FotaLog.warn("message is empty.");
		} else {
			FotaLog.warn(message);
			Map<String, String> data = new HashMap<String, String>();
			try {
				data.put("configInfo/logLevel",
						XPathEvaluator
								.evaluateXPath(message,
										"configInfo/logLevel"));
			} catch (XPathExpressionException e) {
				FotaLog.exception(e);
			} finally {
				// Set even when the XPath fails, leaving the map empty.
				result.setData(data);
				result.logMessages();
			}
		}

		return true;
	}

	@Override
	public void onError(int responseCode, HttpURLConnection conn) {
		String message = readResponse(conn);

		if (TextUtils.isEmpty(message)) {
			FotaLog.warn("error message is empty.");
			// 900 marks an error response with no body; shouldRetry retries it like a 500.
			result.setStatusCode(900);
		} else {
			result.setData(ErrorResponseParser.INSTANCE
					.parseErrorResponse(message));
			result.setStatusCode(result.statusForError(result.getCode()));
		}
	}

	@Override
	public boolean shouldRetry() {
		boolean isRetry = false;
		// The count is raised before the check, so only the first call can return true, giving at
		// most one retry per request.
		retryCount++;
		FotaLog.debug("retry: " + retryCount);

		if (retryCount < 2) {
			if (500 == result
					.getStatusCode()
					|| 900 == result
							.getStatusCode()) {
				isRetry = true;
			} else {
				// Server code 2003 makes the retry go out as POST, which also signs without the
				// nonce.
				if ("2003".equals(result
						.getCode())) {
					setUsePut(false);
					isRetry = true;
				}
			}
		}

		return isRetry;
	}

}
