/*
 * Groups NAP and proxy settings with a flag for proxy use; both nested objects exist on
 * construction.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBInfoConRef implements Serializable {
   private static final long serialVersionUID = 1L;
   /**
    * The nested classes must also be Serializable, or serializing this object throws
    * NotSerializableException.
    */
   public XDBConRefNAP CNAP = new XDBConRefNAP();
   public XDBConRefPX CPX = new XDBConRefPX();
   public boolean bProxyUse;
}
