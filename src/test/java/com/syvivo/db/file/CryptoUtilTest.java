package com.syvivo.db.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

	@Test
	public void databaseFieldsRoundTripWithDbKey() {
		String url = "https://server-main.example/service/diagmon/device";
		String stored = CryptoUtil.encryptToBase64(url, CryptoUtil.getDbKey());
		assertNotEquals(url, stored);
		assertEquals(url, CryptoUtil.decryptFromBase64(stored, CryptoUtil.getDbKey()));

		byte[] blob = CryptoUtil.encrypt("user01", CryptoUtil.getDbKey());
		assertEquals("user01", CryptoUtil.decrypt(blob, CryptoUtil.getDbKey()));
	}
}
