/*
 * Reads and writes one diagnostics-monitoring record, the row with id 1, through DiagMonDao. Each
 * getter loads the whole record and returns one field. Each setter loads the whole record, changes
 * one field and writes it all back, so other fields keep their stored values. Failures are logged,
 * never thrown, and a failed load is absorbed by the callers' own catch blocks.
 */
package com.syvivo.db.file;

import static unnamed.AppLog.logger;

import android.net.Uri;

import com.syvivo.interfaces.XDMInterface;

import java.io.Serializable;

import unnamed.DiagMonDao;

public class XDBDiagMon implements XDMInterface, Serializable {
    private static final long serialVersionUID = 1L;
    static final Uri fumoUri = Uri
            .parse("content://com.wssyncmldm.ContentProvider/fumo");

    /**
     * If loading throws, null is returned, so a getter gives "" and a setter saves nothing.
     */
    public static XDBDiagMonInfo getDiagMonInfo() {
        XDBDiagMonInfo diagmonInfo = new XDBDiagMonInfo();
        try {
            // The row id is fixed at 1, so every caller shares one record; the result is read from
            // the object passed in, since the return value is not used.
            DiagMonDao
                    .loadInfo(1L, diagmonInfo);
        } catch (XDBUserDBException e) {
            // Dropping the reference means a partly filled object is never returned after a
            // failure.
            diagmonInfo = null;
            if (e != null) {
                logger.printLine(e.toString());
                e.handleException();
            }
        } catch (Exception e) {
            diagmonInfo = null;
            logger.printLine(e.toString());
        }
        return diagmonInfo;
    }

    public static void saveDiagMonInfo(final XDBDiagMonInfo diagmonInfo) {
        try {
            // Writes the passed object to row 1; any failure is logged and not rethrown, so
            // callers cannot tell whether the write happened.
            DiagMonDao.updateInfo(1L, diagmonInfo);
        } catch (XDBUserDBException e) {
            if (e != null) {
                logger.printLine(e.toString());
                e.handleException();
            }
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
    }

    /**
     * "" survives only if loading the row fails.
     */
    public static String getActiveFunction() {
        String szActiveFunction = "";
        try {
            szActiveFunction = getDiagMonInfo().szActiveFunction;
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
        return szActiveFunction;
    }

    /**
     * Read-modify-write of the whole row. If loading failed, nothing is saved.
     */
    public static void setActiveFunction(final String szActiveFunction) {
        logger.verbose("szActiveFunction : " + szActiveFunction);

        try {
            // On a failed load the field assignment throws NullPointerException before
            // saveDiagMonInfo is reached, and the catch below absorbs it.
            final XDBDiagMonInfo diagMonInfo = getDiagMonInfo();
            diagMonInfo.szActiveFunction = szActiveFunction;
            saveDiagMonInfo(diagMonInfo);
        } catch (Exception e) {
            logger.printLine(e.toString());
        }

    }

    /**
     * Returns the stored version, or "" when loading fails; the value is logged at warn level on
     * each read.
     */
    public static String getCurrentVersion() {
        String szCurrentVersion = "";
        try {
            szCurrentVersion = getDiagMonInfo().szCurrentVersion;
            logger.warn("szCurrentVersion : " + szCurrentVersion);
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
        return szCurrentVersion;
    }

    /**
     * Same read-modify-write as setActiveFunction; nothing is saved on a failed load.
     */
    public static void setCurrentVersion(final String szCurrentVersion) {
        logger.warn("szCurrentVersion : " + szCurrentVersion);
        try {
            final XDBDiagMonInfo diagMonInfo = getDiagMonInfo();
            diagMonInfo.szCurrentVersion = szCurrentVersion;
            saveDiagMonInfo(diagMonInfo);
        } catch (Exception e) {
            logger.printLine(e.toString());
        }
    }
}
