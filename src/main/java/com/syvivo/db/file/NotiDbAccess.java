package com.syvivo.db.file;

import com.syvivo.interfaces.XDMInterface;

import java.util.List;

import unnamed.NotificationTable;
import unnamed.FotaLog;

public class NotiDbAccess implements XDMInterface {
   public static boolean checkEnabled() {
      boolean bEnabled = false;

      try {
         bEnabled = NotificationTable.exists();
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

      FotaLog.TAG.verbose(Boolean.toString(bEnabled));
      return bEnabled;
   }

   public static int getCount() {
      int nCount = 0;

      try {
         nCount = NotificationTable.count();
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

      FotaLog.TAG.verbose("nCount : " + nCount);
      return nCount;
   }

   public static void saveNotiInfo(XDBNotiInfo notiInfo) {
      FotaLog.TAG.warn(notiInfo.nAppId + ", " + notiInfo.nUiMode + ", " + notiInfo.szSessionId);

      try {
         NotificationTable.insert(notiInfo);
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

   }

   public static void saveSessionId(String sessionId) {
      try {
         FotaLog.TAG.warn(sessionId);
         NotificationTable.delete("sessinoId", sessionId);
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

   }

   public static void saveRowId(int rowId) {
      try {
         FotaLog.TAG.warn("nRowId :" + rowId);
         NotificationTable.delete("rowid", rowId);
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

   }

   public static XDBNotiInfo loadNotiInfo() {
      XDBNotiInfo tmp = new XDBNotiInfo();

      try {
         NotificationTable.load(tmp);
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

   public static List loadNotiInfoList(String szOpmode) {
      List tmp = null;

      try {
         tmp = NotificationTable.findByServiceId(szOpmode);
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
}
