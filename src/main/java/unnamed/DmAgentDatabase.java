/*
 * Static helpers that store the agent's device-management records in SQLite: profile, network,
 * profile-list, account-node, resync-mode, agent-type and service-auth tables, plus helpers that
 * drop and rebuild them. Every method opens its own handle from DiagMonAgentApplication and closes
 * it through DiagMonDatabaseHelper.closeDatabase in a finally block, and the class keeps no
 * fields, so no state carries over between calls. Rows are addressed by the autoincrement rowid,
 * except service-auth rows, which are matched on serviceid. Query methods copy column values into
 * an object the caller supplies, and profile URLs and credentials are encrypted on write and
 * decrypted on read. Inserts and existence checks only log an SQLException, while updates and
 * queries rethrow it as XDBUserDBException.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.syvivo.db.file.CryptoUtil;
import com.syvivo.db.file.XDBAccXNodeInfo;
import com.syvivo.db.file.XDBAgentInfo;
import com.syvivo.db.file.XDBInfoConRef;
import com.syvivo.db.file.XDBProfileInfo;
import com.syvivo.db.file.XDBProfileListInfo;
import com.syvivo.db.file.XDBResyncModeInfo;
import com.syvivo.db.file.XDBServiceAuthInfo;
import com.syvivo.db.file.XDBUserDBException;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

public class DmAgentDatabase {
	/**
	 * Discards every network row and recreates the table empty, leaving the other tables alone;
	 * this create statement must stay identical to the network schema in resetAllTables so that
	 * both paths give insertNetwork and queryNetwork the same columns.
	 */
	public static void resetNetworkTable() {

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		// A null handle means no database is available; the method logs and returns without
		// touching any table, the same pattern every method below follows.
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		// Dropping before creating ensures the current schema is applied, at the cost of all
		// stored network rows.
		try {
			// drop tables
			db.execSQL("DROP TABLE IF EXISTS network");
			// recreate tables
			db.execSQL("create table if not exists network (rowid integer primary key autoincrement, proxyuse integer, napnetworkprofilename text, napaddrtype integer, napaddr text, nappapid text, nappapsecret text, pxportnbr integer, pxaddr text);");
		} catch (SQLException ex) {
			// A failed drop or create is only logged, so the caller cannot tell whether the reset
			// took place.
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}
	
	/**
	 * Wipes and rebuilds every table the agent uses: the seven tables defined inline plus those
	 * owned by DiagMonDao, DiagMonFunctionTable and AccountSchema.
	 */
	public static void resetAllTables() {

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		// The drops have their own try block with no finally, so the handle stays open for the
		// recreate step; an SQLException here skips the remaining drops, but the recreate block
		// below still runs.
		try {
			// drop tables
			db.execSQL("DROP TABLE IF EXISTS profile");
			db.execSQL("DROP TABLE IF EXISTS network");
			db.execSQL("DROP TABLE IF EXISTS profilelist");
			db.execSQL("DROP TABLE IF EXISTS accxlistnode");
			db.execSQL("DROP TABLE IF EXISTS resyncmode");
			db.execSQL("DROP TABLE IF EXISTS DmAgnetInfo");
			db.execSQL("DROP TABLE IF EXISTS ServiceAuthInfo");

			DiagMonDao.dropTable(db);
			DiagMonFunctionTable.dropTable(db);
			AccountSchema.dropTable(db);
			
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		}

		// Every create uses "if not exists", so a table whose drop failed above survives with its
		// old rows instead of being replaced.
		try {
			// recreate tables
			db.execSQL("create table if not exists profile (rowid integer primary key autoincrement, protocol text, serverport integer, serverurl text, serverip text, path text, protocol_org text, serverport_org integer, serverurl_org text, serverip_org text, path_org text, changedprotocol integer, authtype integer, serverauthtype integer, appid text, authlevel text, serverauthlevel text, username byte, password byte, serverid byte, serverpwd byte, clientnonce text, servernonce text, servernonceformat integer, clientnonceformat integer, profilename text);");
			db.execSQL("create table if not exists network (rowid integer primary key autoincrement, proxyuse integer, napnetworkprofilename text, napaddrtype integer, napaddr text, nappapid text, nappapsecret text, pxportnbr integer, pxaddr text);");
			db.execSQL("create table if not exists profilelist (rowid integer primary key autoincrement, profileindex integer, profilename1 text, profilename2 text, profilename3 text, sessionid text, notievent integer, opmode text, pushjobid text, serviceid text, sessionsavestate integer, notiuievent integer, notiretrycount integer, status integer, appid integer, uictype integer, result integer, number integer, text text, len integer, size integer, oplevel integer);");
			db.execSQL("create table if not exists accxlistnode (rowid integer primary key autoincrement, account text, appaddr text, appaddrport text, clientappauth text, serverappauth text, toconref text);");
			db.execSQL("create table if not exists resyncmode (rowid integer primary key autoincrement, nonceresyncmode integer);");
			db.execSQL("create table if not exists DmAgnetInfo (rowid integer primary key autoincrement, AgentType integer);");
			db.execSQL("create table if not exists ServiceAuthInfo (rowid integer primary key autoincrement, serviceid text, clientauthtype integer, serverauthtype integer, clientnonce text, servernonce text);");
			
			// The three helper-owned tables are dropped again just before being created, so they
			// come back empty even when the first block stopped before reaching their drops.
			DiagMonDao.dropTable(db);
			DiagMonDao.createTable(db);
			DiagMonFunctionTable.dropTable(db);
			DiagMonFunctionTable.createTable(db);
			AccountSchema.dropTable(db);
			AccountSchema.createTable(db);
			
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Adds a new profile row built from info. SQLiteDatabase.insert returns the new row id, or -1
	 * on failure without throwing; that result is not passed on, so the caller gets neither the id
	 * nor a failure signal.
	 */
	public static void insertProfile(XDBProfileInfo info) {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		// Each key must match a column in the profile create statement, or the insert fails.
		try {
			values.put("protocol", info.szProtocol);
			values.put("serverport", info.nServerPort);

			// The URL is encrypted with the key from CryptoUtil.getDbKey and stored as Base64
			// text; queryProfile reverses this with decryptFromBase64 and the same key, so both
			// sides have to change together.
			values.put("serverurl",
					CryptoUtil.encryptToBase64(info.szServerUrl,
							CryptoUtil.getDbKey()));

			values.put("serverip", info.szServerIP);
			values.put("path", info.szPath);

			values.put("protocol_org", info.szProtocol_Org);
			values.put("serverport_org", info.nServerPort_Org);
			
			values.put("serverurl_org",CryptoUtil.encryptToBase64(info.szServerUrl_Org,CryptoUtil.getDbKey()));

			values.put("serverip_org", info.szServerIP_Org);
			values.put("path_org", info.szPath_Org);

			// ContentValues stores a Boolean as 1 or 0, and queryProfile turns any non-zero value
			// back into true.
			values.put("changedprotocol",
					info.bChangedProtocol);

			values.put("authtype", info.nAuthType);
			values.put("serverauthtype", info.nServerAuthType);
			values.put("appid", info.szAppID);
			values.put("authlevel", info.szAuthLevel);
			values.put("serverauthlevel",
					info.szServerAuthLevel);

			// The four credential fields use CryptoUtil.encrypt rather than the Base64 variant and
			// go into the byte-typed columns; queryProfile reads them with getBlob before
			// decrypting.
			values.put(
					"username",
					CryptoUtil.encrypt(info.szUserName, CryptoUtil.getDbKey()));
			values.put(
					"password",
					CryptoUtil.encrypt(info.szPassword, CryptoUtil.getDbKey()));
			values.put(
					"serverid",
					CryptoUtil.encrypt(info.szServerID, CryptoUtil.getDbKey()));
			values.put(
					"serverpwd",
					CryptoUtil.encrypt(info.szServerPwd, CryptoUtil.getDbKey()));
			// Nonces are stored as plain text, unlike the credentials above.
			values.put("clientnonce", info.szClientNonce);
			values.put("servernonce", info.szServerNonce);
			values.put("servernonceformat",
					info.nServerNonceFormat);
			values.put("clientnonceformat",
					info.nClientNonceFormat);

			values.put("profilename", info.szProfileName);
			db.insert("profile", null, values);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Overwrites every column of the profile row whose rowid equals id, using the same encodings
	 * as insertProfile; if no row has that id nothing changes and no row is added. An SQLException
	 * becomes XDBUserDBException(2), but a null handle returns silently.
	 */
	public static void updateProfile(long id, XDBProfileInfo info)
			throws XDBUserDBException {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			values.put("protocol", info.szProtocol);
			values.put("serverport", info.nServerPort);

			values.put("serverurl",
					CryptoUtil.encryptToBase64(info.szServerUrl,
							CryptoUtil.getDbKey()));

			values.put("serverip", info.szServerIP);
			values.put("path", info.szPath);

			values.put("protocol_org", info.szProtocol_Org);
			values.put("serverport_org", info.nServerPort_Org);
			
			values.put("serverurl_org",CryptoUtil.encryptToBase64(info.szServerUrl_Org,CryptoUtil.getDbKey()));

			values.put("serverip_org", info.szServerIP_Org);
			values.put("path_org", info.szPath_Org);

			values.put("changedprotocol",
					info.bChangedProtocol);

			values.put("authtype", info.nAuthType);
			values.put("serverauthtype", info.nServerAuthType);
			values.put("appid", info.szAppID);
			values.put("authlevel", info.szAuthLevel);
			values.put("serverauthlevel",
					info.szServerAuthLevel);

			values.put(
					"username",
					CryptoUtil.encrypt(info.szUserName, CryptoUtil.getDbKey()));
			values.put(
					"password",
					CryptoUtil.encrypt(info.szPassword, CryptoUtil.getDbKey()));
			values.put(
					"serverid",
					CryptoUtil.encrypt(info.szServerID, CryptoUtil.getDbKey()));
			values.put(
					"serverpwd",
					CryptoUtil.encrypt(info.szServerPwd, CryptoUtil.getDbKey()));
			values.put("clientnonce", info.szClientNonce);
			values.put("servernonce", info.szServerNonce);
			values.put("servernonceformat",
					info.nServerNonceFormat);
			values.put("clientnonceformat",
					info.nClientNonceFormat);
			values.put("profilename", info.szProfileName);
			// id is a long, so the clause is a plain numeric comparison such as rowid=3.
			db.update("profile", values,
					"rowid=" + id, null);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(2);
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Fills info from the profile row whose rowid equals id and returns that same object; when no
	 * row matches, the handle is null or the cursor is null, info comes back holding whatever
	 * values it had before.
	 */
	public static XDBProfileInfo queryProfile(long id, XDBProfileInfo info)
			throws XDBUserDBException {

		// The order of this array fixes the cursor indexes read below: rowid is index 0, so data
		// starts at 1, and adding or moving a column means renumbering every getter call.
		String[] columns = new String[] { "rowid",
				"protocol", "serverport",
				"serverurl", "serverip",
				"path",

				"protocol_org", "serverport_org",
				"serverurl_org", "serverip_org",
				"path_org",
				"changedprotocol",

				"authtype", "serverauthtype",
				"appid", "authlevel",
				"serverauthlevel", "username",
				"password", "serverid",
				"serverpwd", "clientnonce",
				"servernonce",
				"servernonceformat",
				"clientnonceformat",
				"profilename"};
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return info;
		}

		try {
			// The first argument requests DISTINCT rows; with the unique rowid among the columns,
			// at most one row can match.
			cursor = db.query(true, "profile", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return info;
			}
			if (cursor.getCount() > 0) {
				// Were several rows returned, info would end up with the last row's values; a
				// rowid match yields at most one.
				while (cursor.moveToNext()) {
					info.szProtocol = cursor.getString(1);
					info.nServerPort = cursor.getInt(2);
					info.szServerUrl = CryptoUtil.decryptFromBase64(
							cursor.getString(3), CryptoUtil.getDbKey());

					info.szServerIP = cursor.getString(4);
					info.szPath = cursor.getString(5);
					info.szProtocol_Org = cursor.getString(6);
					info.nServerPort_Org = cursor.getInt(7);

					info.szServerUrl_Org = CryptoUtil.decryptFromBase64(
							cursor.getString(8), CryptoUtil.getDbKey());

					info.szServerIP_Org = cursor.getString(9);
					info.szPath_Org = cursor.getString(10);
					// Any non-zero stored value counts as true, matching the 1 or 0 written by
					// insertProfile and updateProfile.
					if (cursor.getInt(11) != 0) {
						info.bChangedProtocol = true;
					} else {
						info.bChangedProtocol = false;
					}

					info.nAuthType = cursor.getInt(12);
					info.nServerAuthType = cursor.getInt(13);
					info.szAppID = cursor.getString(14);
					info.szAuthLevel = cursor.getString(15);
					info.szServerAuthLevel = cursor.getString(16);
					// getBlob matches the byte output stored from CryptoUtil.encrypt; decryption
					// needs the same key that was used when the row was written.
					info.szUserName = CryptoUtil.decrypt(cursor.getBlob(17),
							CryptoUtil.getDbKey());
					info.szPassword = CryptoUtil.decrypt(cursor.getBlob(18),
							CryptoUtil.getDbKey());
					info.szServerID = CryptoUtil.decrypt(cursor.getBlob(19),
							CryptoUtil.getDbKey());
					info.szServerPwd = CryptoUtil.decrypt(cursor.getBlob(20),
							CryptoUtil.getDbKey());

					info.szClientNonce = cursor.getString(21);
					info.szServerNonce = cursor.getString(22);

					info.nServerNonceFormat = cursor.getInt(23);

					info.nClientNonceFormat = cursor.getInt(24);
					info.szProfileName = cursor.getString(25);
				}
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			// Query failures surface as XDBUserDBException(1), while the update methods use code
			// 2.
			throw new XDBUserDBException(1);
		} finally {
			// The finally block also runs on the early return after a null cursor, closing the
			// cursor before its database handle.
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return info;
	}

	/**
	 * Reports whether a profile row with this rowid exists. It returns false both when none does
	 * and when the handle is missing or the query throws, so false does not prove the row is
	 * absent; only the row count is used, though every column is requested.
	 */
	public static boolean profileExists(long id) {

		String[] columns = new String[] { "rowid",
				"protocol", "serverport",
				"serverurl", "serverip",
				"path",

				"protocol_org", "serverport_org",
				"serverurl_org", "serverip_org",
				"path_org",
				"changedprotocol",

				"authtype", "serverauthtype",
				"appid", "authlevel",
				"serverauthlevel", "username",
				"password", "serverid",
				"serverpwd", "clientnonce",
				"servernonce",
				"servernonceformat",
				"clientnonceformat",
				"profilename" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return false;
		}

		try {
			cursor = db.query(true, "profile", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return false;
	}

	/**
	 * Adds a network row from info and its nested CNAP, CNAP.CAuth and CPX objects; those must be
	 * non-null, because a NullPointerException from the put calls is not caught here, although
	 * finally still closes the handle.
	 */
	public static void insertNetwork(XDBInfoConRef info) {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			values.put("proxyuse", info.bProxyUse);
			values.put("napnetworkprofilename",
					info.CNAP.szNetworkProfileName);
			values.put("napaddrtype", info.CNAP.nAddrType);
			values.put("napaddr", info.CNAP.szAddr);
			// The PAP id and secret are stored as plain text, unlike the encrypted profile
			// credentials.
			values.put("nappapid", info.CNAP.CAuth.szPAP_ID);
			values.put("nappapsecret",
					info.CNAP.CAuth.szPAP_Secret);
			values.put("pxportnbr", info.CPX.nPortNbr);
			values.put("pxaddr", info.CPX.szAddr);
			db.insert("network", null, values);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Rewrites the network row with the given rowid from info; like updateProfile it changes
	 * nothing for an unknown id and turns an SQLException into XDBUserDBException(2).
	 */
	public static void updateNetwork(long id, XDBInfoConRef info)
			throws XDBUserDBException {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			values.put("proxyuse", info.bProxyUse);
			values.put("napnetworkprofilename",
					info.CNAP.szNetworkProfileName);
			values.put("napaddrtype", info.CNAP.nAddrType);
			values.put("napaddr", info.CNAP.szAddr);
			values.put("nappapid", info.CNAP.CAuth.szPAP_ID);
			values.put("nappapsecret",
					info.CNAP.CAuth.szPAP_Secret);
			values.put("pxportnbr", info.CPX.nPortNbr);
			values.put("pxaddr", info.CPX.szAddr);

			db.update("network", values,
					"rowid=" + id, null);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(2);
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Copies the matching network row into info's nested objects and returns info; with no match,
	 * info is returned as it was. The indexes below follow the columns array, with rowid at 0.
	 */
	public static XDBInfoConRef queryNetwork(long id, XDBInfoConRef info)
			throws XDBUserDBException {

		String[] columns = new String[] { "rowid",
				"proxyuse",
				"napnetworkprofilename",
				"napaddrtype", "napaddr",
				"nappapid", "nappapsecret",
				"pxportnbr", "pxaddr" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return info;
		}

		try {
			cursor = db.query(true, "network", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return info;
			}
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// proxyuse was written from a boolean as 1 or 0; any non-zero value reads as
					// true.
					if (cursor.getInt(1) != 0) {
						info.bProxyUse = true;
					} else {
						info.bProxyUse = false;
					}
					info.CNAP.szNetworkProfileName = cursor.getString(2);
					info.CNAP.nAddrType = cursor.getInt(3);
					info.CNAP.szAddr = cursor.getString(4);
					info.CNAP.CAuth.szPAP_ID = cursor.getString(5);
					info.CNAP.CAuth.szPAP_Secret = cursor.getString(6);
					info.CPX.nPortNbr = cursor.getInt(7);
					info.CPX.szAddr = cursor.getString(8);
				}
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(1);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return info;
	}

	/**
	 * True only when a network row with this rowid is found; a missing handle or a failed query
	 * also yields false.
	 */
	public static boolean networkExists(long id) {

		String[] columns = new String[] { "rowid",
				"proxyuse",
				"napnetworkprofilename",
				"napaddrtype", "napaddr",
				"nappapid", "nappapsecret",
				"pxportnbr", "pxaddr" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return false;
		}

		try {
			cursor = db.query(true, "network", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return false;
	}

	/**
	 * Flattens info and its nested CnotiResumeState and CUICResultKeep objects into one new
	 * profile-list row. szProfileName must hold at least three entries, which map in order to
	 * profilename1, profilename2 and profilename3.
	 */
	public static void insertProfileList(XDBProfileListInfo info) {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			values.put("profileindex", info.nProfileindex);
			values.put("profilename1", info.szProfileName[0]);
			values.put("profilename2", info.szProfileName[1]);
			values.put("profilename3", info.szProfileName[2]);
			values.put("sessionid", info.szSessionID);
			values.put("notievent", info.nNotiEvent);
			values.put("opmode", info.szOpmode);
			values.put("pushjobid", info.szPushJobID);
			values.put("serviceid", info.szServiceID);
			values.put("sessionsavestate",
					info.CnotiResumeState.nSessionSaveState);
			values.put("notiuievent",
					info.CnotiResumeState.nNotiUiEvent);
			values.put("notiretrycount",
					info.CnotiResumeState.nNotiRetryCount);
			values.put("status", info.CUICResultKeep.nStatus);
			// This table's appid column is an integer, unlike the text appid column of the profile
			// table.
			values.put("appid", info.CUICResultKeep.nAppId);
			values.put("uictype", info.CUICResultKeep.nUICType);
			values.put("result", info.CUICResultKeep.nResult);
			values.put("number", info.CUICResultKeep.nNumber);
			values.put("text", info.CUICResultKeep.szText);
			values.put("len", info.CUICResultKeep.nLen);
			values.put("size", info.CUICResultKeep.nSize);
			values.put("oplevel", info.nOplevel);

			db.insert("profilelist", null, values);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Rewrites the profile-list row with the given rowid using the same column mapping as
	 * insertProfileList; an unknown id changes nothing, and an SQLException becomes
	 * XDBUserDBException(2).
	 */
	public static void updateProfileList(long id, XDBProfileListInfo info)
			throws XDBUserDBException {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			values.put("profileindex", info.nProfileindex);
			values.put("profilename1", info.szProfileName[0]);
			values.put("profilename2", info.szProfileName[1]);
			values.put("profilename3", info.szProfileName[2]);
			values.put("sessionid", info.szSessionID);
			values.put("notievent", info.nNotiEvent);
			values.put("opmode", info.szOpmode);
			values.put("pushjobid", info.szPushJobID);
			values.put("serviceid", info.szServiceID);
			values.put("sessionsavestate",
					info.CnotiResumeState.nSessionSaveState);
			values.put("notiuievent",
					info.CnotiResumeState.nNotiUiEvent);
			values.put("notiretrycount",
					info.CnotiResumeState.nNotiRetryCount);
			values.put("status", info.CUICResultKeep.nStatus);
			values.put("appid", info.CUICResultKeep.nAppId);
			values.put("uictype", info.CUICResultKeep.nUICType);
			values.put("result", info.CUICResultKeep.nResult);
			values.put("number", info.CUICResultKeep.nNumber);
			values.put("text", info.CUICResultKeep.szText);
			values.put("len", info.CUICResultKeep.nLen);
			values.put("size", info.CUICResultKeep.nSize);
			values.put("oplevel", info.nOplevel);

			db.update("profilelist", values,
					"rowid=" + id, null);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(2);
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Fills info in place from the row with the given rowid and returns nothing; an unknown id, a
	 * null handle or a null cursor leaves info untouched. It writes szProfileName[0] to [2], so
	 * that array must already have at least three slots.
	 */
	public static void queryProfileList(long id, XDBProfileListInfo info)
			throws XDBUserDBException {

		String[] columns = new String[] { "rowid",
				"profileindex", "profilename1",
				"profilename2", "profilename3",
				"sessionid", "notievent",
				"opmode", "pushjobid",
				"serviceid",
				"sessionsavestate", "notiuievent",
				"notiretrycount", "status",
				"appid", "uictype",
				"result", "number",
				"text", "len",
				"size", "oplevel" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			cursor = db.query(true, "profilelist",
					columns, "rowid=" + id, null, null, null,
					null, null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return;
			}
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Index 1 is profileindex because rowid occupies index 0 in the columns array.
					info.nProfileindex = cursor.getInt(1);
					info.szProfileName[0] = cursor.getString(2);
					info.szProfileName[1] = cursor.getString(3);
					info.szProfileName[2] = cursor.getString(4);
					info.szSessionID = cursor.getString(5);
					info.nNotiEvent = cursor.getInt(6);
					info.szOpmode = cursor.getString(7);
					info.szPushJobID = cursor.getString(8);
					info.szServiceID = cursor.getString(9);
					info.CnotiResumeState.nSessionSaveState = cursor.getInt(10);
					info.CnotiResumeState.nNotiUiEvent = cursor.getInt(11);
					info.CnotiResumeState.nNotiRetryCount = cursor.getInt(12);

					info.CUICResultKeep.nStatus = cursor.getInt(13);
					info.CUICResultKeep.nAppId = cursor.getInt(14);
					info.CUICResultKeep.nUICType = cursor.getInt(15);
					info.CUICResultKeep.nResult = cursor.getInt(16);
					info.CUICResultKeep.nNumber = cursor.getInt(17);
					info.CUICResultKeep.szText = cursor.getString(18);
					info.CUICResultKeep.nLen = cursor.getInt(19);
					info.CUICResultKeep.nSize = cursor.getInt(20);
					info.nOplevel = cursor.getInt(21);
				}
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(1);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

	}

	/**
	 * Checks for a profile-list row with this rowid; false covers both absence and a failed query.
	 */
	public static boolean profileListExists(long id) {

		String[] columns = new String[] { "rowid",
				"profileindex", "profilename1",
				"profilename2", "profilename3",
				"sessionid", "notievent",
				"opmode", "pushjobid",
				"serviceid",
				"sessionsavestate", "notiuievent",
				"notiretrycount", "status",
				"appid", "uictype",
				"result", "number",
				"text", "len",
				"size", "oplevel" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return false;
		}

		try {
			cursor = db.query(true, "profilelist",
					columns, "rowid=" + id, null, null, null,
					null, null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return false;
	}

	/**
	 * Adds an account-node row from the six text fields of info; each call adds a new row, even
	 * when identical content is already stored.
	 */
	public static void insertAccXNode(XDBAccXNodeInfo info) {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			values.put("account", info.szAccount);
			values.put("appaddr", info.szAppAddr);
			values.put("appaddrport", info.szAppAddrPort);
			values.put("clientappauth", info.szClientAppAuth);
			values.put("serverappauth", info.szServerAppAuth);
			values.put("toconref", info.szToConRef);
			db.insert("accxlistnode", null, values);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Checks for an accxlistnode row with this rowid; the handle is opened before the columns
	 * array is built, with the same null check and cleanup as the other existence checks.
	 */
	public static boolean accXNodeExists(long id) {

		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return false;
		}

		String[] columns = new String[] { "rowid",
				"account", "appaddr",
				"appaddrport", "clientappauth",
				"serverappauth", "toconref" };

		try {
			cursor = db.query(true, "accxlistnode", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}
		return false;
	}
	/**
	 * Stores the resync flag as 1 or 0 in a new row; each call adds a row rather than replacing an
	 * earlier one, so readers must pass the rowid they want.
	 */
	public static void insertResyncMode(XDBResyncModeInfo info) {

		ContentValues values = new ContentValues();

		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			values.put("nonceresyncmode", info.bNoceResyncMode);
			db.insert("resyncmode", null, values);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Sets info.bNoceResyncMode from the row with the given rowid: a stored 0 gives false, any
	 * other value true; with no matching row the flag keeps its earlier value.
	 */
	public static void queryResyncMode(long id, XDBResyncModeInfo info)
			throws XDBUserDBException {

		String[] columns = new String[] { "rowid",
				"nonceresyncmode" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			cursor = db.query(true, "resyncmode", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return;
			}
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					if (cursor.getInt(1) == 0) {
						info.bNoceResyncMode = false;
					} else {
						info.bNoceResyncMode = true;
					}
				}
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(1);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * True only when a resyncmode row with this rowid exists; failures also return false.
	 */
	public static boolean resyncModeExists(long id) {

		String[] columns = new String[] { "rowid",
				"nonceresyncmode" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return false;
		}

		try {
			cursor = db.query(true, "resyncmode", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return false;
	}
	/**
	 * Adds a row holding the agent type; the table name DmAgnetInfo must match the one used by
	 * resetAllTables and by the query, update and existence methods below.
	 */
	public static void insertAgentInfo(XDBAgentInfo info){
		ContentValues values = new ContentValues();
		
		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		
		if (db == null) {
			AppLog.log("db is null");
			return;
		}
		
		try {
			values.put("AgentType", info.nAgentType);

			db.insert("DmAgnetInfo", null, values);			
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}
	
	/**
	 * Copies the agent type of the row with the given rowid into info; an unknown id leaves
	 * info.nAgentType unchanged, and an SQLException becomes XDBUserDBException(1).
	 */
	public static void queryAgentInfo(long id, XDBAgentInfo info)
			throws XDBUserDBException {

		String[] columns = new String[] { "rowid",
				"AgentType" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			cursor = db.query(true, "DmAgnetInfo", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return;
			}
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					info.nAgentType = cursor.getInt(1);
				}
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(1);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Rewrites the agent type of the row with the given rowid; no row is added when the id is
	 * unknown.
	 */
	public static void updateAgentInfo(long id, XDBAgentInfo info)
			throws XDBUserDBException {

		ContentValues values = new ContentValues();
		
		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();

		if (db == null) {
			AppLog.log("db is null");
			return;
		}

		try {
			values.put("AgentType", info.nAgentType);
			
			db.update("DmAgnetInfo", values,
					"rowid=" + id, null);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(2);
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}
	
	/**
	 * True only when a DmAgnetInfo row with this rowid exists; failures also return false.
	 */
	public static boolean agentInfoExists(long id) {

		String[] columns = new String[] { "rowid",
				"AgentType" };
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return false;
		}

		try {
			cursor = db.query(true, "DmAgnetInfo", columns,
					"rowid=" + id, null, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return false;
	}
	
	/**
	 * Adds a service-auth row. Nothing prevents two rows sharing a serviceid; the update below
	 * then rewrites all of them, and the query keeps the values of the last one it reads.
	 */
	public static void insertServiceAuthInfo(XDBServiceAuthInfo info) {
		
		ContentValues values = new ContentValues();
		
		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return;
		}
		
		try {
			values.put("serviceid", info.szServiceId);
			values.put("clientauthtype", info.nClientAuthType);
			values.put("serverauthtype", info.nServerAuthType);
			values.put("clientnonce", info.szClientNonce);
			values.put("servernonce", info.szServerNonce);

			db.insert("ServiceAuthInfo", null, values);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}
	
	/**
	 * Rewrites every ServiceAuthInfo row whose serviceid equals info.szServiceId, writing
	 * serviceid back with the same value; no row is added when none matches, and an SQLException
	 * becomes XDBUserDBException(2).
	 */
	public static void updateServiceAuthInfo(XDBServiceAuthInfo info) throws XDBUserDBException {

		ContentValues values = new ContentValues();
		
		// the service id is bound as an argument rather than spliced into the SQL
		String szWhere = "serviceid=?";
		// String.valueOf turns a null id into the text "null", so a null szServiceId matches only
		// rows holding that literal text, never a SQL NULL.
		String[] whereArgs = new String[] { String.valueOf(info.szServiceId) };
		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		
		if (db == null) {
			AppLog.log("db is null");
			return;
		}
		
		try {
			values.put("serviceid", info.szServiceId);
			values.put("clientauthtype", info.nClientAuthType);
			values.put("serverauthtype", info.nServerAuthType);
			values.put("clientnonce", info.szClientNonce);
			values.put("servernonce", info.szServerNonce);
			db.update("ServiceAuthInfo", values,
					szWhere, whereArgs);
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(2);
		} finally {
			DiagMonDatabaseHelper.closeDatabase(db);
		}
	}
	
	/**
	 * Looks up rows by serviceid and copies them into info, returning info; with several matches
	 * the loop leaves the last row's values, and with none info is returned unchanged.
	 */
	public static XDBServiceAuthInfo queryServiceAuthInfo(String szServiceId, XDBServiceAuthInfo info)
			throws XDBUserDBException {

		String[] columns = new String[] { "rowid",
				"serviceid", 
				"clientauthtype",
				"serverauthtype",
				"clientnonce",
				"servernonce"};
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return info;
		}

		try {
			String szWhere = "serviceid=?";
			// The id is converted with String.valueOf just as in updateServiceAuthInfo, so a null
			// id is looked up as the text "null".
			cursor = db.query(true, "ServiceAuthInfo", columns,
					szWhere, new String[] { String.valueOf(szServiceId) }, null, null, null, null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return info;
			}
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// serviceid is copied back too, so info.szServiceId ends up equal to the
					// stored text.
					info.szServiceId = cursor.getString(1);
					info.nClientAuthType = cursor.getInt(2);
					info.nServerAuthType = cursor.getInt(3);
					info.szClientNonce = cursor.getString(4);					
					info.szServerNonce = cursor.getString(5);
				}
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
			throw new XDBUserDBException(1);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return info;
	}
	
	/**
	 * True when at least one row carries this serviceid; a null id is looked up as the text
	 * "null", and a missing handle or a failed query returns false.
	 */
	public static boolean serviceAuthExists(String szServiceId) {

		String[] columns = new String[] { "rowid",
				"serviceid", 
				"clientauthtype",
				"serverauthtype",
				"clientnonce",
				"servernonce"};
		Cursor cursor = null;

		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			AppLog.log("db is null");
			return false;
		}

		try {
			String szWhere = "serviceid=?";
			cursor = db.query(true, "ServiceAuthInfo", columns,
					szWhere, new String[] { String.valueOf(szServiceId) }, null, null, null,
					null);

			if (cursor == null) {
				AppLog.log("cursor is null");
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException ex) {
			AppLog.logger.printLine(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DiagMonDatabaseHelper.closeDatabase(db);
		}

		return false;
	}
}
