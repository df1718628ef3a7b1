/*
 * Holds a device id, a service id and a status; the ids start empty and the status starts at zero.
 */
package unnamed;

import com.syvivo.interfaces.XDMInterface;

public class RegistrationInfo implements XDMInterface {
	public String deviceId;
	public String serviceId;
	public int status;

	public RegistrationInfo() {
		deviceId = "";
		serviceId = "";
	}

}
