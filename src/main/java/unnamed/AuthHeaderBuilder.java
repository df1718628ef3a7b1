/*
 * Builds the HTTP headers and the Authorization value for XML requests. buildAuthHeader joins the
 * identifiers with a signature from the inherited buildSignature, and buildHeaders puts that
 * string into a fresh map next to the fixed content and connection headers.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthHeaderBuilder extends SignatureGenerator {

    public static AuthHeaderBuilder instance = new AuthHeaderBuilder();

    public Map buildHeaders(String authentication){
        Map headers = new HashMap();
        headers.put("User-Agent", buildPrefix("DIAGMON-Client"));
        headers.put("Accept", "application/xml");
        headers.put("Content-Type", "application/xml");
        headers.put("Connection", "keep-alive");
        // A null or empty authentication leaves out the Authorization header entirely, so the map
        // then holds only the four fixed headers.
        if (!TextUtils.isEmpty(authentication)) {
            headers.put("Authorization", authentication);
        }
        return headers;
    }

    public String buildAuthHeader(String serverId, String deviceId, String serviceId,
                                   String path, String body, String nonce) {
        String signature = buildSignature(serverId, deviceId, serviceId, path, body, nonce);
        // Each value is wrapped as ="value" so it can follow its key directly; for serverId S the
        // header then contains server_id="S".
        String quotedServerId = new StringBuilder("=\"").append(serverId).append("\"").toString();
        String quotedDeviceId = new StringBuilder("=\"").append(deviceId).append("\"").toString();
        String quotedServiceId = new StringBuilder("=\"").append(serviceId).append("\"").toString();
        String quotedSignature = new StringBuilder("=\"").append(signature).append("\"").toString();
        StringBuilder builder = new StringBuilder();
        return builder.append("auth_identifier=\"DIAGMON-AUTH\"")
                .append(",server_id").append(quotedServerId)
                .append(",device_id").append(quotedDeviceId)
                .append(",service_id").append(quotedServiceId)
                .append(",signature").append(quotedSignature).toString();
    }
}
