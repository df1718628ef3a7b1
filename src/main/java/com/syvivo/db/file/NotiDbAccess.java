/*
 * Wraps the AccountSchema calls that store, count, load and delete XDBNotiInfo records. Every call
 * catches and logs its exceptions, so callers never see a failure, only a default result: false,
 * 0, a default-valued object, or null.
 */
package com.syvivo.db.file;

import com.syvivo.interfaces.XDMInterface;

import java.util.List;

import unnamed.AccountSchema;
import unnamed.FotaLog;

public class NotiDbAccess implements XDMInterface {
   public static boolean hasNotiInfo() {
      boolean bEnabled = false;

      try {
         bEnabled = AccountSchema.exists();
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

      FotaLog.TAG.verbose(Boolean.toString(bEnabled));
      return bEnabled;
   }

   public static int getCount() {
      int nCount = 0;

      try {
         // A failed count also yields 0, so callers cannot tell an error from an empty store.
         nCount = AccountSchema.count();
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

      FotaLog.TAG.verbose("nCount : " + nCount);
      return nCount;
   }

   public static void saveNotiInfo(XDBNotiInfo notiInfo) {
      // This logging line sits outside the try, so a null notiInfo throws NullPointerException to
      // the caller.
      FotaLog.TAG.warn(notiInfo.nAppId + ", " + notiInfo.nUiMode + ", " + notiInfo.szSessionId);

      try {
         AccountSchema.insert(notiInfo);
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

   }

   public static void deleteBySessionId(String sessionId) {
      try {
         FotaLog.TAG.warn(sessionId);
         // The key name is passed exactly as written; it must match whatever AccountSchema
         // expects.
         AccountSchema.delete("sessinoId", sessionId);
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

   }

   public static void deleteByRowId(int rowId) {
      try {
         FotaLog.TAG.warn("nRowId :" + rowId);
         AccountSchema.delete("rowid", rowId);
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

   }

   public static XDBNotiInfo loadNotiInfo() {
      // The object is created before loading, so the method never returns null; if load fails, the
      // caller gets default field values or a partly filled object.
      XDBNotiInfo tmp = new XDBNotiInfo();

      try {
         AccountSchema.load(tmp);
         if (tmp != null) {
            FotaLog.TAG.warn(tmp.nAppId + ", " + tmp.nUiMode + ", " + tmp.szSessionId);
         }
      } catch (XDBUserDBException e) {
         if (e != null) {
            FotaLog.TAG.printLine(e.toString());
            e.report();
         }
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

      return tmp;
   }

   public static List loadNotiInfoList(String szServiceId) {
      List tmp = null;

      try {
         tmp = AccountSchema.findByServiceId(szServiceId);
      } catch (XDBUserDBException e) {
         if (e != null) {
            FotaLog.TAG.printLine(e.toString());
            e.report();
         }
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

      // Stays null if the lookup threw.
      return tmp;
   }
}
