/*
 * Serializable URL broken into protocol, address, port and path, each held as a separate field.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBUrlInfo implements Serializable {
   public static final long serialVersionUID = 1L;
   public String szURL = "";
   public String szProtocol = "";
   public String szAddress = "";
   public int nPort = 0;
   public String szPath = "";
   /**
    * Defaults to true, so a new instance counts as valid until code sets this to false.
    */
   public boolean bValid = true;
}
