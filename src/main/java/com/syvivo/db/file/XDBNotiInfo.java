/*
 * Serializable record for a single notification entry, which NotiDbAccess stores and loads.
 */
package com.syvivo.db.file;

import android.os.Bundle;

import com.syvivo.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBNotiInfo implements XDMInterface, Serializable {
   private static final long serialVersionUID = 1L;
   /**
    * The default 0 stays in place until a load fills it; deleteByRowId takes this kind of value.
    */
   public int nRowId = 0;
   public int nAppId = 0;
   /**
    * Starts at 1, whereas nAppId and nOplevel start at 0.
    */
   public int nUiMode = 1;
   public String szSessionId = "";
   public String szServerId = "";
   public String szOpmode = "";
   public String szPushJobId = "";
   public String szServiceId = "";
   public boolean bDeviceInit = false;
   public String szDevServiceId = "";
   public boolean bDevUiMode = false;
   public String szDevFotaErr = "";
   public String szDevWorkId = "";
   public int nOplevel = 0;
   /**
    * Transient, so it is lost on serialization and comes back as null.
    */
   public transient Bundle extras = null;
}
