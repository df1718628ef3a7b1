/*
 * Serializable holder for a single resync flag, which defaults to false.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBResyncModeInfo implements Serializable {
   private static final long serialVersionUID = 1L;
   public boolean bNoceResyncMode = false;

   /**
    * Package-private, so only classes in this package can create instances with new.
    */
   XDBResyncModeInfo() {
   }
}
