/*
 * Reads launch settings from an Intent: the uimode flag, serviceId, and an uploadMO Bundle whose
 * entries are scanned for a result code. A null Intent leaves every field at its default.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.syvivo.interfaces.XDMInterface;

import java.util.List;

public class DeviceInitHandler implements XDMInterface {
	private boolean bUiMode = false;
	private String serviceId = "";
	private String resultCode = "";
	private Bundle bundleDiagMon = null;

	public DeviceInitHandler(Intent intent) {
		if (intent != null) {
			this.bUiMode = intent.getBooleanExtra("uimode", false);
			// getStringExtra yields null when the extra is absent, which replaces the "" default.
			this.serviceId = intent.getStringExtra("serviceId");
			if (intent.getBundleExtra("uploadMO") != null) {
				this.bundleDiagMon = intent.getBundleExtra("uploadMO");
				// Entries arrive as key/value pairs, and only the last '/' segment of a key is
				// compared, so "a/b/ResultCode" matches. If several keys match, the last one wins.
				for (String[] field : (List<String[]>) new BundleEntryReader(bundleDiagMon).getEntries()) {
					String key = field[0];
					String value = field[1];
					String fieldName = key.split("/")[key.split("/").length - 1];
					if (fieldName.equals("ResultCode")) {
						this.resultCode = field[1];
						FotaLog.logger.warn((new StringBuilder("Device Init - ResultCode : ")).append(value).toString());
					}
				}
			}
		} else {
			FotaLog.logger.printLine("intent is null");
		}
	}

	public int getUiModeCode() {
		FotaLog.logger.verbose((new StringBuilder("bUiMode : ")).append(this.bUiMode).toString());
		// Returns 1 when uimode was set and 2 otherwise, including when the Intent was null.
		return this.bUiMode ? 1 : 2;
	}

	public String getServiceId() {
		return this.serviceId;
	}

	public String getResultCode() {
		return this.resultCode;
	}

	public Bundle getUploadBundle() {
		if (this.bundleDiagMon == null)
			FotaLog.logger.verbose("bundleDiagMon : Empty");
		return this.bundleDiagMon;
	}
}
