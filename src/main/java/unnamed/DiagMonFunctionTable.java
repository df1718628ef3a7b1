/*
 * Keeps one row per diagnostic function in an SQLite table, and update, query and exists find rows
 * by FunctionId. createTable and dropTable use a database handed in by the caller. insert, update,
 * query and exists each get their own database from the application and close it through
 * DiagMonDatabaseHelper when done. The two URL columns are stored as Base64 text of CryptoUtil
 * encryption with the database key and are decrypted on read, while the extras Bundle is stored as
 * a marshalled Parcel blob. SQL errors are logged, and update and query also rethrow them as
 * XDBUserDBException with codes 2 and 1.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.syvivo.db.file.CryptoUtil;
import com.syvivo.db.file.XDBDiagMonFunctionInfo;
import com.syvivo.db.file.XDBUserDBException;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

public class DiagMonFunctionTable {
    /**
     * The "if not exists" clause makes repeated calls leave an existing table and its rows
     * unchanged; a null database is only logged.
     */
    public static void createTable(SQLiteDatabase db) {
        if (db == null) {
            FotaLog.verbose("db is null");
        } else {
            try {
                // FunctionId has no unique constraint, so inserting the same id twice gives two
                // rows; update then rewrites both, and query returns the values of the last row
                // the cursor visits.
                db.execSQL("create table if not exists DiagMonFunction (rowid integer primary key autoincrement, FunctionId text, ProcessingID text, DiagDataUrl text, Status integer, ResultReportSourceUri text, ResultReportTargetUri text, ResultCode text, UploadServerProtocol text, UploadServerUrl text, UploadServerIp text, UploadServerPort text, WorkID text, Correlator text, RangeDetail integer, UiMode integer, ServiceId text, PackagingErr text, FotaErr text, LogFilePath text, ExtMO blob, InitType integer);");
            } catch (SQLException sqlEx) {
                FotaLog.logger.printLine(sqlEx.toString());
            }
        }
    }

    /**
     * Removes the table and all stored functions; a later createTable call is needed before any
     * insert, update or query can succeed.
     */
    public static void dropTable(SQLiteDatabase db) {
        if (db == null) {
            FotaLog.verbose("db is null");
        } else {
            try {
                db.execSQL("DROP TABLE IF EXISTS DiagMonFunction");
            } catch (SQLException sqlEx) {
                FotaLog.logger.printLine(sqlEx.toString());
            }
        }
    }

    /**
     * Adds a new row without checking for an existing FunctionId; an SQLException is logged and
     * not rethrown, so the caller gets no sign of failure.
     */
    public static void insert(XDBDiagMonFunctionInfo info) {
        ContentValues initialValues = new ContentValues();
        SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
        if (db == null) {
            FotaLog.verbose("db is null");
        } else {
            try {
                initialValues.put("FunctionId", info.szFunctionId);
                initialValues.put("ProcessingID", info.szProcessingID);
                // Encrypted with the same key that query uses to decrypt, so changing the key here
                // or there leaves stored URLs unreadable.
                initialValues.put("DiagDataUrl", CryptoUtil.encryptToBase64(info.szDiagDataUrl, CryptoUtil.getDbKey()));
                initialValues.put("Status", info.nStatus);
                initialValues.put("ResultReportSourceUri", info.szResultReportSourceUri);
                initialValues.put("ResultReportTargetUri", info.szResultReportTargetUri);
                initialValues.put("ResultCode", info.szResultCode);
                initialValues.put("UploadServerProtocol", info.szUploadServerProtocol);
                initialValues.put("UploadServerUrl", CryptoUtil.encryptToBase64(info.szUploadServerUrl, CryptoUtil.getDbKey()));
                initialValues.put("UploadServerIp", info.szUploadServerIp);
                initialValues.put("UploadServerPort", info.szUploadServerPort);
                initialValues.put("WorkID", info.szWorkID);
                initialValues.put("Correlator", info.szCorrelator);
                initialValues.put("RangeDetail", info.nRangeDetail);
                initialValues.put("UiMode", info.nUiMode);
                initialValues.put("ServiceId", info.szServiceID);
                initialValues.put("PackagingErr", info.szPackagingErr);
                initialValues.put("FotaErr", info.szFotaErr);
                initialValues.put("LogFilePath", info.szLogFilePath);
                // A null Bundle is stored as SQL NULL, which query turns back into a null extras
                // field; otherwise the Bundle's parcel bytes are stored as they are.
                if (info.extras != null) {
                    Parcel extrasParcel = Parcel.obtain();
                    info.extras.writeToParcel(extrasParcel, 0);
                    byte[] extras = extrasParcel.marshall();
                    // The bytes have already been copied out by marshall, so the pooled Parcel can
                    // go back to the pool before the insert.
                    extrasParcel.recycle();
                    initialValues.put("ExtMO", extras);
                } else {
                    initialValues.put("ExtMO", (byte[]) null);
                }
                initialValues.put("InitType", info.nInitType);
                db.insert("DiagMonFunction", null, initialValues);
            } catch (SQLException sqlEx) {
                FotaLog.logger.printLine(sqlEx.toString());
            } finally {
                if (db != null) {
                    DiagMonDatabaseHelper.closeDatabase(db);
                }
            }
        }
    }

    /**
     * Rewrites every column of each row whose FunctionId equals the info's id, including
     * FunctionId with the same value; if no row matches, nothing changes and no error is raised.
     */
    public static void update(XDBDiagMonFunctionInfo info) throws XDBUserDBException {
        ContentValues initialValues = new ContentValues();
        String where = "FunctionId" + "=?";
        SQLiteDatabase db = DiagMonAgentApplication.getWritableDatabase();
        if (db == null) {
            FotaLog.verbose("db is null");
        } else {
            try {
                initialValues.put("FunctionId", info.szFunctionId);
                initialValues.put("ProcessingID", info.szProcessingID);
                initialValues.put("DiagDataUrl", CryptoUtil.encryptToBase64(info.szDiagDataUrl, CryptoUtil.getDbKey()));
                initialValues.put("Status", info.nStatus);
                initialValues.put("ResultReportSourceUri", info.szResultReportSourceUri);
                initialValues.put("ResultReportTargetUri", info.szResultReportTargetUri);
                initialValues.put("ResultCode", info.szResultCode);
                initialValues.put("UploadServerProtocol", info.szUploadServerProtocol);
                initialValues.put("UploadServerUrl", CryptoUtil.encryptToBase64(info.szUploadServerUrl, CryptoUtil.getDbKey()));
                initialValues.put("UploadServerIp", info.szUploadServerIp);
                initialValues.put("UploadServerPort", info.szUploadServerPort);
                initialValues.put("WorkID", info.szWorkID);
                initialValues.put("Correlator", info.szCorrelator);
                initialValues.put("RangeDetail", info.nRangeDetail);
                initialValues.put("UiMode", info.nUiMode);
                initialValues.put("ServiceId", info.szServiceID);
                initialValues.put("PackagingErr", info.szPackagingErr);
                initialValues.put("FotaErr", info.szFotaErr);
                initialValues.put("LogFilePath", info.szLogFilePath);
                if (info.extras != null) {
                    Parcel extrasParcel = Parcel.obtain();
                    info.extras.writeToParcel(extrasParcel, 0);
                    byte[] extras = extrasParcel.marshall();
                    extrasParcel.recycle();
                    initialValues.put("ExtMO", extras);
                } else {
                    initialValues.put("ExtMO", (byte[]) null);
                }
                initialValues.put("InitType", info.nInitType);
                // String.valueOf turns a null id into the text "null", so a null id matches only
                // rows holding that text.
                db.update("DiagMonFunction", initialValues, where, new String[]{String.valueOf(info.szFunctionId)});
            } catch (SQLException sqlEx) {
                FotaLog.logger.printLine(sqlEx.toString());
                // Code 2 is the value callers receive for a failed update, unlike the code 1 that
                // query throws.
                throw new XDBUserDBException(2);
            } finally {
                if (db != null) {
                    DiagMonDatabaseHelper.closeDatabase(db);
                }
            }
        }
    }

    /**
     * Always returns a new info object: when the database is null or no row matches, its fields
     * stay as freshly constructed, so callers use exists to tell a missing row from a stored one.
     */
    public static XDBDiagMonFunctionInfo query(String functionId) throws XDBUserDBException {
        Cursor cursor = null;
        XDBDiagMonFunctionInfo info = new XDBDiagMonFunctionInfo();
        String[] columnName = new String[]{"rowid", "FunctionId", "ProcessingID", "DiagDataUrl", "Status", "ResultReportSourceUri", "ResultReportTargetUri", "ResultCode", "UploadServerProtocol", "UploadServerUrl", "UploadServerIp", "UploadServerPort", "WorkID", "Correlator", "RangeDetail", "UiMode", "ServiceId", "PackagingErr", "FotaErr", "LogFilePath", "ExtMO", "InitType"};
        String where = "FunctionId" + "=?";
        SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
        if (db == null) {
            FotaLog.verbose("db is null");
        } else {
            try {
                // The projection includes rowid, so the distinct flag never merges two rows, and
                // the column positions read below follow this projection, from rowid at 0 to
                // InitType at 21.
                cursor = db.query(true, "DiagMonFunction", columnName, where, new String[]{String.valueOf(functionId)}, null, null, null, null);
                if (cursor == null) {
                    FotaLog.verbose("cursor is null");
                } else if (cursor.getCount() > 0) {
                    // Each matching row overwrites the same info object, so with duplicates the
                    // last row read wins.
                    while (cursor.moveToNext()) {
                        info.szFunctionId = cursor.getString(1);
                        info.szProcessingID = cursor.getString(2);
                        // Mirrors the encryption in insert and update.
                        info.szDiagDataUrl = CryptoUtil.decryptFromBase64(cursor.getString(3), CryptoUtil.getDbKey());
                        info.nStatus = cursor.getInt(4);
                        info.szResultReportSourceUri = cursor.getString(5);
                        info.szResultReportTargetUri = cursor.getString(6);
                        info.szResultCode = cursor.getString(7);
                        info.szUploadServerProtocol = cursor.getString(8);
                        info.szUploadServerUrl = CryptoUtil.decryptFromBase64(cursor.getString(9), CryptoUtil.getDbKey());
                        info.szUploadServerIp = cursor.getString(10);
                        info.szUploadServerPort = cursor.getString(11);
                        info.szWorkID = cursor.getString(12);
                        info.szCorrelator = cursor.getString(13);
                        info.nRangeDetail = cursor.getInt(14);
                        info.nUiMode = cursor.getInt(15);
                        info.szServiceID = cursor.getString(16);
                        info.szPackagingErr = cursor.getString(17);
                        info.szFotaErr = cursor.getString(18);
                        info.szLogFilePath = cursor.getString(19);
                        // getBlob returns null for SQL NULL, which is how a missing Bundle was
                        // stored.
                        if (cursor.getBlob(20) != null) {
                            byte[] extras = cursor.getBlob(20);
                            Parcel extrasParcel = Parcel.obtain();
                            extrasParcel.unmarshall(extras, 0, extras.length);
                            // unmarshall leaves the read position at the end of the data, so it
                            // must be reset to 0 or readBundle would find nothing to read.
                            extrasParcel.setDataPosition(0);
                            info.extras = extrasParcel.readBundle();
                            extrasParcel.recycle();
                        } else {
                            info.extras = null;
                        }
                        info.nInitType = cursor.getInt(21);
                    }
                }
            } catch (SQLException sqlEx) {
                FotaLog.logger.printLine(sqlEx.toString());
                throw new XDBUserDBException(1);
            } finally {
                // The cursor is closed before its database, and both run even when the exception
                // is rethrown.
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    DiagMonDatabaseHelper.closeDatabase(db);
                }
            }
        }
        return info;
    }

    /**
     * Reports whether at least one row has this FunctionId; a null database or an SQLException
     * also yields false.
     */
    public static boolean exists(String functionId) {
        Cursor cursor = null;
        String[] columnName = new String[]{"rowid", "FunctionId", "ProcessingID", "DiagDataUrl", "Status", "ResultReportSourceUri", "ResultReportTargetUri", "ResultCode", "UploadServerProtocol", "UploadServerUrl", "UploadServerIp", "UploadServerPort", "WorkID", "Correlator", "RangeDetail", "UiMode", "ServiceId", "PackagingErr", "FotaErr", "LogFilePath", "ExtMO", "InitType"};
        String where = "FunctionId" + "=?";
        boolean isExist = false;
        SQLiteDatabase db = DiagMonAgentApplication.getReadableDatabase();
        if (db == null) {
            FotaLog.verbose("db is null");
        } else {
            try {
                // The whole row is fetched though only the row count is used.
                cursor = db.query(true, "DiagMonFunction", columnName, where, new String[]{String.valueOf(functionId)}, null, null, null, null);
                if (cursor == null) {
                    FotaLog.verbose("cursor is null");
                } else if (cursor.getCount() > 0) {
                    isExist = true;
                }
            } catch (SQLException sqlEx) {
                FotaLog.logger.printLine(sqlEx.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    DiagMonDatabaseHelper.closeDatabase(db);
                }
            }
        }
        return isExist;
    }
}
