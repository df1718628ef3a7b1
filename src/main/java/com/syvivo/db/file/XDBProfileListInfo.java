/*
 * Serializable list of profile names together with the saved notification and UI result state.
 */
package com.syvivo.db.file;

import com.syvivo.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBProfileListInfo implements XDMInterface, Serializable {
   private static final long serialVersionUID = 1L;
   public int nProfileindex = 0;
   /**
    * Holds three slots that all start as null, not as empty strings.
    */
   public String[] szProfileName = new String[3];
   public XDBSessionSaveInfo CnotiResumeState = new XDBSessionSaveInfo();
   public XDBUICResultKeepInfo CUICResultKeep = new XDBUICResultKeepInfo();
   /**
    * Has no initializer, so it starts as null, unlike the other string fields.
    */
   public String szSessionID;
   public int nNotiEvent;
   public String szOpmode = "";
   public String szPushJobID = "";
   public String szServiceID = "";
   public int nOplevel = 0;
}
