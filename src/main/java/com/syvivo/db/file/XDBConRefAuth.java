/*
 * Serializable pair of strings, both starting as ""; only same-package code can construct it.
 */
package com.syvivo.db.file;

import java.io.Serializable;

public class XDBConRefAuth implements Serializable {
    private static final long serialVersionUID = 1L;

    XDBConRefAuth() {
    }

    public String szPAP_ID = "";
    public String szPAP_Secret = "";
}
