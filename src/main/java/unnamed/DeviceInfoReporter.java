/*
 * Collects device properties into a nested Bundle and hands it, together with the agreement
 * client's device info, to a BundleTask. RequestSender then serializes the task into an XML
 * string. Each property is read in its own try block, so a failure drops only that key and is
 * logged.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class DeviceInfoReporter {
	private Context context;
	private String appId;

	public DeviceInfoReporter(Context pContext, String appId) {
		this.context = pContext;
		this.appId = appId;
	}

	/**
	 * Returns "" when writing the XML throws; the error is only logged.
	 */
	public String report() {
		// The property Bundle goes into BundleTask first; execute then receives the values from
		// LogAgreementClient.getDeviceInfo, and only then is the task wrapped for XML output.
		BundleTask info = new BundleTask(buildDeviceInfo());
		info.execute(LogAgreementClient.getDeviceInfo(this.context, this.appId));
		RequestSender document = new RequestSender(info);
		String result = "";
		try {
			result = document.toXml();
		} catch (Throwable th) {
			FotaLog.logger.exception(th);
		}
		return result;
	}

	private Bundle buildDeviceInfo() {
		Bundle deviceInfo = new Bundle();
		// The inner Bundle is created up front so that every later getBundle("deviceInfo") call
		// finds it.
		deviceInfo.putBundle("deviceInfo", new Bundle());
		try {
			deviceInfo.getBundle("deviceInfo").putString("modelId", DeviceInfo2.getDeviceName());
		} catch (Exception e) {
			FotaLog.logger.exception(e);
		}
		try {
			deviceInfo.getBundle("deviceInfo").putString("custCode", AppConfig.customerCode);
		} catch (Exception e) {
			FotaLog.logger.exception(e);
		}
		try {
			deviceInfo.getBundle("deviceInfo").putString("androidVer", DeviceInfo2.getOsVersion());
		} catch (Exception e) {
			FotaLog.logger.exception(e);
		}
		try {
			deviceInfo.getBundle("deviceInfo").putString("fwVer", getFirmwareVersion());
		} catch (Exception e) {
			FotaLog.logger.exception(e);
		}
		try {
			deviceInfo.getBundle("deviceInfo").putString("diagmonClientVer", LogFileExporter
					.getVersionName(this.context, this.context.getPackageName()));
		} catch (Exception e) {
			FotaLog.logger.exception(e);
		}
		try {
			deviceInfo.getBundle("deviceInfo").putString("omcCode", AppConfig.omcCode);
		} catch (Exception e) {
			FotaLog.logger.exception(e);
		}
		try {
			deviceInfo.getBundle("deviceInfo").putString("dgmAgree", getAgreeFlag());
		} catch (Exception e) {
			FotaLog.logger.exception(e);
		}
		return deviceInfo;
	}

	private String getAgreeFlag() {
		// Sent as dgmAgree: "Y" when the preference reports agreement, otherwise "N".
		return DiagmonPrefs.isSamsungErrorLogAgreed(this.context) ? "Y" : "N";
	}

	private String getFirmwareVersion() {
		// Joins three version strings with slashes in PDA/CSC/phone order to form fwVer.
		return String.format("%s/%s/%s", DeviceInfo2.getPdaVersion(), DeviceInfo2.getCscVersion(),
				DeviceInfo2.getPhoneVersion());
	}
}
