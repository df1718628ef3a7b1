/*
 * Package-private holder of per-session fields such as credentials and counters, with no methods.
 */
package unnamed;

class SessionInfo {
	String serverUrl;
	String username;
	String password;
	
	String deviceId;
	String imei;
	String nonce;
	
	int status;
	int timestamp;
	int retryCount;
	
	String sessionId;
}
