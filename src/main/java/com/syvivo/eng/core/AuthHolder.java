package com.syvivo.eng.core;

/**
 * DESCRIPTION : AuthHolder class.
 *
 */
public class AuthHolder {

    public FileTreeStore buffer = new FileTreeStore();
    /**
     * Tag starts empty rather than null, and each holder gets its own buffer.
     */
    public String tag = "";
}
