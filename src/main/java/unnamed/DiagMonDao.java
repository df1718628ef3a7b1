/*
 * Stores and reads DiagMon rows in SQLite for an XDBDiagMonInfo. The table helpers work on a
 * database the caller passes in. Each row method opens its own database through the application,
 * uses it once, and closes it with DiagMonDatabaseHelper in a finally block. Only ActiveFunction
 * and CurrentVersion are written or copied back, even though all six columns are created and
 * queried. SQL errors are logged, and updateInfo and loadInfo also rethrow them as
 * XDBUserDBException with codes 2 and 1.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.syvivo.db.file.XDBDiagMonInfo;
import com.syvivo.db.file.XDBUserDBException;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

public class DiagMonDao {	
	public static void createTable(SQLiteDatabase db){
		if (db == null) {
			FotaLog.verbose("db is null");
			return;
		}
		try {
			// "if not exists" makes repeated calls harmless. AUTOINCREMENT stops SQLite from
			// reusing ids of deleted rows.
			db.execSQL("create table if not exists DiagMon (rowid integer primary key autoincrement, " +
					"ActiveFunction text, ServerNonce text, DevRegi integer, PushRegi integer, CurrentVersion text" +
					" );");
		}catch(SQLException e){
			FotaLog.logger.printLine(e.toString());
		}

	}
	
	public static void dropTable(SQLiteDatabase db){
		if (db == null) {
			FotaLog.verbose("db is null");
			return;
		}
		try {
			db.execSQL("DROP TABLE IF EXISTS DiagMon");
		}catch(SQLException e){
			FotaLog.logger.printLine(e.toString());
		}		
	}
	public static void insertInfo(XDBDiagMonInfo diagMonInfo){

		// A null database returns silently. The row id returned by insert is discarded, so callers
		// never learn the new rowid.
		ContentValues value = new ContentValues();
		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
			FotaLog.verbose("db is null");
			return;
		}		
		try {
			value.put("ActiveFunction", diagMonInfo.szActiveFunction);
			value.put("CurrentVersion", diagMonInfo.szCurrentVersion);
			db.insert("DiagMon", null, value);
		} catch(SQLException e) {
			FotaLog.logger.printLine(e.toString());
		} finally {
			if(db != null) DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	public static void updateInfo(long rowid, XDBDiagMonInfo diagMonInfo) throws XDBUserDBException{
		ContentValues value = new ContentValues();
		SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
		
		if (db == null) {
			FotaLog.verbose("db is null");
			return;
		}		
		try {
			value.put("ActiveFunction", diagMonInfo.szActiveFunction);
			value.put("CurrentVersion", diagMonInfo.szCurrentVersion);
			
			// The row is chosen by putting rowid into the where clause. If no row matches, nothing
			// changes and no error is raised.
			db.update("DiagMon", value, "rowid=" + rowid, null);
		}catch(SQLException e){
			FotaLog.logger.printLine(e.toString());
			throw new XDBUserDBException(2);
		}finally{
			if(db != null) DiagMonDatabaseHelper.closeDatabase(db);
		}		
	}

	public static void loadInfo(long rowid, XDBDiagMonInfo diagMonInfo) throws XDBUserDBException{
		String colnames[] = {"rowid", "ActiveFunction",
				"ServerNonce", "DevRegi", "PushRegi", "CurrentVersion"};
		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		Cursor c= null;
		if (db == null) {
			FotaLog.verbose("db is null");
			return;
		}		
		try {
			
			c = db.query(true, "DiagMon", colnames, "rowid="+rowid, 
					null, null, null, null, null);

			if (c == null) {
				FotaLog.verbose("cursor is null");
				return;
			}


			// Indexes 1 and 5 follow the order of colnames. If no row matches, the info object
			// keeps its earlier field values.
			if (c.getCount() > 0) {
				while(c.moveToNext()){				
					diagMonInfo.szActiveFunction = c.getString(1);
					diagMonInfo.szCurrentVersion = c.getString(5);
			
				}
			}
		}catch(SQLException e){
			FotaLog.logger.printLine(e.toString());
			throw new XDBUserDBException(1);
		}finally{
			// The cursor is closed before its database so that the row methods release both every
			// time.
			if(c != null) c.close();
			if(db != null) DiagMonDatabaseHelper.closeDatabase(db);
		}		
	}	
	
	
	/**
	 * Returns false in every failure case alike: a null database, a null cursor, no matching row
	 * or a SQL error.
	 */
	public static boolean exists(long rowid){
		String colnames[] = { "rowid", "ActiveFunction",
				"ServerNonce", "DevRegi", "PushRegi", "CurrentVersion"};
		
		boolean res = false;
		Cursor c = null;
		SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null) {
			FotaLog.verbose("db is null");
			return res;
		}		
		try {
			
			c = db.query(true, "DiagMon", colnames, "rowid="+rowid, 
					null, null, null, null, null);

			if (c == null) {
				FotaLog.verbose("cursor is null");

				return res;
			}


			if (c.getCount() > 0) {

				res = true;
			}
		}catch(SQLException e){
			FotaLog.logger.printLine(e.toString());
		}finally{
			if(c != null) c.close();
			if(db != null) DiagMonDatabaseHelper.closeDatabase(db);
		}
		
		return res;
	}
}
