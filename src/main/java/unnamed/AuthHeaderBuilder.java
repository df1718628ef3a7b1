package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthHeaderBuilder extends SignatureGenerator {

    public static AuthHeaderBuilder instance = new AuthHeaderBuilder();

    public Map checksum(String authentication){
        Map lMap = new HashMap();
        lMap.put("User-Agent", buildPrefix("DIAGMON-Client"));
        lMap.put("Accept", "application/xml");
        lMap.put("Content-Type", "application/xml");
        lMap.put("Connection", "keep-alive");
        if (!TextUtils.isEmpty(authentication)) {
            lMap.put("Authorization", authentication);
        }
        return lMap;
    }

    public String buildAuthHeader(String serverId, String deviceId, String nonce,
                                   String sharedKey, String serviceId, String privateKey) {
        String signature = buildSignature(serverId, deviceId, nonce, sharedKey, serviceId, privateKey);
        String str1 = new StringBuilder("=\"").append(serverId).append("\"").toString();
        String str2 = new StringBuilder("=\"").append(deviceId).append("\"").toString();
        String str3 = new StringBuilder("=\"").append(nonce).append("\"").toString();
        String str4 = new StringBuilder("=\"").append(signature).append("\"").toString();
        StringBuilder builder = new StringBuilder();
        return builder.append("auth_identifier=\"DIAGMON-AUTH\"")
                .append(",server_id").append(str1)
                .append(",device_id").append(str2)
                .append(",service_id").append(str3)
                .append(",signature").append(str4).toString();
    }
}
