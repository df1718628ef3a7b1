/*
 * Serializable authentication settings for a single service id.
 */
package com.syvivo.db.file;

import com.syvivo.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBServiceAuthInfo implements XDMInterface, Serializable {
   public static final long serialVersionUID = 1L;
   public String szServiceId = "";
   /**
    * Both authentication types default to 1.
    */
   public int nClientAuthType = 1;
   public int nServerAuthType = 1;
   /**
    * Field initializers run on every construction, so each new instance calls XDB for a client
    * nonce and then a server nonce.
    */
   public String szClientNonce = XDB.getClientNonce();
   public String szServerNonce = XDB.getServerNonce();
}
