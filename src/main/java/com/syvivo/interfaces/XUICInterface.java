/*
 * Contains one enum whose only constant is UIC_NONE.
 */
package com.syvivo.interfaces;

/**
 * UIC marker interface; its member is the UIC flag type SyncMLSession holds.
 */
public interface XUICInterface {
    enum XUICFlag { UIC_NONE }
}
