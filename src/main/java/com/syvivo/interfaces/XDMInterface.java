/*
 * Contains only enum types, and only the sync state enum has a constant.
 */
package com.syvivo.interfaces;

/**
 * DM engine marker interface; its members are the session state types SyncMLSession holds.
 */
public interface XDMInterface {
    enum XDMSyncMLState { XDM_STATE_INIT }
    enum XDMProcessingState { }
    enum XDMAtomicStep { }
}
