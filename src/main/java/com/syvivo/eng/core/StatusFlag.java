package com.syvivo.eng.core;

/**
 * DESCRIPTION : StatusFlag class. Holds a flag and a status code.
 *
 */
public class StatusFlag {
    /**
     * Both fields default to false and zero until set.
     */
    public boolean enabled;
    public int code;
}
