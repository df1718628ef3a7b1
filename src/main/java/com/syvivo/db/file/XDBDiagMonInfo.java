/*
 * Serializable pair of strings holding the active function and current version, both defaulting to
 * empty.
 */
package com.syvivo.db.file;

import com.syvivo.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBDiagMonInfo implements XDMInterface, Serializable {
   private static final long serialVersionUID = 1L;
   public String szActiveFunction = "";
   public String szCurrentVersion = "";
}
