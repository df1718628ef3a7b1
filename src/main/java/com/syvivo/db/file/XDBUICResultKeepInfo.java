/*
 * Serializable result kept for a UI interaction; numeric fields default to 0 and szText defaults
 * to empty.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBUICResultKeepInfo implements Serializable {
   private static final long serialVersionUID = 1L;
   public int nAppId;
   public int nNumber;
   public int nUICType;
   public int nStatus;
   public int nResult;
   public String szText = "";
   public int nSize;
   public int nLen;
}
