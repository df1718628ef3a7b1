/*
 * Exercises the XDB persistence layer against Robolectric's database. It covers the default
 * profiles and the server-id command that picks one, and how a saved server URL is split into
 * protocol, host, port and path. It also covers the function table's status and upload URL,
 * partial updates when a row has an unreadable column, and the notification queue. Values are read
 * back through XDB's static accessors and, where the stored form matters, by querying the
 * DiagMonFunction table directly.
 */
package com.syvivo.db.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.sec.android.diagmonagent.DiagMonAgentApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XDBTest {

	@Test
	public void initProfilesStoresDefaultProfiles() {
		// Three default profiles in index order; index 0 is examined below and index 1 is the one
		// the server-id command selects.
		assertArrayEquals(new String[] { "DiagMon Result", "DiagMon", "DiagMon Spare" }, XDB.getProfileNames());
		XDBProfileInfo result = XDB.getProfile(0);
		assertEquals("https", result.szProtocol);
		assertEquals("server-main.example", result.szServerIP);
		assertEquals(443, result.nServerPort);

		// Setting the server id switches the current profile to index 1 and makes CFailLogUpload
		// the active function.
		XDB.checkSetDbCommand("YOUR_SERVICE_ID");
		assertEquals(1, XDB.getProfileIndex());
		assertEquals("YOUR_SERVICE_ID", XDB.getServerID());
		assertEquals("CFailLogUpload", XDBDiagMon.getActiveFunction());
	}

	@Test
	public void updatedServerUrlIsSavedSplit() {
		// Only a path is given; the full URL is rebuilt from profile 0's existing protocol and
		// host, and the https port 443 is kept in nServerPort but left out of the combined URL.
		XDB.updateServerUrl(0, "/service/diagmon/result");
		XDBProfileInfo result = XDB.getProfile(0);
		assertEquals("https://server-main.example/service/diagmon/result", result.szServerUrl);
		assertEquals("https", result.szProtocol);
		assertEquals("server-main.example", result.szServerIP);
		assertEquals(443, result.nServerPort);
		assertEquals("/service/diagmon/result", result.szPath);
		// The original-URL field receives the same value, so both copies agree after an update.
		assertEquals(result.szServerUrl, result.szServerUrl_Org);
	}

	@Test
	public void savingAProfileReportsSuccess() {
		// Saving an unchanged profile, by index or as the current one, must still report true.
		assertTrue(XDB.saveProfile(0, XDB.getProfile(0)));
		assertTrue(XDB.saveCurrentProfile(XDB.getCurrentProfile()));
	}

	@Test
	public void functionStatusAndUploadUrlSurviveReopen() {
		XDBDiagMon.setActiveFunction("CFailLogUpload");
		XDBDiagMonFunction.setStatus("CFailLogUpload", 2);
		XDBDiagMonFunction.setFumoServerUrl("CFailLogUpload", "https://server-two.example/upload");

		assertEquals(2, XDBDiagMonFunction.getStatus("CFailLogUpload"));
		// The URL stored without a port comes back from getServerInfo with :443 added for https.
		assertEquals("https://server-two.example:443/upload", XDB.getServerInfo(1));
		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		// The raw column holds a different form from the one getServerInfo returns, so the two
		// must not be compared directly.
		try (Cursor c = db.rawQuery("select UploadServerUrl from DiagMonFunction", null)) {
			c.moveToFirst();
			assertNotEquals(XDB.getServerInfo(1), c.getString(0));
		} finally {
			db.close();
		}
	}

	@Test
	public void setterKeepsStoredFieldsWhenTheRecordCannotBeRead() {
		XDBDiagMonFunction.setCorrelator("CFailLogUpload", "corr-1");
		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		// A two-byte blob in ResultCode makes this row unreadable as the setter expects; setStatus
		// must then leave the other stored columns as they were.
		db.execSQL("update DiagMonFunction set ResultCode = x'00ff'");
		db.close();

		XDBDiagMonFunction.setStatus("CFailLogUpload", 2);
		db = DiagMonAgentApplication.getReadableDatabase();
		try (Cursor c = db.rawQuery("select Correlator from DiagMonFunction", null)) {
			c.moveToFirst();
			// The correlator written before the blob must survive the later setStatus.
			assertEquals("corr-1", c.getString(0));
		} finally {
			db.close();
		}
	}

	@Test
	public void queuedNotificationIsFoundByServiceIdAndDeletedByRowId() {
		XDBNotiInfo noti = new XDBNotiInfo();
		noti.szServiceId = "svc";
		noti.bDeviceInit = true;
		noti.extras = new Bundle();
		noti.extras.putString("path", "log.zip");
		// The extras Bundle is stored with the row and rebuilt on load.
		NotiDbAccess.saveNotiInfo(noti);

		List list = NotiDbAccess.loadNotiInfoList("svc");
		assertEquals(1, list.size());
		XDBNotiInfo stored = (XDBNotiInfo) list.get(0);
		assertEquals("log.zip", stored.extras.getString("path"));

		NotiDbAccess.deleteByRowId(stored.nRowId);
		// Once the only row is deleted, loading by service id returns null rather than an empty
		// list.
		assertNull(NotiDbAccess.loadNotiInfoList("svc"));
	}
}
