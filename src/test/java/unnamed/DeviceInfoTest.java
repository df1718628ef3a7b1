/*
 * Checks DeviceInfo.canConnect across network states: connected mobile data allows it, roaming on
 * mobile data blocks it, and Wi-Fi allows it again.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void canConnectFalseOnlyWhenRoamingWithoutWifi() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDataState(TelephonyManager.DATA_CONNECTED);
		assertTrue(DeviceInfo.canConnect());

		shadowOf(phone).setIsNetworkRoaming(true);
		assertFalse(DeviceInfo.canConnect());

		// Roaming is still set here, so Wi-Fi alone restores the connection.
		SyncHttpConnectionTest.onWifi();
		assertTrue(DeviceInfo.canConnect());
	}
}
