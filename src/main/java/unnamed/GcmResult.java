/*
 * Holds the outcome of a GCM registration. The success flag is set only in the constructor. The id
 * and the error message start as empty strings.
 */
package unnamed;

public class GcmResult {
	protected boolean success = false;
	protected String registrationId = "";
	protected String errorMessage = "";
	
	public GcmResult(boolean success) {
		this.success = success;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	/**
	 * Setting a message also logs it at error level.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		AppLog.logger.error("GCM Register error: " + errorMessage);
	}

}
