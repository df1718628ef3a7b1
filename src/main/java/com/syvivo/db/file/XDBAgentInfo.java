/*
 * Serializable holder of one int, nAgentType, starting at 0; only same-package code can construct
 * it.
 */
package com.syvivo.db.file;

import com.syvivo.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBAgentInfo implements XDMInterface, Serializable {
    private static final long serialVersionUID = 1L;
    XDBAgentInfo() {}
    public int nAgentType = 0;
}
