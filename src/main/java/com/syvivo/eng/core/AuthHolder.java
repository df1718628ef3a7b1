package com.syvivo.eng.core;

/**
 * DESCRIPTION : AuthHolder class.
 *
 */
public class AuthHolder {

    public FileTreeStore tree = new FileTreeStore();
    /**
     * Tag starts empty rather than null, and each workspace gets its own tree.
     */
    public String tag = "";
}
