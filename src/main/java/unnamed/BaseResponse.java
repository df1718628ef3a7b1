/*
 * Abstract response holding an integer status and a map of values. Status 0 counts as success and
 * 200 as ok, so clear() makes isSuccess true while setOk makes isOk true.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseResponse {
	protected int statusCode;
	protected Map data = new HashMap();
	
	public boolean isSuccess() {
		return statusCode == 0;
	}

	public boolean isOk() {
		return statusCode == 200;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Copies entries into the owned map, so later changes to the caller's map don't reach this
	 * response.
	 */
	public void setData(Map data) {
		this.data.clear();
		this.data.putAll(data);
	}
	
	public String getCode() {
		if (data == null) {
			return null;
		}
		
		// Reads the "error/code" entry, which is cast to String.
		return (String) data.get("error/code");
	}
	
	public void logMessages() {
		AppLog.error("Messages:");
		Iterator i = data.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry next = (Map.Entry) i.next();
			AppLog.error(next.getKey() + "=" + next.getValue());
		}
	}

	public void clear() {
		statusCode = 0;
		data.clear();
	}

	public void setOk() {
		statusCode = 200;
	}	
}
