/*
 * Serializable server profile holding connection address fields, authentication settings, nonces
 * and a connection reference.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBProfileInfo implements Serializable {
   private static final long serialVersionUID = 1L;
   public String szProtocol = "";
   /**
    * Defaults to 80, while nServerPort_Org defaults to 0.
    */
   public int nServerPort = 80;
   public String szServerUrl = "";
   public String szServerIP = "";
   public String szPath = "";
   public boolean bChangedProtocol;
   /**
    * The _Org fields mirror protocol, port, URL, IP and path as a second set; nothing in this
    * class copies values between the two sets.
    */
   public String szProtocol_Org = "";
   public int nServerPort_Org;
   public String szServerUrl_Org = "";
   public String szServerIP_Org = "";
   public String szPath_Org = "";
   public int nAuthType = 0;
   public int nServerAuthType = 0;
   public String szAppID = "";
   public String szAuthLevel = "";
   public String szServerAuthLevel = "";
   public String szUserName = "";
   /**
    * Credentials and nonces are plain string fields and are included when the object is
    * serialized.
    */
   public String szPassword = "";
   public String szServerID = "";
   public String szServerPwd = "";
   public String szClientNonce = "";
   public String szServerNonce = "";
   public int nServerNonceFormat = 0;
   public int nClientNonceFormat = 0;
   public String szProfileName = "";
   /**
    * Created eagerly, so a new profile always has a non-null connection reference.
    */
   public XDBInfoConRef CconRef = new XDBInfoConRef();
}
