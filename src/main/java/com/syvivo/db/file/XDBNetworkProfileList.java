/*
 * Names a connection reference and pairs it with an activation id and a XDBInfoConRef that is
 * created eagerly.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBNetworkProfileList implements Serializable {
   private static final long serialVersionUID = 1L;
   public String szConRefName = "";
   public int nActivateID;
   public XDBInfoConRef CConRef = new XDBInfoConRef();
}
