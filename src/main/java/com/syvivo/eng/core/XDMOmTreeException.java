package com.syvivo.eng.core;

/**
 * DESCRIPTION : XDMOmTreeException Exception class
 *
 */
public class XDMOmTreeException extends Exception {

    /**
     * Fixed serial version; change it only when the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

}
