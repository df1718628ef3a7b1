/*
 * Stores notification records as rows of a single SQLite table named Notification. The table is
 * created and dropped on a database the caller passes in; insert, delete, load, exists, count and
 * findByServiceId each get their own handle from DiagMonAgentApplication and pass it to
 * DiagMonDatabaseHelper.closeDatabase in a finally block. XDBNotiInfo fields map to columns by
 * position, and the extras Bundle is saved in the extMo blob as a marshalled Parcel. A null handle
 * returns early, and SQLException is logged; only load and findByServiceId rethrow it, as
 * XDBUserDBException.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.syvivo.db.file.XDBNotiInfo;
import com.syvivo.db.file.XDBUserDBException;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

import java.util.ArrayList;
import java.util.List;

public class AccountSchema {

    /**
     * Safe to call repeatedly because of "if not exists". Column names here must match the keys
     * used in insert and the columns arrays used by the reads.
     */
    public static void createTable(SQLiteDatabase db){
        String sql="";
        if (db == null) {
            AppLog.verbose("db is null");
            return;
        }

        try {
            // SQLite has no real boolean type, so deviceinit and devuimode hold integers. The
            // reads turn any nonzero value back into true.
            sql = "create table if not exists Notification (rowid integer primary key autoincrement, appId integer, uiMode integer, sessinoId text, serverId text, opMode text, pushJobId text, serviceId text, deviceinit boolean, devserviceId text, devuimode boolean, devfotaerr text, devworkid text, opLevel integer, extMo blob);";
            db.execSQL(sql);
        } catch (SQLException sqle) {
            AppLog.logger.println(sqle.toString());
        }
	}

	/**
	 * Removes the table together with all its rows. createTable must run again before insert or
	 * any read can succeed.
	 */
	public static void dropTable(SQLiteDatabase db) {
		String sql="";

		if (db == null){
		    AppLog.verbose("db is null");
            return;
		}
		try {
			sql = "DROP TABLE IF EXISTS Notification";
			db.execSQL(sql);
		} catch (SQLException sqle) {
		    AppLog.logger.println(sqle.toString());
		}
	}

	/**
	 * Adds one row from notiInfo, which must not be null because its fields are read without a
	 * check. SQLite assigns rowid, so nRowId is not written.
	 */
	public static void insert(XDBNotiInfo notiInfo){
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();

		// Each call gets and releases its own handle, so no connection is kept between calls.
		db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
		    AppLog.verbose("db is null");
		    return;
		}

		try{
            values.put("appId", notiInfo.nAppId);
            values.put("uiMode", notiInfo.nUiMode);
            values.put("sessinoId", notiInfo.szSessionId);
            values.put("serverId", notiInfo.szServerId);
            values.put("opMode", notiInfo.szOpmode);
            values.put("pushJobId", notiInfo.szPushJobId);
            values.put("serviceId", notiInfo.szServiceId);
            values.put("deviceinit", notiInfo.bDeviceInit);
            values.put("devserviceId", notiInfo.szDevServiceId);
            values.put("devuimode", notiInfo.bDevUiMode);
            values.put("devfotaerr", notiInfo.szDevFotaErr);
            values.put("devworkid", notiInfo.szDevWorkId);
            values.put("opLevel", notiInfo.nOplevel);

            // the extras bundle is stored as a marshalled Parcel
            if(notiInfo.extras != null) {
                final Parcel parcel = Parcel.obtain();
                // Flag 0 asks for no special write behaviour.
                notiInfo.extras.writeToParcel(parcel, 0);
                final byte[] bytes = parcel.marshall();
                // The byte array from marshall stays usable after the Parcel goes back to the
                // pool.
                parcel.recycle();
                values.put("extMo", bytes);
            } else {
                // An explicit NULL, which load and findByServiceId read back as extras = null.
                values.put("extMo", (byte[]) null);
            }

            // SQLiteDatabase.insert returns the new rowid, or -1 on failure. That value is not
            // used here.
            db.insert("Notification", null, values);
        }catch (SQLException sqle){
            AppLog.logger.println(sqle.toString());
        }finally {
			if (db != null)
				DiagMonDatabaseHelper.closeDatabase(db);
		}
	}

	/**
	 * Deletes every row whose column equals the number. For example, ("rowid", 5) gives the clause
	 * "rowid=5". If no row matches, nothing changes.
	 */
	public static void delete(String column, int rowId){
		SQLiteDatabase db = null;

		db = DiagMonAgentApplication.getWritableDatabase();
		if (db == null) {
		    AppLog.verbose("db is null");
		    return;
		}

		try {
            String whereClause = column + "=" + rowId;
            db.delete("Notification", whereClause, null);
        }catch (SQLException sqle) {
            AppLog.logger.println(sqle.toString());
        }finally {
            if (db != null)
                DiagMonDatabaseHelper.closeDatabase(db);
        }
	}

	/**
	 * The value is bound as a query argument, while the column name is still joined into the text,
	 * so it must be a real column. For example, ("serviceId", "abc") gives "serviceId=?" with
	 * ["abc"]. A null value becomes the text "null" through String.valueOf(Object), so it matches
	 * that text and not NULL.
	 */
	public static void delete(String column, String columnValues){
        SQLiteDatabase db = null;

        db = DiagMonAgentApplication.getWritableDatabase();
        if (db == null) {
            AppLog.verbose("db is null");
            return;
        }

        try {
            String whereClause = column + "=?";

            db.delete("Notification", whereClause, new String[]{String.valueOf(columnValues)});
        }catch (SQLException sqle) {
            AppLog.logger.println(sqle.toString());
        }finally {
            if (db != null)
                DiagMonDatabaseHelper.closeDatabase(db);
        }
    }

	/**
	 * Fills the given object from the first row of the result; no order is requested. If the table
	 * is empty, notiInfo is left untouched. If db or cursor is null, the method returns without a
	 * change or an exception.
	 */
	public static void load(XDBNotiInfo notiInfo) throws XDBUserDBException {
		// This order fixes the cursor indices 0 to 14 read below. SQLite matches names without
		// regard to case, so "rowId" selects the rowid column.
		String[] columns = { "rowId", "appId", "uiMode", "sessinoId", "serverId", "opMode", "pushJobId", "serviceId", "deviceinit", "devserviceId", "devuimode", "devfotaerr", "devworkid", "opLevel", "extMo"};
		SQLiteDatabase db = null;
		Cursor cursor = null;

		db = DiagMonAgentApplication.getReadableDatabase();
		if (db == null){
            AppLog.verbose("db is null");
            return;
        }

		try {
			// DISTINCT has no effect here, because rowid is unique on each row.
			cursor = db.query(true, "Notification", columns, null, null, null, null, null, null);
            if (cursor == null){
                AppLog.verbose("cursor is null");
                return;
            }

			if (cursor.getCount() > 0)	{
				// The cursor starts before the first row, so one moveToNext lands on row 0.
				cursor.moveToNext();
                notiInfo.nRowId = cursor.getInt(0);
				notiInfo.nAppId = cursor.getInt(1);
				notiInfo.nUiMode = cursor.getInt(2);
				notiInfo.szSessionId = cursor.getString(3);
				notiInfo.szServerId = cursor.getString(4);
				notiInfo.szOpmode = cursor.getString(5);
				notiInfo.szPushJobId = cursor.getString(6);
				notiInfo.szServiceId = cursor.getString(7);
				// A stored 1, which is what a true boolean becomes, maps to true.
				if (cursor.getInt(8) != 0)
                    notiInfo.bDeviceInit = true;
				else
                    notiInfo.bDeviceInit = false;
				notiInfo.szDevServiceId = cursor.getString(9);
				if (cursor.getInt(10) != 0)
                    notiInfo.bDevUiMode = true;
				else
                    notiInfo.bDevUiMode = false;
				notiInfo.szDevFotaErr = cursor.getString(11);
				notiInfo.szDevWorkId = cursor.getString(12);
                notiInfo.nOplevel = cursor.getInt(13);
				// A NULL blob returns null here, which keeps the Parcel steps below from running
				// on missing data.
				if(cursor.getBlob(14) != null){
				    byte[] blob = cursor.getBlob(14);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(blob, 0, blob.length);
                    // unmarshall leaves the read position at the end of the data, so it must be
                    // reset before readBundle. Without this, the read would start past the bytes.
                    parcel.setDataPosition(0);
                    // Reads the same layout that Bundle.writeToParcel produced in insert.
                    notiInfo.extras = parcel.readBundle();
                    parcel.recycle();
                } else {
                    notiInfo.extras = null;
                }
			}
		}catch (SQLException sqle) {
		    AppLog.logger.println(sqle.toString());
            // Callers must handle this exception. The finally block still closes the cursor and
            // database after the throw.
            throw new XDBUserDBException(1);
		}finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				DiagMonDatabaseHelper.closeDatabase(db);
		}
    }

    /**
     * Returns true only when the table has at least one row. It returns false for an empty table,
     * a null db or cursor, or a caught SQLException.
     */
    public static boolean exists(){
        String[] columns = { "rowId", "appId", "uiMode", "sessinoId", "serverId", "opMode", "pushJobId", "serviceId", "deviceinit", "devserviceId", "devuimode", "devfotaerr", "devworkid", "opLevel", "extMo"};
        SQLiteDatabase db = null;
        Cursor cursor = null;

        db = DiagMonAgentApplication.getReadableDatabase();
        if (db == null) {
            AppLog.verbose("db is null");
            return false;
        }

        try {
            // Runs the full select just to check the row count.
            cursor = db.query(true, "Notification", columns, null, null, null, null, null, null);
            if (cursor == null) {
                AppLog.verbose("cursor is null");
                return false;
            }
            else if (cursor.getCount() > 0) {
                return true;
            }
        }catch (SQLException sqle) {
            AppLog.logger.println(sqle.toString());
        }finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DiagMonDatabaseHelper.closeDatabase(db);
        }
        return false;
    }

	/**
	 * Returns the number of rows, so three stored notifications give 3. An empty table, a null db
	 * or cursor, and a caught SQLException all give 0.
	 */
	public static int count(){
		String[] columns = { "rowId", "appId", "uiMode", "sessinoId", "serverId", "opMode", "pushJobId", "serviceId", "deviceinit", "devserviceId", "devuimode", "devfotaerr", "devworkid", "opLevel", "extMo"};
		SQLiteDatabase db = null;
		Cursor cursor = null;

        db = DiagMonAgentApplication.getReadableDatabase();
        if (db == null) {
            AppLog.verbose("db is null");
            return 0;
        }

        try {
            cursor = db.query(true, "Notification", columns, null, null, null, null, null, null);
            if (cursor == null) {
                AppLog.verbose("cursor is null");
                return 0;
            }
            else if (cursor.getCount() > 0) {
                return cursor.getCount();
            }
        }catch (SQLException sqle){
            AppLog.logger.println(sqle.toString());
        }finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DiagMonDatabaseHelper.closeDatabase(db);
        }
        return 0;
    }

    /**
     * Returns one XDBNotiInfo for each row whose serviceId matches, in cursor order. If no row
     * matches or the db or cursor is null, it returns null rather than an empty list.
     */
    public static List findByServiceId(String serviceId) throws XDBUserDBException {
	    String[] columns = {"rowId", "appId", "uiMode", "sessinoId", "serverId", "opMode", "pushJobId", "serviceId", "deviceinit", "devserviceId", "devuimode", "devfotaerr", "devworkid", "opLevel", "extMo"};
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List list = null;

        db = DiagMonAgentApplication.getReadableDatabase();
        if (db == null) {
            AppLog.verbose("db is null");
            return null;
        }

        try {
            String whereClause = "serviceId=?";

            // A null serviceId is bound as the text "null" through String.valueOf, so it never
            // matches a NULL column.
            cursor = db.query(true, "Notification", columns, whereClause, new String[]{String.valueOf(serviceId)}, null, null, null, null);
            if (cursor == null) {
                AppLog.verbose("cursor is null");
                return null;
            }
            else if (cursor.getCount() > 0) {
                // The list is created only when at least one row matched, which is why zero
                // matches give null.
                list = new ArrayList();
                // Starts before the first row and stops after the last, so every matching row is
                // read once.
                while(cursor.moveToNext()) {
                    // A fresh object for each row, so the list entries share no state.
                    XDBNotiInfo notiInfo = new XDBNotiInfo();

                    notiInfo.nRowId = cursor.getInt(0);
                    notiInfo.nAppId = cursor.getInt(1);
                    notiInfo.nUiMode = cursor.getInt(2);
                    notiInfo.szSessionId = cursor.getString(3);
                    notiInfo.szServerId = cursor.getString(4);
                    notiInfo.szOpmode = cursor.getString(5);
                    notiInfo.szPushJobId = cursor.getString(6);
                    notiInfo.szServiceId = cursor.getString(7);
                    if (cursor.getInt(8) != 0)
                        notiInfo.bDeviceInit = true;
                    else
                        notiInfo.bDeviceInit = false;
                    notiInfo.szDevServiceId = cursor.getString(9);
                    if (cursor.getInt(10) != 0)
                        notiInfo.bDevUiMode = true;
                    else
                        notiInfo.bDevUiMode = false;
                    notiInfo.szDevFotaErr = cursor.getString(11);
                    notiInfo.szDevWorkId = cursor.getString(12);
                    notiInfo.nOplevel = cursor.getInt(13);
                    if(cursor.getBlob(14) != null){
                        byte[] blob = cursor.getBlob(14);
                        Parcel parcel = Parcel.obtain();
                        parcel.unmarshall(blob, 0, blob.length);
                        parcel.setDataPosition(0);
                        notiInfo.extras = parcel.readBundle();
                        parcel.recycle();
                    } else {
                        notiInfo.extras = null;
                    }

                    list.add(notiInfo);
                }
            }
        }catch (SQLException sqle) {
            AppLog.logger.println(sqle.toString());
            throw new XDBUserDBException(1);
        }finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                DiagMonDatabaseHelper.closeDatabase(db);
        }
        // Still null here when the cursor held no rows.
        return list;
    }
}
