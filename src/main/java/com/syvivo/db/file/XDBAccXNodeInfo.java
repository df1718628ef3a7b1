/*
 * Serializable record of six strings, each starting as "" so none is null on a fresh instance.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBAccXNodeInfo implements Serializable {
  private static final long serialVersionUID = 1L;
  public String szAppAddr             = "";
  public String szAppAddrPort         = "";  
  public String szToConRef            = "";
  public String szAccount             = "";
  public String szServerAppAuth    = "";
  public String szClientAppAuth    = "";
}
