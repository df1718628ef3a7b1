/*
 * Keeps the schema of a local SQLite database at version 3 through SQLiteOpenHelper. The
 * constructor opens the database once for reading, which makes the helper call onCreate for a new
 * file or onUpgrade for an older version, and then closes it. onCreate builds the tables through
 * createTables with the newest columns already present, so a fresh database never runs onUpgrade.
 * onUpgrade moves an older schema forward one version at a time. Failed statements are logged
 * rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DiagMonDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the next open call onUpgrade with the stored version as
	 * oldVersion, so each new version needs a matching step there.
	 */
	static private final int DB_VERSION = 3;
	/**
	 * Set only after getReadableDatabase succeeds in the constructor; it stays false if opening,
	 * creating or upgrading threw.
	 */
	boolean opened;

	public DiagMonDatabaseHelper(Context context) {
		super(context, "syvivo.db", null, DB_VERSION);
		opened = false;

		if (!opened) {
			SQLiteDatabase db = null;
			try {
				// Opening here is what triggers onCreate or onUpgrade; an exception is logged
				// instead of leaving the constructor, and a handle that was obtained is closed in
				// finally.
				db = getReadableDatabase();
				opened = true;
			} catch (Exception e) {
				AppLog.logger.printLine(e.toString());
			} finally {
				if (db != null) {
					closeDatabase(db);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		AppLog.logger.verbose("");
		createTables(db);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		AppLog.logger.verbose("oldVersion : " + oldVersion + ", newVersion : " + newVersion);

		// Steps run in order and each one moves oldVersion on, so an upgrade from 1 to 3 runs both
		// blocks and one from 2 runs only the second.
		if (oldVersion == 1) {
			// addColumn swallows SQLException, so a column that already exists does not stop the
			// remaining steps.
			addColumn(db, "ALTER TABLE profilelist ADD oplevel integer");
			addColumn(db, "ALTER TABLE Notification ADD opLevel integer");
			oldVersion = 2;
		}

		if (oldVersion == 2) {
			addColumn(db, "ALTER TABLE Notification ADD extMo blob");
			addColumn(db, "ALTER TABLE DiagMonFunction ADD ExtMO blob");
			addColumn(db, "ALTER TABLE DiagMonFunction ADD InitType integer");

			AppLog.debug("Database Add Table : ServiceAuthInfo");
			// Uses if not exists because createTables creates the same table with the same
			// columns.
			db.execSQL("create table if not exists ServiceAuthInfo (rowid integer primary key autoincrement, serviceid text, clientauthtype integer, serverauthtype integer, clientnonce text, servernonce text);");
		}
	}

	/**
	 * Create tables on a given database.
	 */
	private void createTables(SQLiteDatabase db)
	{	
		AppLog.logger.verbose("");

		if (null == db)
		{
			AppLog.verbose("db is null");
			return;
		}
		
		// One SQLException skips the remaining statements in this block, but the three delegated
		// createTable calls below still run.
		try
		{
			db.execSQL("create table if not exists profile (rowid integer primary key autoincrement, protocol text, serverport integer, serverurl text, serverip text, path text, protocol_org text, serverport_org integer, serverurl_org text, serverip_org text, path_org text, changedprotocol integer, authtype integer, serverauthtype integer, appid text, authlevel text, serverauthlevel text, username byte, password byte, serverid byte, serverpwd byte, clientnonce text, servernonce text, servernonceformat integer, clientnonceformat integer, profilename text);");

			db.execSQL("create table if not exists network (rowid integer primary key autoincrement, proxyuse integer, napnetworkprofilename text, napaddrtype integer, napaddr text, nappapid text, nappapsecret text, pxportnbr integer, pxaddr text);");

			db.execSQL("create table if not exists profilelist (rowid integer primary key autoincrement, profileindex integer, profilename1 text, profilename2 text, profilename3 text, sessionid text, notievent integer, opmode text, pushjobid text, serviceid text, sessionsavestate integer, notiuievent integer, notiretrycount integer, status integer, appid integer, uictype integer, result integer, number integer, text text, len integer, size integer, oplevel integer);");

			db.execSQL("create table if not exists accxlistnode (rowid integer primary key autoincrement, account text, appaddr text, appaddrport text, clientappauth text, serverappauth text, toconref text);");
		
			db.execSQL("create table if not exists resyncmode (rowid integer primary key autoincrement, nonceresyncmode integer);");
		
			db.execSQL("create table if not exists DmAgnetInfo (rowid integer primary key autoincrement, AgentType integer);");
		
			db.execSQL("create table if not exists ServiceAuthInfo (rowid integer primary key autoincrement, serviceid text, clientauthtype integer, serverauthtype integer, clientnonce text, servernonce text);");
		} 
		catch (SQLException e)
		{
			AppLog.logger.printLine(e.toString());
		}

		DiagMonDao.createTable(db);
		DiagMonFunctionTable.createTable(db);
		
		AccountSchema.createTable(db);
	}

	/**
	 * Closes the given database.
	 */
	public static void closeDatabase(SQLiteDatabase db)
	{
		// Any exception from close is logged, so callers such as the constructor's finally block
		// never see it.
		try {
			db.close();
		} catch(Exception e)
		{
			AppLog.logger.printLine(e.toString());
		}
	}


	/**
	 * Runs one ALTER TABLE statement; a null db is logged and ignored, and an SQLException is
	 * logged at debug level and not rethrown.
	 */
	private void addColumn(SQLiteDatabase db, String sql) {
		if (null == db)
		{
			AppLog.verbose("db is null");
			return;
		}

		try
		{
			AppLog.debug("Database Add Column : " + sql);
			db.execSQL(sql);
		} catch (SQLException e)
		{
			AppLog.debug(e.toString());
		}
	}	
}
