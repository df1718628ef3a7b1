/*
 * Serializable record with port 0, empty address and an eagerly created CAuth, constructible only
 * within the package.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBConRefPX implements Serializable {
    private static final long serialVersionUID = 1L;

    XDBConRefPX() {
    }

    public int nPortNbr = 0;
    public String szAddr = "";
    public XDBConRefAuth CAuth = new XDBConRefAuth();
}
