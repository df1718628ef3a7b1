/*
 * Serializable record whose strings start as "", nAddrType at 0, and whose nested CAuth is created
 * eagerly, never null initially.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBConRefNAP implements Serializable {
    private static final long serialVersionUID = 1L;

    XDBConRefNAP() {
    }

    public String szNetworkProfileName = "";
    public int nAddrType;
    public String szAddr = "";
    public XDBConRefAuth CAuth = new XDBConRefAuth();
}
