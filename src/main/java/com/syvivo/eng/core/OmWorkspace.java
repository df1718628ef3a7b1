package com.syvivo.eng.core;

/**
 * DESCRIPTION : OmWorkspace class.
 *
 */
public class OmWorkspace {

    public FileTreeStore tree = new FileTreeStore();
    /**
     * Tag starts empty rather than null, and each workspace gets its own tree.
     */
    public String tag = "";
}
